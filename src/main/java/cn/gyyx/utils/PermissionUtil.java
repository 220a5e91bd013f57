/*
 * Checks runtime permissions and, when one is missing, opens the system request dialog from the
 * given activity. The user's answer arrives later in that activity's onRequestPermissionsResult,
 * with request code 1 for the storage pair and 2 for a single permission.
 */
package cn.gyyx.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_PERMISSION = 2;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Asks for the storage permissions when they are not granted yet.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Only the write permission is checked; when it is missing, both storage permissions are
        // requested together.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * True when the permission is granted; otherwise asks for it and returns false.
     */
    public static boolean getPermission(String permission, Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_PERMISSION);
        // False means a request is now pending, not that it was denied, so the caller acts again
        // after the result callback.
        return false;
    }
}
