/*
 * Checks and requests runtime permissions. Both methods treat a null array, or a device below API
 * 23 where permissions are granted at install, as nothing to do.
 */
package com.bratevio.sdk.inner.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtils {

    /**
     * The answer comes back through the Activity's onRequestPermissionsResult with this code.
     */
    public static final int REQUEST_CODE = 1001;

    /**
     * True when every permission is granted (also when there is none to check).
     */
    public static boolean checkPermission(Activity activity, String[] permissions) {
        if (permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        if (permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        activity.requestPermissions(permissions, REQUEST_CODE);
    }
}
