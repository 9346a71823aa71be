/*
 * Reads the installed app's version name from the package manager.
 */
package com.zendador.cloud.platform.sdk.core.bridge;

import android.content.Context;
import android.content.pm.PackageManager;

/** Facts about the installed app. */
public final class DeviceHelper {

    private DeviceHelper() {
    }

    public static String getAppVersionName(Context context) {
        try {
            // Flag 0 requests no extra package data. versionName itself is null when the manifest
            // sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string is returned if the app's own package cannot be found.
            return "";
        }
    }
}
