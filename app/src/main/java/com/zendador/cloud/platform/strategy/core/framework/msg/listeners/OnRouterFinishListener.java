/*
 * Binds RouterControllerHandler.METHOD_FINISH to RouterDataModel and forwards each converted
 * payload unchanged to onFinish. onFinish is public, so code can also call it directly, not only
 * through a received message.
 */
package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.controller.RouterControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.RouterDataModel;

/** Remote message listener: a route was finished. */
public abstract class OnRouterFinishListener extends RemoteMessageListener<RouterDataModel> {
    public OnRouterFinishListener() {
        super(RouterControllerHandler.METHOD_FINISH, RouterDataModel.class);
    }

    @Override
    protected void onReceive(RouterDataModel data) {
        onFinish(data);
    }

    public abstract void onFinish(RouterDataModel model);
}
