package com.zendador.cloud.platform.strategy.core.helper;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether the remote call can run with RTC audio: the device must have a microphone. */
public class RtcConfigHelper {
    private static final RtcConfigHelper INSTANCE = new RtcConfigHelper();

    public static RtcConfigHelper get() {
        return INSTANCE;
    }

    public boolean isOpenRtc(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }
}
