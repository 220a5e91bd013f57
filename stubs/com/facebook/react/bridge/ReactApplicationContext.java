// Stand-in for React Native's ReactApplicationContext, written for this project; not the real library.
package com.facebook.react.bridge;

import android.content.Context;

/**
 * The context the host hands to packages and modules, around the application context.
 */
public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
