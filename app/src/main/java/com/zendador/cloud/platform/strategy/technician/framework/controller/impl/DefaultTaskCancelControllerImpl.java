/*
 * Builds a JSON map holding the stored work-order code, the task code and the caller's reason. It
 * sends the map as a remote message under METHOD_CANCEL. The callback's success handler clears
 * both stored codes, marks the model successful and emits it. Which path runs depends on
 * RemoteAgency's isRemoteCall. When it is true, the handler runs right after the send. Otherwise
 * the send waits for an answer, limited by TIMEOUT.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiTaskCancelController;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TaskInfoDataModel;
import com.zendador.cloud.platform.strategy.core.modules.components.collector.tools.TaskCodeManager;
import com.zendador.sdk.knife.annotation.Controller;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Technician side of a task cancel: tells the remote side the running task's codes and the reason; once it answers
 * (at once while the call is unanswered), the stored codes are dropped.
 */
@Controller(name = "taskCancelController")
@RequiresDataModel(TaskInfoDataModel.class)
public class DefaultTaskCancelControllerImpl extends AbstractController<TaskInfoDataModel>
        implements RmiTaskCancelController {

    /**
     * The method name the receiving side has to match for the message to be handled.
     */
    static final String METHOD_CANCEL = "taskCancelController.cancel";
    /**
     * Passed only on the path that waits for an answer, as the limit for that wait.
     */
    static final long TIMEOUT = 30000L;

    @Override
    public DataModelObservable<TaskInfoDataModel> cancel(String reason) {
        return DataModelObservable.put(emitter -> {
            TaskCodeManager codes = TaskCodeManager.getInstance();
            // LinkedHashMap keeps insertion order, so the JSON keys come out as workOrderCode,
            // taskCode, reason.
            Map<String, String> data = new LinkedHashMap<>();
            // The key workOrderCode carries obtainTaskCode, and the key taskCode carries
            // obtainTaskItemCode.
            data.put("workOrderCode", codes.obtainTaskCode());
            data.put("taskCode", codes.obtainTaskItemCode());
            data.put("reason", reason);
            RemoteMessage message = new RemoteMessage(METHOD_CANCEL, GsonConvertFactory.getInstance().toJson(data));
            ResponseMessageCallback callback = new ResponseMessageCallback(emitter) {
                @Override
                public void onSuccessMessage(RemoteMessage response) {
                    // The stored codes are cleared only in this handler. A cancel that never
                    // reaches it leaves them in place.
                    codes.saveTaskCode(null);
                    codes.saveTaskItemCode(null);
                    $model().setSuccessful(Boolean.TRUE);
                    emitter.onNext($model());
                }
            };
            if (RemoteAgency.getInstance().isRemoteCall()) {
                // a call nobody has answered: a ringing device stops on the cancel, no answer is waited for
                ConversationFactory.ConversationGenerator.obtainRemote().get().send(message);
                // The outgoing message itself is passed as the response, so the codes are cleared
                // without any reply from the other side.
                callback.onSuccessMessage(message);
                return;
            }
            ConversationFactory.ConversationGenerator.obtainRemote().get().send(message, callback, TIMEOUT);
        });
    }
}
