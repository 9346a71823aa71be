package com.privobex.fawjf.sdk.framework.controller.impl;

import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.controller.CarBoxControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;

/** The expert's car-box controller: an ECU connect is asked of the technician's device, whose outcome comes back. */
public class ExpertCarBoxControllerImpl extends TechnicianCarBoxControllerImpl {

    @Override
    public DataModelObservable<CarBoxDataModel> connectEcu() {
        return DataModelObservable.put(emitter -> ConversationFactory.ConversationGenerator.obtainRemote().get().send(
                new RemoteMessage(CarBoxControllerHandler.METHOD_CONNECT_ECU, GsonConvertFactory.getInstance().toJson($model())),
                new ModelMessageCallback(emitter) {
                    @Override
                    protected void onResponse(CarBoxDataModel model) {
                        $model().setResult(model);
                        emitter.onNext($model());
                    }
                }, 60000));
    }
}
