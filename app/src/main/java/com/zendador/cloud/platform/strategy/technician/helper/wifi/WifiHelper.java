/*
 * A thin layer over the system WifiManager, taken from the application context so the helper holds
 * no Activity. Radio states are translated into WifiState, scans are gated by the Wi-Fi scan
 * permission check, and connect builds a WifiConfiguration from a plain SSID and password.
 */
package com.zendador.cloud.platform.strategy.technician.helper.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zendador.cloud.platform.strategy.core.business.tools.PermissionRequestConfigs;

import java.util.ArrayList;
import java.util.List;

/** The device's Wi-Fi radio: state, scan, current connection, and joining a network. */
public class WifiHelper {

    private final WifiManager wifiManager;
    private final Context context;

    public WifiHelper(Context context) {
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public WifiState getWifiState() {
        return WifiState.parse(wifiManager.getWifiState());
    }

    public WifiState openWifi() {
        if (!wifiManager.isWifiEnabled()) {
            // setWifiEnabled only requests the change, so the state read right after may still be
            // ENABLING.
            wifiManager.setWifiEnabled(true);
        }
        return getWifiState();
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    /** Without a location permission the system hides the scan results: that fails the scan. */
    public List<ScanResult> getScanResults() {
        if (!PermissionRequestConfigs.checkWiFiScanPermission(context)) {
            throw new SecurityException("Wi-Fi scan results need a location permission");
        }
        // startScan only requests a new scan; getScanResults returns the latest results the system
        // holds, which may come from an earlier scan.
        wifiManager.startScan();
        List<ScanResult> results = wifiManager.getScanResults();
        // A null list from the system becomes an empty one, so callers can iterate without a
        // check.
        return results == null ? new ArrayList<>() : results;
    }

    /** Joins the network: open when password is null, WPA otherwise. */
    public boolean connect(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects the SSID and the key in double quotes, so a network named Box
        // is stored as "Box" with its quotes.
        config.SSID = "\"" + ssid + "\"";
        if (password == null) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        int networkId = wifiManager.addNetwork(config);
        // addNetwork returns -1 when the configuration is refused. enableNetwork with true
        // disables the other networks so this one is tried, and its result tells whether the
        // request was accepted, not whether the join finished.
        return networkId != -1 && wifiManager.enableNetwork(networkId, true);
    }
}
