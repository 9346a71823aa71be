/*
 * One shared event instance is used throughout. post() sends it with a null Void payload, so
 * subscribers receive only the signal itself.
 */
package com.privobex.fawjf.ids.event;

import com.zendador.cloud.platform.sdk.core.event.BaseEventImpl;

/** Posted to close the diagnosis page menu. */
public class FinishPageMenuEvent extends BaseEventImpl<Void> {

    private static final FinishPageMenuEvent INSTANCE = new FinishPageMenuEvent();

    public static FinishPageMenuEvent get() {
        return INSTANCE;
    }

    public void post() {
        post((Void) null);
    }
}
