/*
 * Names the ECU coding controller's read and write methods and builds their messages. Each one
 * carries the CodeInfoDataModel as JSON from the shared Gson factory, so only the method name
 * separates a read from a write.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CodeInfoDataModel;

/** Remote messages of the ECU coding controller: read and write. */
public final class CodeInfoControllerHandler {
    public static final String METHOD_READ = "codeInfoController.readCodeInfo";
    public static final String METHOD_WRITE = "codeInfoController.writeCodeInfo";

    private CodeInfoControllerHandler() {
    }

    public static final class Methods {
        private Methods() {
        }

        public static class ReadMethod extends RemoteMessage {
            public ReadMethod(CodeInfoDataModel model) {
                super(METHOD_READ, GsonConvertFactory.getInstance().toJson(model));
            }
        }

        public static class WriteMethod extends RemoteMessage {
            /**
             * The model is turned into JSON here, so any values to be written must already be on
             * it when the message is built.
             */
            public WriteMethod(CodeInfoDataModel model) {
                super(METHOD_WRITE, GsonConvertFactory.getInstance().toJson(model));
            }
        }
    }
}
