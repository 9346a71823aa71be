package com.zendador.cloud.platform.strategy.core.kit.base.view;

import com.zendador.cloud.platform.sdk.core.event.BaseEventImpl;

/** Posted to close every SDK screen (logout, leaving the SDK); one instance under all three names. */
public class FinishActivityEvent extends BaseEventImpl<Void> {

    private static final FinishActivityEvent INSTANCE = new FinishActivityEvent();

    private FinishActivityEvent() {
    }

    public static FinishActivityEvent get() {
        return INSTANCE;
    }

    public static FinishActivityEvent create() {
        return INSTANCE;
    }

    public static FinishActivityEvent getInstance() {
        return INSTANCE;
    }

    public void post(Void... values) {
        post((Void) null);
    }
}
