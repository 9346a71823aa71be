package com.zendador.cloud.platform.strategy.core.framework.event;

/** The close-every-SDK-screen event under the name the woven callers use: the one kit.base.view instance. */
public final class FinishActivityEvent {

    private FinishActivityEvent() {
    }

    public static com.zendador.cloud.platform.strategy.core.kit.base.view.FinishActivityEvent getInstance() {
        return com.zendador.cloud.platform.strategy.core.kit.base.view.FinishActivityEvent.get();
    }
}
