/*
 * Two shared Void events, one per side of the remote session, both posted without a value. A
 * receiver knows which side went offline from which event it registered on.
 */
package com.zendador.cloud.platform.strategy.core.framework.event;

/** Remote status events: the expert or the client went offline. */
public class RemoteUpdateStatusEvent<T> extends BusEvent<T> {
    private static final RemoteUpdateStatusEvent<Void> EXPERT_DISCONNECTED = new RemoteUpdateStatusEvent<>("RemoteUpdateStatusEvent.expertDisconnected");
    private static final RemoteUpdateStatusEvent<Void> CLIENT_DISCONNECTED = new RemoteUpdateStatusEvent<>("RemoteUpdateStatusEvent.clientDisconnected");

    private RemoteUpdateStatusEvent(String key) {
        super(key);
    }

    public static RemoteUpdateStatusEvent<Void> expertDisconnected() {
        return EXPERT_DISCONNECTED;
    }

    public static RemoteUpdateStatusEvent<Void> clientDisconnected() {
        return CLIENT_DISCONNECTED;
    }
}
