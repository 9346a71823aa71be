package com.zendador.cloud.platform.vhg.technician.tools;

/** The VHG notification websocket; stopped with the heartbeat socket when another client takes the vehicle. */
public class NotificationWebSocketHelper extends WebSocketHelper {

    private static final NotificationWebSocketHelper INSTANCE = new NotificationWebSocketHelper();

    public static NotificationWebSocketHelper get() {
        return INSTANCE;
    }
}
