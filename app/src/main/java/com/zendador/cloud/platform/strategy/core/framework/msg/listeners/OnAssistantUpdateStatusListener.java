/*
 * Listens for the update-status method with UpdateStatusMsg as its payload class. onReceive passes
 * the payload, which holds a status and a user name, unchanged to the abstract onUpdateStatus.
 */
package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.controller.AssistantControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.entity.UpdateStatusMsg;

/** Remote message listener: a remote task's status changed. */
public abstract class OnAssistantUpdateStatusListener extends RemoteMessageListener<UpdateStatusMsg> {
    public OnAssistantUpdateStatusListener() {
        super(AssistantControllerHandler.METHOD_UPDATE_STATUS, UpdateStatusMsg.class);
    }

    @Override
    protected void onReceive(UpdateStatusMsg data) {
        onUpdateStatus(data);
    }

    public abstract void onUpdateStatus(UpdateStatusMsg data);
}
