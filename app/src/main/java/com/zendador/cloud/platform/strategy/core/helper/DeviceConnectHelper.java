package com.zendador.cloud.platform.strategy.core.helper;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.strategy.core.config.CarBoxConnectType;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The current box link: which device (VCI or VHG) and link type are in use, whether it is connected, and the
 * connect events for whoever waits on them.
 */
public class DeviceConnectHelper {

    /** The outcomes of a connection attempt. */
    public enum ConnectEvent {
        CONNECTED, CONNECT_FAILURE, CONNECT_TIMEOUT
    }

    private static final DeviceConnectHelper INSTANCE = new DeviceConnectHelper();

    private final PublishSubject<ConnectEvent> events = PublishSubject.create();
    private volatile CarBoxDeviceType currentDeviceType;
    private volatile CarBoxConnectType currentConnectType;
    private volatile boolean connected;

    public static DeviceConnectHelper getInstance() {
        return INSTANCE;
    }

    public Observable<ConnectEvent> subscribeConnectType() {
        return events.hide();
    }

    public CarBoxDeviceType getCurrentDeviceType() {
        return currentDeviceType;
    }

    public void setConnectDeviceType(CarBoxDeviceType deviceType) {
        currentDeviceType = deviceType;
    }

    public CarBoxConnectType getCurrentConnectType() {
        return currentConnectType;
    }

    public DeviceConnectHelper setCurrentConnectType(CarBoxConnectType connectType) {
        currentConnectType = connectType;
        return this;
    }

    public void connectStatus(ConnectEvent event) {
        connected = event == ConnectEvent.CONNECTED;
        events.onNext(event);
    }

    public boolean isConnected() {
        return connected;
    }

    /** Drops the link; a VCI box (reached directly, not over HTTP) is told to disconnect. */
    public void disconnect(boolean checkHttpState) {
        if (connected && !checkHttpState) {
            CarBoxManager.getInstance().getAssistantAction().disconnect().execute(result -> {
            });
        }
        connected = false;
        currentDeviceType = null;
        currentConnectType = null;
    }
}
