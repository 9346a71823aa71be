package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.CanMessageControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CanMessageDataModel;
import com.zendador.sdk.knife.annotation.Controller;

/** Expert side of the CAN messages: the technician device sends this model's messages, repeatedly or once. */
@Controller(name = "canMessageController")
@RequiresDataModel(CanMessageDataModel.class)
public class DefaultCanMessageControllerImpl extends AbstractController<CanMessageDataModel> {

    public DataModelObservable<CanMessageDataModel> startSending() {
        return DataModelObservable.put(emitter -> {
            RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                    .create(new CanMessageControllerHandler.Methods.StartSendingMethod($model())).get();
            ConversationFactory.ConversationGenerator.obtainRemote().get()
                    .send(message, new DefaultCanMessageControllerImpl$1(this, emitter),
                            DefaultAssistantControllerImpl.TIMEOUT);
        });
    }

    public DataModelObservable<CanMessageDataModel> sendOnce() {
        return DataModelObservable.put(emitter -> {
            RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                    .create(new CanMessageControllerHandler.Methods.SendOnceMethod($model())).get();
            ConversationFactory.ConversationGenerator.obtainRemote().get()
                    .send(message, new DefaultCanMessageControllerImpl$2(this, emitter),
                            DefaultAssistantControllerImpl.TIMEOUT);
        });
    }
}
