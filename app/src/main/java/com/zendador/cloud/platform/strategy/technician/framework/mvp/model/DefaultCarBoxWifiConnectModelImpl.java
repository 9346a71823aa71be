/*
 * Wraps a WifiHelper in RxJava Observables for the Wi-Fi page. Each call is deferred with
 * fromCallable, so the radio is touched only on subscription, on whichever scheduler the
 * subscriber picks. Scan results are filtered to named networks and marked against the current
 * connection's SSID. A join uses the entity's password unless the network is open, and on success
 * saves that password through the entity.
 */
package com.zendador.cloud.platform.strategy.technician.framework.mvp.model;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.zendador.cloud.platform.strategy.technician.domain.wifi.WifiResultInfoEntity;
import com.zendador.cloud.platform.strategy.technician.helper.wifi.WifiHelper;
import com.zendador.cloud.platform.strategy.technician.helper.wifi.WifiState;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/** The box Wi-Fi page's data: the radio, the scanned networks and joining one with its saved password. */
public class DefaultCarBoxWifiConnectModelImpl {

    private WifiHelper wifiHelper;

    public DefaultCarBoxWifiConnectModelImpl(Context context) {
        wifiHelper = new WifiHelper(context);
    }

    public WifiHelper getWifiHelper() {
        return wifiHelper;
    }

    public void destroy() {
        wifiHelper = null;
    }

    public Observable<WifiState> getWifiState() {
        return Observable.fromCallable(() -> wifiHelper.getWifiState());
    }

    public Observable<WifiState> openWifi() {
        return Observable.fromCallable(() -> wifiHelper.openWifi());
    }

    public boolean validWifiName(String wifiName) {
        // Rejects null, empty and whitespace-only names: "  " passes the first check but trims to
        // empty and fails the second.
        return !TextUtils.isEmpty(wifiName) && !TextUtils.isEmpty(wifiName.trim());
    }

    /** The scanned networks with a name, the connected one marked CONNECTED. */
    public Observable<List<WifiResultInfoEntity>> getWifiScanResults() {
        return Observable.fromCallable(() -> {
            WifiInfo connection = wifiHelper.getConnectionInfo();
            // The connection's SSID comes wrapped in double quotes when it is a UTF-8 name, while
            // scan results carry the bare name. Stripping every quote lets "\"Box\"" compare equal
            // to "Box". With no connection, connected stays null and no entry is marked CONNECTED.
            String connected = connection == null || connection.getSSID() == null ? null : connection.getSSID().replace("\"", "");
            List<WifiResultInfoEntity> results = new ArrayList<>();
            for (ScanResult scanResult : wifiHelper.getScanResults()) {
                WifiResultInfoEntity entity = new WifiResultInfoEntity(scanResult);
                // Networks with blank names are left out of the list entirely, so the list holds
                // only entries the page can label.
                if (validWifiName(entity.getWifiName())) {
                    entity.setValidWifi(true);
                    entity.setConnectStatus(entity.getWifiName().equals(connected)
                            ? WifiResultInfoEntity.ConnectionStatus.CONNECTED : WifiResultInfoEntity.ConnectionStatus.UNCONNECT);
                    results.add(entity);
                }
            }
            return results;
        });
    }

    /** Joins the network, with its password unless it is open; a joined password is saved for next time. */
    public Observable<Boolean> connectWifi(WifiResultInfoEntity wifiResult) {
        return Observable.fromCallable(() -> {
            if (wifiResult == null) {
                return false;
            }
            // An open network is joined with a null password, which WifiHelper.connect takes as no
            // key management.
            String password = wifiResult.isOpenAuth() ? null : wifiResult.getPassword();
            boolean connected = wifiHelper.connect(wifiResult.getWifiName(), password);
            // Only a password that led to a join is saved; a failed attempt saves nothing.
            if (connected && password != null) {
                wifiResult.saveWifiInfo(password);
            }
            // The entity's status follows the boolean result for both outcomes, so a failed join
            // is recorded too.
            wifiResult.setConnectStatus(connected);
            return connected;
        });
    }
}
