/*
 * Expert-side controller. Its check() builds a check request message and sends it over the remote
 * conversation with the assistant controller's timeout. The reply arrives as an annual-survey
 * report model in CheckCallback, which copies it into this controller's own model and emits that
 * model, flagged as an alert when the reply was not successful.
 */
package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.AnnualSurveyCheckControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.AnnualSurveyReportDataModel;
import com.zendador.sdk.knife.annotation.Controller;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import io.reactivex.ObservableEmitter;

/** Expert side of the annual-survey ECU check: the technician device runs it and answers with its report. */
@Controller(name = "annualSurveyCheckController")
@RequiresDataModel(AnnualSurveyReportDataModel.class)
public class DefaultAnnualSurveyCheckControllerImpl extends AbstractController<AnnualSurveyReportDataModel> {

    public DataModelObservable<AnnualSurveyReportDataModel> check() {
        // The lambda receives the emitter the observable supplies; the callback gets that same
        // emitter so its answer reaches the subscriber.
        return DataModelObservable.put(emitter -> {
            RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                    .create(new AnnualSurveyCheckControllerHandler.Methods.CheckMethod()).get();
            // Sends with the 900000 ms (fifteen minute) timeout defined in
            // DefaultAssistantControllerImpl and reachable here through package access.
            ConversationFactory.ConversationGenerator.obtainRemote().get()
                    .send(message, new CheckCallback(this, emitter),
                            DefaultAssistantControllerImpl.TIMEOUT);
        });
    }

    private static class CheckCallback
            extends AbstractController<AnnualSurveyReportDataModel>.ModelMessageCallback
    {

        /**
         * Constructing the inner callback needs the enclosing controller instance. The instance is
         * also kept so that $model() reaches that controller's model.
         */
        CheckCallback(DefaultAnnualSurveyCheckControllerImpl impl, ObservableEmitter emitter) {
            impl.super(emitter);
            this.impl = impl;
        }

        @Override
        protected void onResponse(com.zendador.cloud.platform.strategy.core.framework.datamodel.AnnualSurveyReportDataModel model) {
            // The received model is passed to setResult before success is checked, so it is
            // recorded for failed replies too.
            impl.$model().setResult(model);
            // A failed response leaves the DTC list, ready-state list, check-result list and VIN from
            // any earlier response in place.
            if(!model.isSuccessful()) {
                impl.$model().setMessageType(DataModel.MessageType.Alert);
                emitter.onNext(impl.$model());
                return;
            }

            // On success these four fields of the reply are copied into the controller's model
            // before it is emitted.
            impl.$model().setDtcList(model.getDtcList());
            impl.$model().setReadyStateItemList(model.getReadyStateItemList());
            impl.$model().setItemCheckResultList(model.getItemCheckResultList());
            impl.$model().setVin(model.getVin());

            emitter.onNext(impl.$model());
        }

        private final DefaultAnnualSurveyCheckControllerImpl     impl;
    }
}
