package com.zendador.cloud.platform.strategy.core.framework.event;

/** A detection menu entry was tapped; carries its route. */
public class DetectionMenuEvent<T> extends BusEvent<T> {
    private static final DetectionMenuEvent<String> FORWARD = new DetectionMenuEvent<>("DetectionMenuEvent.forward");

    private DetectionMenuEvent(String key) {
        super(key);
    }

    public static DetectionMenuEvent<String> forward() {
        return FORWARD;
    }
}
