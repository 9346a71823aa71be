/*
 * A single shared Void event, obtained through updateConnectHistory and posted without a value;
 * the private constructor keeps it the only instance.
 */
package com.zendador.cloud.platform.strategy.core.framework.event;

/** Posted when the ECU connection history changed. */
public class EcuConnectEvent<T> extends BusEvent<T> {
    private static final EcuConnectEvent<Void> UPDATE_CONNECT_HISTORY = new EcuConnectEvent<>("EcuConnectEvent.updateConnectHistory");

    private EcuConnectEvent(String key) {
        super(key);
    }

    public static EcuConnectEvent<Void> updateConnectHistory() {
        return UPDATE_CONNECT_HISTORY;
    }
}
