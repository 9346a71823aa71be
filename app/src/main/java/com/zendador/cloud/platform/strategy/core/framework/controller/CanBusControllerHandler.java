/*
 * Names the CAN bus controller's open and close methods and builds their messages. Open carries
 * the CanBusDataModel as JSON from the shared Gson factory; close carries no payload.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CanBusDataModel;

/** Remote messages of the CAN bus: the expert asks, the technician device answers with its model. */
public final class CanBusControllerHandler {
    public static final String METHOD_OPEN = "canBusController.open";
    public static final String METHOD_CLOSE = "canBusController.close";

    private CanBusControllerHandler() {
    }

    public static final class Methods {
        private Methods() {
        }

        public static class OpenMethod extends RemoteMessage {
            /**
             * The model is turned into JSON inside the constructor, so later changes to it do not
             * affect a message that is already built.
             */
            public OpenMethod(CanBusDataModel model) {
                super(METHOD_OPEN, GsonConvertFactory.getInstance().toJson(model));
            }
        }

        public static class CloseMethod extends RemoteMessage {
            public CloseMethod() {
                super(METHOD_CLOSE, null);
            }
        }
    }
}
