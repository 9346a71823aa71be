/*
 * Names the CAN message controller's two send methods and builds their messages. Both carry the
 * CanMessageDataModel as JSON from the shared Gson factory, so the method name, start sending or
 * send once, is the only difference between them.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CanMessageDataModel;

/** Remote messages of the CAN messages: the expert asks, the technician device answers with its model. */
public final class CanMessageControllerHandler {
    public static final String METHOD_START_SENDING = "canMessageController.startSending";
    public static final String METHOD_SEND_ONCE = "canMessageController.sendOnce";

    private CanMessageControllerHandler() {
    }

    public static final class Methods {
        private Methods() {
        }

        public static class StartSendingMethod extends RemoteMessage {
            public StartSendingMethod(CanMessageDataModel model) {
                // The JSON is taken at construction, so the message keeps the model's content as
                // it was when the message was built.
                super(METHOD_START_SENDING, GsonConvertFactory.getInstance().toJson(model));
            }
        }

        public static class SendOnceMethod extends RemoteMessage {
            public SendOnceMethod(CanMessageDataModel model) {
                super(METHOD_SEND_ONCE, GsonConvertFactory.getInstance().toJson(model));
            }
        }
    }
}
