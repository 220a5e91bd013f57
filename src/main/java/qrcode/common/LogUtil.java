/*
 * Writes info-level messages to the Android log under one fixed tag.
 */
package qrcode.common;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "qrcode";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
