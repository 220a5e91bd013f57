package com.dalnolix.dstd.and.activity;

import android.app.Activity;
import android.view.View;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
