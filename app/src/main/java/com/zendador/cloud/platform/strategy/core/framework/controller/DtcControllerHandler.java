/*
 * Holds the six DTC controller method names and one RemoteMessage subclass for each of them. Every
 * message carries the DtcInfoDataModel as JSON from the shared Gson factory, so the method name
 * alone chooses the action: read codes, clear them, read freeze frames or sub freeze frames,
 * select an item, or close an item. Close-item is the only method with a listener hook, and that
 * hook is registered on the shared MessageHandler.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnDtcCloseItemListener;

/** Remote messages of the DTC controller, each carrying its data model. */
public final class DtcControllerHandler {
    public static final String METHOD_READ_DTC = "dtcController.readDtc";
    public static final String METHOD_CLEAR_DTC = "dtcController.clearDtc";
    public static final String METHOD_READ_FREEZE_FRAME = "dtcController.readFreezeFrame";
    public static final String METHOD_SELECT_DTC_ITEM = "dtcController.selectDtcItem";
    public static final String METHOD_READ_SUB_FREEZE_FRAME = "dtcController.readSubFreezeFrame";
    public static final String METHOD_CLOSE_ITEM = "dtcController.closeItem";

    private DtcControllerHandler() {
    }

    /**
     * Passes the listener to the shared MessageHandler; this is the only DTC method with a
     * registration hook here.
     */
    public static void registerCloseItemListener(OnDtcCloseItemListener listener) {
        MessageHandler.registerListener(listener);
    }

    public static final class Methods {
        private Methods() {
        }

        public static class ReadDtcMethod extends RemoteMessage {
            public ReadDtcMethod(DtcInfoDataModel model) {
                super(METHOD_READ_DTC, GsonConvertFactory.getInstance().toJson(model));
            }
        }

        public static class ClearDtcMethod extends RemoteMessage {
            public ClearDtcMethod(DtcInfoDataModel model) {
                super(METHOD_CLEAR_DTC, GsonConvertFactory.getInstance().toJson(model));
            }
        }

        public static class ReadFreezeFrameMethod extends RemoteMessage {
            public ReadFreezeFrameMethod(DtcInfoDataModel model) {
                super(METHOD_READ_FREEZE_FRAME, GsonConvertFactory.getInstance().toJson(model));
            }
        }

        public static class SelectDtcItemMethod extends RemoteMessage {
            /**
             * The JSON is taken at construction, so the message carries whatever selection the
             * model holds at that moment.
             */
            public SelectDtcItemMethod(DtcInfoDataModel model) {
                super(METHOD_SELECT_DTC_ITEM, GsonConvertFactory.getInstance().toJson(model));
            }
        }

        public static class ReadSubFreezeFrameMethod extends RemoteMessage {
            /**
             * Same payload as the freeze-frame read; only the method name tells the two apart.
             */
            public ReadSubFreezeFrameMethod(DtcInfoDataModel model) {
                super(METHOD_READ_SUB_FREEZE_FRAME, GsonConvertFactory.getInstance().toJson(model));
            }
        }

        public static class CloseItemMethod extends RemoteMessage {
            public CloseItemMethod(DtcInfoDataModel model) {
                super(METHOD_CLOSE_ITEM, GsonConvertFactory.getInstance().toJson(model));
            }
        }
    }
}
