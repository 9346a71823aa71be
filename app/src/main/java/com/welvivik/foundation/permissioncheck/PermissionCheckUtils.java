/*
 * Checks runtime permissions for an activity and, for a single permission, asks the user for it
 * when it is missing. lacksPermissions is the core check, checkPerisson inverts it, and
 * checkPerissonIntent uses that result before requesting.
 */
package com.welvivik.foundation.permissioncheck;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Runtime permission checks. */
public class PermissionCheckUtils {
    /**
     * The request code the activity's permission-result callback receives for requests made by
     * checkPerissonIntent.
     */
    private static final int REQUEST_CODE = 0x31;

    public static boolean lacksPermissions(Activity activity, String[] permissions) {
        // Stops at the first permission that is not granted; an empty array lacks nothing and
        // yields false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkPerisson(Activity activity, String[] permissions) {
        return !lacksPermissions(activity, permissions);
    }

    /** True when granted; otherwise asks for it and returns false. */
    public static boolean checkPerissonIntent(Activity activity, String permission) {
        if (checkPerisson(activity, new String[]{permission})) {
            return true;
        }
        // The request is asynchronous: the user's answer arrives later in the activity's result
        // callback, so false here only means "not granted yet".
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        return false;
    }
}
