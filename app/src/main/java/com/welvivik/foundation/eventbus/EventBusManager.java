package com.welvivik.foundation.eventbus;

import org.greenrobot.eventbus.EventBus;

/** Posts to the default EventBus. */
public class EventBusManager {
    public static void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}
