package com.zendador.cloud.platform.strategy.core.framework.event;

/** Posted to close the screens of a finished remote session. */
public class RemoteActivityFinishEvent extends BusEvent<Void> {
    private static final RemoteActivityFinishEvent INSTANCE = new RemoteActivityFinishEvent();

    private RemoteActivityFinishEvent() {
        super("RemoteActivityFinishEvent");
    }

    public static RemoteActivityFinishEvent getInstance() {
        return INSTANCE;
    }
}
