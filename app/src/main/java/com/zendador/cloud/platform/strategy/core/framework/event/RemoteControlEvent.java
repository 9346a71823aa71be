package com.zendador.cloud.platform.strategy.core.framework.event;

/** Remote control events: a request to cancel the remote task. */
public class RemoteControlEvent<T> extends BusEvent<T> {
    private static final RemoteControlEvent<Void> REQUEST = new RemoteControlEvent<>("RemoteControlEvent.request");

    private RemoteControlEvent(String key) {
        super(key);
    }

    public static RemoteControlEvent<Void> request() {
        return REQUEST;
    }
}
