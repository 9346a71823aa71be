/*
 * Declares the Wi-Fi page's view and presenter. The presenter's actions (state refresh, opening
 * the radio, scanning, joining) report back through the view's three callbacks: radio state,
 * network list and join outcome.
 */
package com.zendador.cloud.platform.strategy.technician.framework.mvp.function;

import com.zendador.cloud.platform.strategy.technician.domain.wifi.WifiResultInfoEntity;
import com.zendador.cloud.platform.strategy.technician.helper.wifi.WifiHelper;
import com.zendador.cloud.platform.strategy.technician.helper.wifi.WifiState;

import java.util.List;

/** The box Wi-Fi page: its view and presenter. */
public interface IDefaultCarBoxWifiConnectFunction {

    interface View {
        void onShowWifiState(WifiState state);

        void onShowWifiScanResults(List<WifiResultInfoEntity> results);

        void onShowConnectWifiResult(Boolean result);
    }

    interface Presenter {
        /**
         * One constant per asynchronous presenter action, named after the call it stands for.
         */
        enum TaskEnums {
            UPDATE_STATE, OPEN_WIFI, WIFI_SCAN_RESULT, CONNECT_WIFI
        }

        WifiHelper getWifiHelper();

        void updateState();

        void openWifi();

        void getWifiScanResult();

        void connectWifi(WifiResultInfoEntity wifiResult);

        boolean validWifiName(String wifiName);
    }
}
