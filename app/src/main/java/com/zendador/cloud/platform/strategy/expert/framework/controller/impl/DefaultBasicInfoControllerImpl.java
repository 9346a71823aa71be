package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.BasicInfoControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.BasicInfoDataModel;
import com.zendador.sdk.knife.annotation.Controller;

/** Expert side of the ECU basic info: read on the technician device, the answer's infos kept in this model. */
@Controller(name = "basicInfoController")
@RequiresDataModel(BasicInfoDataModel.class)
public class DefaultBasicInfoControllerImpl extends AbstractController<BasicInfoDataModel> {

    public DataModelObservable<BasicInfoDataModel> readBasicInfo() {
        return DataModelObservable.put(emitter -> {
            RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                    .create(new BasicInfoControllerHandler.Methods.ReadBasicInfoMethod()).get();
            ConversationFactory.ConversationGenerator.obtainRemote().get()
                    .send(message, new DefaultBasicInfoControllerImpl$1(this, emitter),
                            DefaultAssistantControllerImpl.TIMEOUT);
        });
    }
}
