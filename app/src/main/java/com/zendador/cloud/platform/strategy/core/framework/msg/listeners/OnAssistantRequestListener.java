/*
 * Listens for the assistant request method with RemoteRequestMsg as its payload class. onReceive
 * only forwards the payload to onRequestRemote, the one method subclasses implement.
 */
package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.controller.AssistantControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.entity.RemoteRequestMsg;

/** Remote message listener: the answer to a remote-assistance request. */
public abstract class OnAssistantRequestListener extends RemoteMessageListener<RemoteRequestMsg> {
    public OnAssistantRequestListener() {
        super(AssistantControllerHandler.METHOD_REQUEST, RemoteRequestMsg.class);
    }

    @Override
    protected void onReceive(RemoteRequestMsg data) {
        onRequestRemote(data);
    }

    public abstract void onRequestRemote(RemoteRequestMsg data);
}
