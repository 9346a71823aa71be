package com.privobex.fawjf.sdk.framework.controller.impl;

import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.OneKeyDiagnoseDataModel;
import com.privobex.fawjf.ids.framework.controller.OneKeyDiagnoseController;

/** The one-key diagnosis controller: in remote assistance "prepared" goes to the other device. */
@RequiresDataModel(OneKeyDiagnoseDataModel.class)
public class TechnicianOneKeyDiagnoseControllerImpl extends AbstractController<OneKeyDiagnoseDataModel> implements OneKeyDiagnoseController {

    @Override
    public void prepareFinish() {
        if (RemoteAgency.getInstance().isRemoteMode()) {
            ConversationFactory.ConversationGenerator.obtainRemote().get().send(new RemoteMessage(METHOD_PREPARE_FINISH, null));
        }
    }
}
