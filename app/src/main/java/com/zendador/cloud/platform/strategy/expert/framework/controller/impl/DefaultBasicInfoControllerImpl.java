/*
 * Asks the remote technician side to read the ECU basic info and folds the reply into this
 * controller's model. readBasicInfo builds a ReadBasicInfoMethod message, sends it on the remote
 * conversation with DefaultAssistantControllerImpl.TIMEOUT, and gives a ReadCallback both the
 * controller and the emitter. When the reply arrives, the callback writes into the model from
 * $model() and emits that model, not the reply object.
 */
package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.BasicInfoControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.BasicInfoDataModel;
import com.zendador.sdk.knife.annotation.Controller;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import io.reactivex.ObservableEmitter;

/** Expert side of the ECU basic info: read on the technician device, the answer's infos kept in this model. */
@Controller(name = "basicInfoController")
@RequiresDataModel(BasicInfoDataModel.class)
public class DefaultBasicInfoControllerImpl extends AbstractController<BasicInfoDataModel> {

    /**
     * The request method takes no arguments, so nothing from the current model is sent; the read
     * depends only on the method type.
     */
    public DataModelObservable<BasicInfoDataModel> readBasicInfo() {
        return DataModelObservable.put(emitter -> {
            RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                    .create(new BasicInfoControllerHandler.Methods.ReadBasicInfoMethod()).get();
            ConversationFactory.ConversationGenerator.obtainRemote().get()
                    .send(message, new ReadCallback(this, emitter),
                            DefaultAssistantControllerImpl.TIMEOUT);
        });
    }

    /**
     * A static nested class has no outer instance, so the controller is passed in explicitly. It
     * is used both for the inner superclass constructor and for reaching $model().
     */
    private static class ReadCallback
            extends AbstractController<BasicInfoDataModel>.ModelMessageCallback
    {

        ReadCallback(DefaultBasicInfoControllerImpl impl, ObservableEmitter emitter) {
            // ModelMessageCallback is an inner class of AbstractController, so its constructor
            // needs an enclosing instance; impl.super(emitter) supplies the controller for that.
            impl.super(emitter);
            this.impl = impl;
        }

        @Override
        protected void onResponse(com.zendador.cloud.platform.strategy.core.framework.datamodel.BasicInfoDataModel model) {
            impl.$model().setResult(model);
            // There is no early return on failure. The infos are replaced from the response even when
            // it failed, with the alert set.
            if (!model.isSuccessful()) {
                impl.$model().setMessageType(DataModel.MessageType.Alert);
            }

            // The infos are taken from the reply's source field, not from an infos field of the
            // reply.
            impl.$model().setInfos(model.getSource());
            emitter.onNext(impl.$model());
        }

        private final DefaultBasicInfoControllerImpl      impl;
    }
}
