package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnRouterFinishListener;

/** Remote messages of the router controller: a route was finished on the other side. */
public final class RouterControllerHandler {
    public static final String METHOD_FINISH = "routerController.finish";

    private RouterControllerHandler() {
    }

    public static void registerFinishListener(OnRouterFinishListener listener) {
        MessageHandler.registerListener(listener);
    }
}
