/*
 * Defines the remote method names of the annual-survey car info form and the RemoteMessage
 * subclasses that carry them. Each message pairs one method name with the form's data model,
 * turned into JSON by the shared Gson factory, and carries no payload when the model is null. The
 * four query messages (ECU connect state, engine state, fuel type, VIN) can also be built without
 * arguments. The UI update has only the constructor that takes a model. Neither the outer class
 * nor its Methods holder can be instantiated.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.AnnualSurveyCarInfoFormDataModel;

/** Remote messages of the annual-survey car info form: the expert asks, the technician device answers with its model. */
public final class AnnualSurveyCarInfoFormControllerHandler {
    /**
     * Every name is "annualSurveyCarInfoFormController." followed by the action. The constructors
     * below pass these names as the message method.
     */
    public static final String METHOD_UPDATE_UI = "annualSurveyCarInfoFormController.updateUI";
    public static final String METHOD_GET_ECU_CONNECT_STATE = "annualSurveyCarInfoFormController.getEcuConnectState";
    public static final String METHOD_GET_ENGINE_STATE = "annualSurveyCarInfoFormController.getEngineState";
    public static final String METHOD_GET_FUEL_TYPE = "annualSurveyCarInfoFormController.getFuelType";
    public static final String METHOD_GET_VIN_CODE = "annualSurveyCarInfoFormController.getVinCode";

    private AnnualSurveyCarInfoFormControllerHandler() {
    }

    /**
     * A null model gives a null payload here instead of being handed to the serializer, so
     * messages built without a model carry no JSON. The text is taken when the message is built,
     * so later changes to the model do not alter it.
     */
    private static String json(AnnualSurveyCarInfoFormDataModel model) {
        return model == null ? null : GsonConvertFactory.getInstance().toJson(model);
    }

    public static final class Methods {
        private Methods() {
        }

        /**
         * The model is turned into JSON inside the constructor, so the message holds the form
         * state as it was when the message was built.
         */
        public static class UpdateUIMethod extends RemoteMessage {
            public UpdateUIMethod(AnnualSurveyCarInfoFormDataModel model) {
                super(METHOD_UPDATE_UI, json(model));
            }
        }

        public static class GetEcuConnectStateMethod extends RemoteMessage {
            /**
             * Delegates with a null model, so this query goes out with no payload.
             */
            public GetEcuConnectStateMethod() {
                this(null);
            }

            public GetEcuConnectStateMethod(AnnualSurveyCarInfoFormDataModel model) {
                super(METHOD_GET_ECU_CONNECT_STATE, json(model));
            }
        }

        public static class GetEngineStateMethod extends RemoteMessage {
            public GetEngineStateMethod() {
                this(null);
            }

            public GetEngineStateMethod(AnnualSurveyCarInfoFormDataModel model) {
                super(METHOD_GET_ENGINE_STATE, json(model));
            }
        }

        public static class GetFuelTypeMethod extends RemoteMessage {
            public GetFuelTypeMethod() {
                this(null);
            }

            public GetFuelTypeMethod(AnnualSurveyCarInfoFormDataModel model) {
                super(METHOD_GET_FUEL_TYPE, json(model));
            }
        }

        public static class GetVinCodeMethod extends RemoteMessage {
            public GetVinCodeMethod() {
                this(null);
            }

            public GetVinCodeMethod(AnnualSurveyCarInfoFormDataModel model) {
                super(METHOD_GET_VIN_CODE, json(model));
            }
        }
    }
}
