/*
 * Names the INI info controller's read and write methods, passes their listeners to the shared
 * MessageHandler, and builds their messages. Both messages carry the IniInfoDataModel as JSON from
 * the shared Gson factory, so only the method name separates a read from a write. The two register
 * methods differ only in the listener type they accept.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnIniInfoReadListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnIniInfoWriteListener;

/** Remote messages of the INI info controller: read and write. */
public final class IniInfoControllerHandler {
    public static final String METHOD_READ_INI_INFO = "iniInfoController.readIniInfo";
    public static final String METHOD_WRITE_INI_INFO = "iniInfoController.writeIniInfo";

    private IniInfoControllerHandler() {
    }

    /**
     * Passes the read listener to the shared MessageHandler; the write listener below goes through
     * the same call.
     */
    public static void registerReadIniInfoListener(OnIniInfoReadListener listener) {
        MessageHandler.registerListener(listener);
    }

    public static void registerWriteIniInfoListener(OnIniInfoWriteListener listener) {
        MessageHandler.registerListener(listener);
    }

    public static final class Methods {
        private Methods() {
        }

        public static class ReadIniInfoMethod extends RemoteMessage {
            public ReadIniInfoMethod(IniInfoDataModel model) {
                super(METHOD_READ_INI_INFO, GsonConvertFactory.getInstance().toJson(model));
            }
        }

        public static class WriteIniInfoMethod extends RemoteMessage {
            /**
             * The model is turned into JSON at construction, so the values to write must be set on
             * it before the message is created.
             */
            public WriteIniInfoMethod(IniInfoDataModel model) {
                super(METHOD_WRITE_INI_INFO, GsonConvertFactory.getInstance().toJson(model));
            }
        }
    }
}
