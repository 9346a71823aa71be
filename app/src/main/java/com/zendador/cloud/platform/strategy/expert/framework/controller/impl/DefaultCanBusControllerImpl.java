package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.CanBusControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CanBusDataModel;
import com.zendador.sdk.knife.annotation.Controller;

/** Expert side of the CAN bus: opened and closed on the technician device with this model's settings. */
@Controller(name = "canBusController")
@RequiresDataModel(CanBusDataModel.class)
public class DefaultCanBusControllerImpl extends AbstractController<CanBusDataModel> {

    public DataModelObservable<CanBusDataModel> open() {
        return DataModelObservable.put(emitter -> {
            RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                    .create(new CanBusControllerHandler.Methods.OpenMethod($model())).get();
            ConversationFactory.ConversationGenerator.obtainRemote().get()
                    .send(message, new DefaultCanBusControllerImpl$1(this, emitter),
                            DefaultAssistantControllerImpl.TIMEOUT);
        });
    }

    public DataModelObservable<CanBusDataModel> close() {
        return DataModelObservable.put(emitter -> {
            RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                    .create(new CanBusControllerHandler.Methods.CloseMethod()).get();
            ConversationFactory.ConversationGenerator.obtainRemote().get()
                    .send(message, new DefaultCanBusControllerImpl$3(this, emitter),
                            DefaultAssistantControllerImpl.TIMEOUT);
        });
    }
}
