/*
 * Checks runtime permissions with ContextCompat. A requester holds an activity, a request code and
 * a set of permissions. When the activity's onActivityResult arrives with that code, it re-checks
 * each permission. It then reports either all granted or the ones still denied.
 */
package com.welvivik.serviceexpert.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.LinkedHashSet;
import java.util.Set;

/** Permission checks; a requester re-checks its permissions when the user comes back from the settings page. */
public class PermissionsRequester {
    private final Activity activity;
    private final int requestCode;
    private final String[] permissions;

    public PermissionsRequester(Activity activity, int requestCode, String... permissions) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    public static boolean isHasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Results with another request code are ignored, so several requesters can share one activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, PermissionsListener listener) {
        if (requestCode != this.requestCode) {
            return;
        }
        // LinkedHashSet keeps the permissions in their given order and drops duplicates.
        Set<String> denied = new LinkedHashSet<>();
        for (String permission : permissions) {
            if (!isHasPermission(activity, permission)) {
                denied.add(permission);
            }
        }
        // With every permission granted, or an empty permission list, allPermissionIsOk is called.
        if (denied.isEmpty()) {
            listener.allPermissionIsOk();
        } else {
            listener.autoDeny(denied);
        }
    }

    public interface PermissionsListener {
        void allPermissionIsOk();

        void shouldShowRational();

        void autoDeny(Set<String> permissions);
    }
}
