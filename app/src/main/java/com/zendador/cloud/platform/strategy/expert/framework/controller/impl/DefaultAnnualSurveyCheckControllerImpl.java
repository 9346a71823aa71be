package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.AnnualSurveyCheckControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.AnnualSurveyReportDataModel;
import com.zendador.sdk.knife.annotation.Controller;

/** Expert side of the annual-survey ECU check: the technician device runs it and answers with its report. */
@Controller(name = "annualSurveyCheckController")
@RequiresDataModel(AnnualSurveyReportDataModel.class)
public class DefaultAnnualSurveyCheckControllerImpl extends AbstractController<AnnualSurveyReportDataModel> {

    public DataModelObservable<AnnualSurveyReportDataModel> check() {
        return DataModelObservable.put(emitter -> {
            RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                    .create(new AnnualSurveyCheckControllerHandler.Methods.CheckMethod()).get();
            ConversationFactory.ConversationGenerator.obtainRemote().get()
                    .send(message, new DefaultAnnualSurveyCheckControllerImpl$1(this, emitter),
                            DefaultAssistantControllerImpl.TIMEOUT);
        });
    }
}
