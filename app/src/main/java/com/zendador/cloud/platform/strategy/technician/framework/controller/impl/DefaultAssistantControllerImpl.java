/*
 * Sends a remote-assistance request for a work order and task over the remote conversation, and
 * turns the reply into the assistant model. request wraps both codes in a RequestMethod message
 * and sends it with a response callback bound to the request's own emitter. A success reply sets
 * the controller's model successful and emits it; other outcomes are handled inside
 * ResponseMessageCallback.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.AssistantControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiAssistantController;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.AssistantDataModel;
import com.zendador.sdk.knife.annotation.Controller;

/** Technician side of remote assistance: asks the remote side for help on a work order and task; its answer marks the model successful. */
@Controller(name = "assistantController")
@RequiresDataModel(AssistantDataModel.class)
public class DefaultAssistantControllerImpl extends AbstractController<AssistantDataModel>
        implements RmiAssistantController {

    /**
     * How long send waits for the remote answer; it is passed as the last argument. It is
     * package-private, so other classes in this package can reach it.
     */
    static final long TIMEOUT = 900000L;

    @Override
    public DataModelObservable<AssistantDataModel> request(String workOrderCode, String taskCode) {
        return DataModelObservable.put(emitter -> {
            RemoteMessage message = ConversationFactory.RemoteMessageGenerator
                    .create(new AssistantControllerHandler.Methods.RequestMethod(workOrderCode, taskCode)).get();
            // A new callback is built for every request and tied to that request's emitter, so a
            // reply is emitted only on the stream that asked for it.
            ConversationFactory.ConversationGenerator.obtainRemote().get().send(message, new ResponseMessageCallback(emitter) {
                @Override
                public void onSuccessMessage(RemoteMessage response) {
                    $model().setSuccessful(Boolean.TRUE);
                    emitter.onNext($model());
                }
            }, TIMEOUT);
        });
    }
}
