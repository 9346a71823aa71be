package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnAssistantRequestListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnAssistantUpdateStatusListener;

/** Remote messages of the assistant controller: status changes and request answers. */
public final class AssistantControllerHandler {
    public static final String METHOD_UPDATE_STATUS = "assistantController.updateStatus";
    public static final String METHOD_REQUEST = "assistantController.request";

    private AssistantControllerHandler() {
    }

    public static void registerUpdateStatusListener(OnAssistantUpdateStatusListener listener) {
        MessageHandler.registerListener(listener);
    }

    public static void registerRequestListener(OnAssistantRequestListener listener) {
        MessageHandler.registerListener(listener);
    }
}
