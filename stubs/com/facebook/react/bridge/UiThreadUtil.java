// Stand-in for React Native's UiThreadUtil, written for this project; not the real library.
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtil {

    /**
     * Posts the runnable to the main looper (always posted, also when called on the main thread).
     */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
