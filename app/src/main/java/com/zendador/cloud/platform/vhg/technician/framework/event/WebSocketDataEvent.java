/*
 * Single shared event channel for String payloads, held by a lazily loaded holder class;
 * WebSocketHelper posts raw WebSocket JSON text on it.
 */
package com.zendador.cloud.platform.vhg.technician.framework.event;

import com.zendador.cloud.platform.sdk.core.event.BaseEventImpl;

public class WebSocketDataEvent extends BaseEventImpl<String> {
    private WebSocketDataEvent() {
    }

    public static WebSocketDataEvent get() {
        try {
            return Inner.INSTANCE;
        } catch (Exception e) {
            return new WebSocketDataEvent();
        }
    }

    private static class Inner {
        static WebSocketDataEvent INSTANCE = new WebSocketDataEvent();
    }
}
