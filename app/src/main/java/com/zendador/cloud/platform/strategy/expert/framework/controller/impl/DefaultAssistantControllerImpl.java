/*
 * Expert-side controller for remote assistance. request() wraps the work order and task codes in a
 * request message and sends it over the remote conversation. When a success message returns,
 * RequestCallback marks this controller's model successful and emits it. Its TIMEOUT also serves
 * the annual-survey check controller in this package.
 */
package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.AssistantControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiAssistantController;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.AssistantDataModel;
import com.zendador.sdk.knife.annotation.Controller;
import io.reactivex.ObservableEmitter;

/** Expert side of remote assistance: the request goes to the technician device; its answer marks the model successful. */
@Controller(name = "assistantController")
@RequiresDataModel(AssistantDataModel.class)
public class DefaultAssistantControllerImpl extends AbstractController<AssistantDataModel>
        implements RmiAssistantController {

    @Override
    public DataModelObservable<AssistantDataModel> request(String workOrderCode, String taskCode) {
        return DataModelObservable.put(emitter -> {
            RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                    .create(new AssistantControllerHandler.Methods.RequestMethod(workOrderCode, taskCode)).get();
            ConversationFactory.ConversationGenerator.obtainRemote().get()
                    .send(message, new RequestCallback(this, emitter), TIMEOUT);
        });
    }

    /**
     * 900000 ms is fifteen minutes; package-private so the annual-survey controller in this
     * package uses the same wait.
     */
    static final long TIMEOUT = 900000L;

    private static class RequestCallback
            extends AbstractController<AssistantDataModel>.ResponseMessageCallback
    {

        RequestCallback(DefaultAssistantControllerImpl impl, ObservableEmitter emitter) {
            // impl.super ties the inner superclass instance to this controller; the field lets the
            // callback reach its model.
            impl.super(emitter);
            this.impl = impl;
        }

        @Override
        public void onSuccessMessage(RemoteMessage message) {
            // Only the success path sets a value here; handling of a failure message is left to
            // ResponseMessageCallback.
            impl.$model().setSuccessful(Boolean.TRUE);
            emitter.onNext(impl.$model());
        }

        private final DefaultAssistantControllerImpl     impl;
    }
}
