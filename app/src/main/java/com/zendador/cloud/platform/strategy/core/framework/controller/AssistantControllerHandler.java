/*
 * Names the assistant controller's two remote methods and passes listeners for them to the shared
 * MessageHandler. RequestMethod builds the outgoing assistance request: a map of the work order
 * code, the task code and the current user, turned into JSON by the shared Gson factory. The two
 * register methods differ only in the listener type they accept, and both call
 * MessageHandler.registerListener.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.domain.UserInfoEntityImpl;
import com.zendador.cloud.platform.strategy.core.business.config.PreferenceConfigsKey;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnAssistantRequestListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnAssistantUpdateStatusListener;

import java.util.LinkedHashMap;
import java.util.Map;

/** Remote messages of the assistant controller: status changes and request answers. */
public final class AssistantControllerHandler {
    public static final String METHOD_UPDATE_STATUS = "assistantController.updateStatus";
    public static final String METHOD_REQUEST = "assistantController.request";

    private AssistantControllerHandler() {
    }

    public static void registerUpdateStatusListener(OnAssistantUpdateStatusListener listener) {
        MessageHandler.registerListener(listener);
    }

    public static void registerRequestListener(OnAssistantRequestListener listener) {
        MessageHandler.registerListener(listener);
    }

    public static final class Methods {
        private Methods() {
        }

        /** Asks for remote assistance on a work order and task; the asking user goes with it, for the other side's calling screen. */
        public static class RequestMethod extends RemoteMessage {
            /**
             * The map is built and turned into JSON inside the constructor, so the user and the
             * codes are captured when the message is created.
             */
            public RequestMethod(String workOrderCode, String taskCode) {
                super(METHOD_REQUEST, GsonConvertFactory.getInstance().toJson(request(workOrderCode, taskCode)));
            }

            private static Map<String, Object> request(String workOrderCode, String taskCode) {
                // LinkedHashMap keeps insertion order, so the keys are iterated as workOrderCode,
                // taskCode, user.
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("workOrderCode", workOrderCode);
                data.put("taskCode", taskCode);
                // The user is read from preferences under the current-user key each time a request
                // is built, so it reflects the stored user at that moment.
                data.put("user", PreferenceSettings.getInstance().obtainTargetInfo(PreferenceConfigsKey.CURRENT_USER_INFO, UserInfoEntityImpl.class));
                return data;
            }
        }
    }
}
