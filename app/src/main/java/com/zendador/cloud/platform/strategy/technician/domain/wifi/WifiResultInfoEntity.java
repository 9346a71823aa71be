/*
 * Holds one Wi-Fi network as seen in a scan, together with its name, a saved password, a validity
 * flag and a connection state. The name comes from the scan result's SSID, trimmed, and changing
 * it clears the validity flag. The password is loaded lazily from WifiInfoTableDao by BSSID and
 * name and cached; saveWifiInfo writes it back through the same DAO.
 */
package com.zendador.cloud.platform.strategy.technician.domain.wifi;

import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.zendador.cloud.platform.strategy.technician.dao.WifiInfoTableDao;

public class WifiResultInfoEntity {

    /**
     * isOpenAuth compares the trimmed capabilities string against this constant and
     * WIFI_AUTH_ROAM.
     */
    public static final String WIFI_AUTH_OPEN = "";

    public static final String WIFI_AUTH_ROAM = "[ESS]";

    public enum ConnectionStatus{
        UNCONNECT,//没有连接
        CONNECTED,//连接已经链接
        CONNECTING,//正在连接
    }

    private String wifiName;
    private String password;
    private boolean hasValidWifi = false;
    private WifiInfoEntity wifiInfoEntity;
    private ScanResult scanResult;
    private ConnectionStatus connectionStatus;

    public WifiResultInfoEntity(ScanResult scanResult) {
        setScanResult(scanResult);
    }

    /**
     * Reads the source through its getters, so getPassword may run a DAO query on the source and
     * cache the result there before it is copied; the scan result and stored entity are shared by
     * reference.
     */
    public WifiResultInfoEntity(WifiResultInfoEntity resultInfo) {
        if (resultInfo != null) {
            this.wifiName = resultInfo.getWifiName();
            this.password = resultInfo.getPassword();
            this.hasValidWifi = resultInfo.hasValid();
            this.scanResult = resultInfo.getScanResult();
            this.wifiInfoEntity = resultInfo.getWifiInfo();
            this.connectionStatus = resultInfo.getConnectionStatus();
        }
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    /**
     * A null result or null SSID is ignored, leaving the current scan result and name unchanged.
     */
    public void setScanResult(ScanResult scanResult) {
        if (scanResult != null && scanResult.SSID != null) {
            this.scanResult = scanResult;
            setWifiName(scanResult.SSID.trim());
        }
    }

    public boolean isOpenAuth() {
        String capabilities = scanResult.capabilities;
        if(capabilities != null){
             capabilities = capabilities.trim();
             if (capabilities.equals(WIFI_AUTH_OPEN) || capabilities.equals(WIFI_AUTH_ROAM)){
                 return true;
             }
        }
        return false;
    }

    public boolean hasValid() {
        return hasValidWifi;
    }

    public String getWifiName() {
        // Restores the name from the scan SSID when it is null or empty, which also clears the
        // validity flag.
        if (TextUtils.isEmpty(wifiName) && scanResult != null && scanResult.SSID != null) {
            setWifiName(scanResult.SSID.trim());
        }
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        // Only a real change clears the flag: "Home" to "Home" keeps it, "Home" to "Office" resets
        // it to false.
        if (this.wifiName == null || !this.wifiName.equals(wifiName)) {
            hasValidWifi = false;
            this.wifiName = wifiName;
        }
    }

    public String getPassword() {
        if (password == null) {
            // The DAO is queried only while no entity is held; if the lookup finds nothing, the
            // next call queries again.
            if (wifiInfoEntity == null && wifiName != null) {
                wifiInfoEntity = WifiInfoTableDao.get().queryBySSID(scanResult == null ? null : scanResult.BSSID, wifiName);
            }

            if (wifiInfoEntity != null) {
                password = wifiInfoEntity.getPassword();
            }
        }
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void saveWifiInfo(String password) {
        this.password = password;
        if (wifiInfoEntity == null) {
            // The new entity takes the trimmed name, but the SSID set from the scan below is the
            // raw, untrimmed value.
            wifiInfoEntity = new WifiInfoEntity(wifiName);
            if (scanResult != null) {
                wifiInfoEntity.setSsid(scanResult.SSID);
                wifiInfoEntity.setBssid(scanResult.BSSID);
            }
        }
        wifiInfoEntity.setPassword(password);
        // Saves on every call, whether the entity was just created or already loaded.
        WifiInfoTableDao.get().save(wifiInfoEntity);
    }

    public void setValidWifi(boolean hasValidWifi) {
        this.hasValidWifi = hasValidWifi;
    }

    public WifiInfoEntity getWifiInfo() {
        return wifiInfoEntity;
    }

    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectStatus(ConnectionStatus connectStatus){
        this.connectionStatus = connectStatus;
    }

    public void setConnectStatus(boolean isConnect) {
        // True maps to CONNECTING, not CONNECTED; only the enum overload can set CONNECTED.
        this.connectionStatus = isConnect ? ConnectionStatus.CONNECTING : ConnectionStatus.UNCONNECT;
    }

}
