/*
 * Turns the device's Wi-Fi hotspot off by looking up setWifiApEnabled on WifiManager through
 * reflection and invoking it.
 */
package com.zendador.cloud.platform.strategy.technician.helper.wifi.hotspot;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/** The device's Wi-Fi hotspot, switched through WifiManager's hidden setWifiApEnabled. */
public class HotSpotManager {

    private final WifiManager wifiManager;

    public HotSpotManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean turnOffWifiHotSpot() throws Exception {
        Method method = WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
        // A null configuration with false asks to disable. A missing method or a failed invocation
        // reaches the caller as an exception.
        return (Boolean) method.invoke(wifiManager, null, false);
    }
}
