package com.zendador.cloud.platform.strategy.technician.framework.event;

import android.net.wifi.WifiInfo;

import com.zendador.cloud.platform.sdk.core.event.BaseEventImpl;
import com.zendador.cloud.platform.strategy.core.config.CarBoxConnectType;

/** Events of the technician's box connection screens. */
public final class ClientEvent {

    private static final BaseEventImpl<WifiInfo> WIFI_CONNECTION_INFO = new BaseEventImpl<>();
    private static final BaseEventImpl<CarBoxConnectType> SUPPORT_CAR_BOX_LIST_SCAN = new BaseEventImpl<>();

    private ClientEvent() {
    }

    /** The current Wi-Fi connection, or null when there is none with an address. */
    public static BaseEventImpl<WifiInfo> wifiConnectionInfo() {
        return WIFI_CONNECTION_INFO;
    }

    /** Asks the page of the connect type to scan for boxes. */
    public static BaseEventImpl<CarBoxConnectType> supportCarBoxListScan() {
        return SUPPORT_CAR_BOX_LIST_SCAN;
    }
}
