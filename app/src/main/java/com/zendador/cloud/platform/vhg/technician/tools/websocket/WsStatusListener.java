package com.zendador.cloud.platform.vhg.technician.tools.websocket;

/** Receives the text messages of a WsManager's socket. */
public interface WsStatusListener {
    void onMessage(String text);
}
