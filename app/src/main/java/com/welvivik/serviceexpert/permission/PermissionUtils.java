/*
 * Static runtime-permission checks. The two check methods return true when every given permission
 * is held and always return true below API 23, where the check is skipped; lacksPermissions
 * reports whether any given permission is denied, using a local per-permission helper.
 */
package com.welvivik.serviceexpert.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.welvivik.foundation.permissioncheck.PermissionCheckUtils;

/**
 * 描述:     6.0动态权限检查
 */

public class PermissionUtils {

    public final static int checkPermissionCode =  1111;

    /**
     * 检查权限
     *
     * @param activity
     * @param permissions
     */
    public static boolean checkPerissons(final Activity activity, String... permissions) {
        boolean checkPerisson = true;
        // Below API 23 permissions are granted at install time, so no runtime check is made and
        // true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionCheckUtils.lacksPermissions(activity, permissions)) {
                checkPerisson = false;
            }
        }
        return checkPerisson;
    }

    /**
     * 检查权限
     *
     * @param activity
     * @param permissions
     */
    public static boolean checkPerisson(final Activity activity, String... permissions) {
        boolean checkPerisson = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionCheckUtils.lacksPermissions(activity, permissions)) {
                checkPerisson = false;
            }
        }
        return checkPerisson;
    }

    public static boolean lacksPermissions(Context context, String... permissions) {
        // Stops at the first denied permission; an empty list returns false, meaning nothing is
        // lacking.
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否缺少权限
    public static boolean lacksPermission(Context context, String permission) {
        // Only PERMISSION_DENIED counts as lacking.
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    /**
     * 获取设备品牌
     */
    public static String getDeviceBrand(){
        return  Build.BRAND;
    }
}
