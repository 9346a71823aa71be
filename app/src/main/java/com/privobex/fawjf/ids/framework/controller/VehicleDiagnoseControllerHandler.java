/*
 * Holds the method names that tag the vehicle diagnosis controller's remote messages, and
 * registers listeners for them with the SDK's MessageHandler. The controller sends under these
 * names, and each listener class passes the same name to its superclass. A sender and a receiver
 * meet only when the strings match exactly.
 */
package com.privobex.fawjf.ids.framework.controller;

import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.privobex.fawjf.ids.framework.msg.listeners.OnCheckBoxDeviceListener;
import com.privobex.fawjf.ids.framework.msg.listeners.OnSelectMenuListener;
import com.privobex.fawjf.ids.framework.msg.listeners.OnSyncDataListener;

/** Remote messages of the vehicle diagnosis controller. */
public final class VehicleDiagnoseControllerHandler {
    public static final String METHOD_CHECK_BOX_DEVICE = "vehicleDiagnoseController.checkBoxDevice";
    public static final String METHOD_SYNC_DATA = "vehicleDiagnoseController.syncData";
    public static final String METHOD_SELECT_MENU = "vehicleDiagnoseController.selectMenu";

    /**
     * Static members only, so no instance is made.
     */
    private VehicleDiagnoseControllerHandler() {
    }

    public static void registerCheckBoxDeviceListener(OnCheckBoxDeviceListener listener) {
        MessageHandler.registerListener(listener);
    }

    public static void registerSyncDataListener(OnSyncDataListener listener) {
        MessageHandler.registerListener(listener);
    }

    public static void registerSelectMenuListener(OnSelectMenuListener listener) {
        MessageHandler.registerListener(listener);
    }
}
