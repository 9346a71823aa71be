/*
 * Keeps one event object per Type in an EnumMap, created on the first request. Posting and
 * subscribing through create(type) therefore reach the same instance.
 */
package com.privobex.fawjf.ids.event;

import com.zendador.cloud.platform.sdk.core.event.BaseEventImpl;

import java.util.EnumMap;
import java.util.Map;

/** The EOL rewrite steps other screens react to; one event per type. */
public class YQEolRewriteEvent extends BaseEventImpl<Object> {

    public enum Type {
        DOWNLOAD_SUCCESS,
        APPLY_REWRITE_SUCCESS,
    }

    private static final Map<Type, YQEolRewriteEvent> EVENTS = new EnumMap<>(Type.class);

    /**
     * The method is synchronized so that two threads asking for a new type at once cannot create
     * two instances.
     */
    public static synchronized YQEolRewriteEvent create(Type type) {
        YQEolRewriteEvent event = EVENTS.get(type);
        if (event == null) {
            EVENTS.put(type, event = new YQEolRewriteEvent());
        }
        return event;
    }
}
