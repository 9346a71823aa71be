package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnCarBoxConnectEcuListener;

/** Remote messages of the car-box controller: an ECU was connected on the other side; the vehicles (and ECUs) listed there. */
public final class CarBoxControllerHandler {
    public static final String METHOD_CONNECT_ECU = "carBoxController.connectEcu";
    public static final String METHOD_GET_VEHICLE_INFOS = "carBoxController.getVehicleInfos";

    private CarBoxControllerHandler() {
    }

    public static void registerConnectEcuListener(OnCarBoxConnectEcuListener listener) {
        MessageHandler.registerListener(listener);
    }
}
