/*
 * Checks and requests the overlay permission: callers test checkPermission first and, when it is
 * false, send the user to this package's system settings page with tryJumpFloatPermission.
 */
package com.zendador.cloud.platform.strategy.core.tools.rom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/** The overlay (floating window) permission the meeting's float views need. */
public class FloatWindowManager {

    public static boolean checkPermission(Context context) {
        // Below Android 6.0 (API 23) overlays need no runtime grant, so the check passes.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void tryJumpFloatPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets a context that is not an activity start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
