package com.zendador.cloud.platform.vhg.technician.tools;

/** The VHG monitor-answer websocket; stopped with the heartbeat socket when another client takes the vehicle. */
public class MonitorWebSocketHelper extends WebSocketHelper {

    private static final MonitorWebSocketHelper INSTANCE = new MonitorWebSocketHelper();

    public static MonitorWebSocketHelper get() {
        return INSTANCE;
    }
}
