/*
 * Opens and closes the CAN bus on the remote side and mirrors the outcome into this controller's
 * model. open puts the current $model() into OpenMethod, so the settings held in the model are
 * what the remote receives; close sends CloseMethod with no model. Each call attaches its own
 * callback, which updates opened, hasOnceOpened, the result and the alert flag on $model() and
 * then emits that model. Both callbacks write to the same model, so a close after an open
 * overwrites opened.
 */
package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.CanBusControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CanBusDataModel;
import com.zendador.sdk.knife.annotation.Controller;
import io.reactivex.ObservableEmitter;

/** Expert side of the CAN bus: opened and closed on the technician device with this model's settings. */
@Controller(name = "canBusController")
@RequiresDataModel(CanBusDataModel.class)
public class DefaultCanBusControllerImpl extends AbstractController<CanBusDataModel> {

    /**
     * $model() is read inside the lambda, not when open() is called, so the request carries the
     * model's settings as they are when the body runs.
     */
    public DataModelObservable<CanBusDataModel> open() {
        return DataModelObservable.put(emitter -> {
            RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                    .create(new CanBusControllerHandler.Methods.OpenMethod($model())).get();
            ConversationFactory.ConversationGenerator.obtainRemote().get()
                    .send(message, new OpenCallback(this, emitter),
                            DefaultAssistantControllerImpl.TIMEOUT);
        });
    }

    /**
     * CloseMethod is built without the model, so closing does not depend on any settings held in
     * it.
     */
    public DataModelObservable<CanBusDataModel> close() {
        return DataModelObservable.put(emitter -> {
            RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                    .create(new CanBusControllerHandler.Methods.CloseMethod()).get();
            ConversationFactory.ConversationGenerator.obtainRemote().get()
                    .send(message, new CloseCallback(this, emitter),
                            DefaultAssistantControllerImpl.TIMEOUT);
        });
    }

    /**
     * A static nested class needs its controller passed in. impl.super(emitter) gives the inner
     * ModelMessageCallback its enclosing AbstractController, and impl gives access to $model().
     */
    private static class OpenCallback
            extends AbstractController<CanBusDataModel>.ModelMessageCallback
    {

        OpenCallback(DefaultCanBusControllerImpl impl, ObservableEmitter emitter) {
            impl.super(emitter);
            this.impl = impl;
        }

        @Override
        protected void onResponse(CanBusDataModel model) {
            // A failed open sets opened to false even if the bus was already open before. For
            // example, opened=true followed by a failed retry leaves opened=false.
            if (model.isSuccessful()) {
                impl.$model().setOpened(Boolean.TRUE);
                // hasOnceOpened is only ever set to true here. It stays true after a later failure
                // clears opened.
                impl.$model().setHasOnceOpened(Boolean.TRUE);
            } else {
                impl.$model().setOpened(Boolean.FALSE);
            }

            // All flag and result changes are made before the single onNext, so subscribers get
            // one update with every field already set.
            impl.$model().setResult(model);
            // An alert is raised exactly when the response was not successful.
            impl.$model().setMessageAlert(!model.isSuccessful());

            emitter.onNext(impl.$model());
        }

        private final DefaultCanBusControllerImpl      impl;
    }

    /**
     * Built the same way as OpenCallback, with the controller passed explicitly for the inner
     * superclass call and for $model().
     */
    private static class CloseCallback
            extends AbstractController<CanBusDataModel>.ModelMessageCallback
    {

        CloseCallback(DefaultCanBusControllerImpl impl, ObservableEmitter emitter) {
            impl.super(emitter);
            this.impl = impl;
        }

        @Override
        protected void onResponse(com.zendador.cloud.platform.strategy.core.framework.datamodel.CanBusDataModel model) {
            // Opened is cleared whatever the outcome, and hasOnceOpened is left as it was. Only the
            // alert flag tells success from failure.
            impl.$model().setOpened(Boolean.FALSE);
            impl.$model().setResult(model);
            impl.$model().setMessageAlert(!model.isSuccessful());
            emitter.onNext(impl.$model());
        }

        private final DefaultCanBusControllerImpl     impl;
    }
}
