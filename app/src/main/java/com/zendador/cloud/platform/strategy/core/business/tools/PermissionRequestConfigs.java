package com.zendador.cloud.platform.strategy.core.business.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** Permission sets the strategy screens ask for. */
public final class PermissionRequestConfigs {

    /** Audio/video remote assistance. */
    public static final String[] RTC_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    private PermissionRequestConfigs() {
    }

    /** Wi-Fi scan results need a location permission. */
    public static boolean checkWiFiScanPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
