/*
 * Shows the contact details layout; its back button calls this class's onClick, which closes the
 * screen.
 */
package com.dalnolix.dstd.and.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.dalnolix.dstd.and.R;

/**
 * Contact details.
 */
public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        ImageButton back = (ImageButton) findViewById(R.id.activity_contactus_backbtn);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; a click from any other view does nothing.
        if (v.getId() == R.id.activity_contactus_backbtn) {
            finish();
        }
    }
}
