/*
 * Gathers the remote-message method names of the one-key diagnosis and the registration of their
 * listeners with MessageHandler. Each register method passes its typed listener straight through,
 * so the listener's type decides which message it hears. Methods.CheckEcuChannelsMethod builds the
 * outgoing ECU-channel-check message, carrying a data model serialized to JSON.
 */
package com.privobex.fawjf.ids.framework.controller;

import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.OneKeyDiagnoseDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnOneKeyDiagnoseReadListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnOneKeyDiagnoseSelectAssemblyListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnOneKeyDiagnoseSelectItemListener;
import com.privobex.fawjf.ids.framework.msg.listeners.OnCheckEcuChannelsListener;
import com.privobex.fawjf.ids.framework.msg.listeners.OnPrepareFinishListener;

/** Remote messages of the one-key diagnosis. */
public final class OneKeyDiagnoseControllerHandler {
    /**
     * Each name is the controller name, a dot and the call, in the same form as
     * OneKeyDiagnoseController.METHOD_PREPARE_FINISH. Sender and receiver must use the identical
     * text.
     */
    public static final String METHOD_CHECK_ECU_CHANNELS = "oneKeyDiagnoseController.checkEcuChannels";
    public static final String METHOD_READ_VEHICLE_DTC_INFO = "oneKeyDiagnoseController.readVehicleDtcInfo";
    public static final String METHOD_SELECT_ASSEMBLY_STYLE = "oneKeyDiagnoseController.selectAssemblyStyle";
    public static final String METHOD_SELECT_VEHICLE_DTC_ITEM = "oneKeyDiagnoseController.selectVehicleDtcItem";

    /**
     * The private constructor allows no instances; only the static members are used.
     */
    private OneKeyDiagnoseControllerHandler() {
    }

    public static void registerPrepareFinishListener(OnPrepareFinishListener listener) {
        MessageHandler.registerListener(listener);
    }

    public static void registerCheckEcuChannelsListener(OnCheckEcuChannelsListener listener) {
        MessageHandler.registerListener(listener);
    }

    public static void registerReadVehicleDtcInfoListener(OnOneKeyDiagnoseReadListener listener) {
        MessageHandler.registerListener(listener);
    }

    public static void registerSelectAssemblyStyleListener(OnOneKeyDiagnoseSelectAssemblyListener listener) {
        MessageHandler.registerListener(listener);
    }

    public static void registerSelectVehicleDtcItemListener(OnOneKeyDiagnoseSelectItemListener listener) {
        MessageHandler.registerListener(listener);
    }

    public static final class Methods {
        private Methods() {
        }

        /** Without a model: the request to check the ECU channels; with one: the check's outcome. */
        public static class CheckEcuChannelsMethod extends RemoteMessage {
            /**
             * Delegates with a new, empty model, so the payload is always JSON text and never
             * null.
             */
            public CheckEcuChannelsMethod() {
                this(new OneKeyDiagnoseDataModel());
            }

            public CheckEcuChannelsMethod(OneKeyDiagnoseDataModel model) {
                // The model is converted to JSON with the shared Gson converter at construction,
                // so later changes to the model object are not carried in this message.
                super(METHOD_CHECK_ECU_CHANNELS, GsonConvertFactory.getInstance().toJson(model));
            }
        }
    }
}
