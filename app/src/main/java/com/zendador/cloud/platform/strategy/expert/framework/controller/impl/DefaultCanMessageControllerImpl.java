/*
 * Starts repeated sending, or a single send, of CAN messages on the remote side and records the
 * outcome in this controller's model. startSending and sendOnce both put the whole current
 * $model() into their method object and send it with the shared TIMEOUT. Each attaches a callback
 * holding the controller and the emitter. StartSendingCallback updates the sending flag, the
 * result and the message type, while SendOnceCallback updates only the result. Both emit the model
 * from $model() rather than the reply.
 */
package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.CanMessageControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CanMessageDataModel;
import com.zendador.sdk.knife.annotation.Controller;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import io.reactivex.ObservableEmitter;

/** Expert side of the CAN messages: the technician device sends this model's messages, repeatedly or once. */
@Controller(name = "canMessageController")
@RequiresDataModel(CanMessageDataModel.class)
public class DefaultCanMessageControllerImpl extends AbstractController<CanMessageDataModel> {

    /**
     * The whole current model goes into StartSendingMethod, so the messages to send must already
     * be set on $model() when the body runs.
     */
    public DataModelObservable<CanMessageDataModel> startSending() {
        return DataModelObservable.put(emitter -> {
            RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                    .create(new CanMessageControllerHandler.Methods.StartSendingMethod($model())).get();
            ConversationFactory.ConversationGenerator.obtainRemote().get()
                    .send(message, new StartSendingCallback(this, emitter),
                            DefaultAssistantControllerImpl.TIMEOUT);
        });
    }

    /**
     * This also sends the whole current model, but its callback leaves the sending flag alone. For
     * example, if repeated sending is active, sending still reads true after the one-shot reply.
     */
    public DataModelObservable<CanMessageDataModel> sendOnce() {
        return DataModelObservable.put(emitter -> {
            RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                    .create(new CanMessageControllerHandler.Methods.SendOnceMethod($model())).get();
            ConversationFactory.ConversationGenerator.obtainRemote().get()
                    .send(message, new SendOnceCallback(this, emitter),
                            DefaultAssistantControllerImpl.TIMEOUT);
        });
    }

    /**
     * A static nested class has no outer instance, so the controller is passed in and used for
     * both the inner superclass call and model access.
     */
    private static class StartSendingCallback
            extends AbstractController<CanMessageDataModel>.ModelMessageCallback
    {

        StartSendingCallback(DefaultCanMessageControllerImpl impl, ObservableEmitter emitter)
        {
            // The qualified super call binds the inner ModelMessageCallback to this controller as
            // its enclosing instance.
            impl.super(emitter);
            this.impl = impl;
        }

        @Override
        protected void onResponse(com.zendador.cloud.platform.strategy.core.framework.datamodel.CanMessageDataModel model) {
            // sending mirrors the response's success. The outcome is always shown as a toast, never an
            // alert, even on failure.
            impl.$model().setSending(model.isSuccessful());
            impl.$model().setResult(model);
            // setMessageType runs after setResult, so Toast is the type in place when the model is
            // emitted.
            impl.$model().setMessageType(DataModel.MessageType.Toast);
            emitter.onNext(impl.$model());
        }

        private final DefaultCanMessageControllerImpl   impl;
    }

    /**
     * A separate callback, so a one-shot reply touches neither sending nor the message type.
     */
    private static class SendOnceCallback
            extends AbstractController<CanMessageDataModel>.ModelMessageCallback
    {

        SendOnceCallback(DefaultCanMessageControllerImpl impl, ObservableEmitter emitter)
        {
            // The same enclosing-instance binding as StartSendingCallback.
            impl.super(emitter);
            this.impl = impl;
        }

        @Override
        protected void onResponse(com.zendador.cloud.platform.strategy.core.framework.datamodel.CanMessageDataModel model) {
            // Only the result is copied. The sending flag and the other model fields keep their
            // current values.
            impl.$model().setResult(model);
            emitter.onNext(impl.$model());
        }

        private final DefaultCanMessageControllerImpl   impl;
    }
}
