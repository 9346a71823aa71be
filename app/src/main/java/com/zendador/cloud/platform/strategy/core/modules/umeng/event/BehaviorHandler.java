package com.zendador.cloud.platform.strategy.core.modules.umeng.event;

import java.util.HashMap;
import java.util.Map;

/** A behaviour with a fixed event id and attributes put by the concrete behaviour. */
public class BehaviorHandler implements IBehaviorHandler {
    private final String eventId;
    private final Map<String, String> attributes = new HashMap<>();

    public BehaviorHandler(String eventId) {
        this.eventId = eventId;
    }

    protected void put(String key, Object value) {
        attributes.put(key, String.valueOf(value));
    }

    @Override
    public String getEventId() {
        return eventId;
    }

    @Override
    public Map<String, String> getAttributes() {
        return attributes;
    }
}
