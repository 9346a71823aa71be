package com.zendador.cloud.platform.strategy.core.modules.umeng.event;

import java.util.Map;

/** A user behaviour as an analytics event. */
public interface IBehaviorHandler {
    String getEventId();

    Map<String, String> getAttributes();
}
