/*
 * Ties parameter-template actions to remote message method names. Each constant pairs the
 * controller name with an action, each register method hands a typed listener to MessageHandler,
 * and the nested Methods classes build outgoing RemoteMessages. The two outgoing kinds carry the
 * whole TestTemplateDataModel serialised to JSON by GsonConvertFactory, under the list-parameters
 * or work-condition-range name. The class holds no state and cannot be instantiated, so all its
 * use goes through static members.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnTestTemplateReadParametersListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnTestTemplateSelectAllListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnTestTemplateSelectCurveListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnTestTemplateSelectParameterListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnTestTemplateSelectTemplateListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnTestTemplateShowToChartListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnWorkConditionRangeListener;

/** Remote messages of the parameter template controller, one per panel action. */
public final class TestTemplateControllerHandler {
    /**
     * Each name takes the form controller name, dot, method name, matching the method names of
     * RmiTestTemplateController. Sender and receiver must use the same strings, so renaming one
     * breaks the pairing.
     */
    public static final String METHOD_LIST_PARAMETERS = "testTemplateController.listParameters";
    public static final String METHOD_SELECT_ALL = "testTemplateController.selectAll";
    public static final String METHOD_SELECT_PARAMETER = "testTemplateController.selectParameter";
    public static final String METHOD_SELECT_CURVE = "testTemplateController.selectCurve";
    public static final String METHOD_SHOW_TO_CHART = "testTemplateController.showToChart";
    public static final String METHOD_SELECT_TEMPLATE = "testTemplateController.selectTemplate";
    public static final String METHOD_QUERY_WORK_CONDITION_RANGE = "testTemplateController.queryWorkConditionRange";

    /**
     * The private constructor stops instantiation, since only static members are meant to be used.
     */
    private TestTemplateControllerHandler() {
    }

    /**
     * Each register method passes its listener straight to MessageHandler. The listener's
     * parameter type is all that differs between them, so a listener can only be handed to the
     * method matching its type.
     */
    public static void registerListParametersListener(OnTestTemplateReadParametersListener listener) {
        MessageHandler.registerListener(listener);
    }

    public static void registerSelectAllListener(OnTestTemplateSelectAllListener listener) {
        MessageHandler.registerListener(listener);
    }

    public static void registerSelectParameterListener(OnTestTemplateSelectParameterListener listener) {
        MessageHandler.registerListener(listener);
    }

    public static void registerSelectCurveListener(OnTestTemplateSelectCurveListener listener) {
        MessageHandler.registerListener(listener);
    }

    public static void registerShowToChartListener(OnTestTemplateShowToChartListener listener) {
        MessageHandler.registerListener(listener);
    }

    public static void registerSelectTemplateListener(OnTestTemplateSelectTemplateListener listener) {
        MessageHandler.registerListener(listener);
    }

    public static void registerQueryWorkConditionRangeListener(OnWorkConditionRangeListener listener) {
        MessageHandler.registerListener(listener);
    }

    /**
     * Holder for the outgoing message classes. It cannot be instantiated.
     */
    public static final class Methods {
        private Methods() {
        }

        /** The listed parameters (and work conditions) for the other device. */
        public static class ListParametersMethod extends RemoteMessage {
            /**
             * Serialises the whole model, not just its parameter list, so the message data holds
             * every field Gson writes for that model.
             */
            public ListParametersMethod(TestTemplateDataModel model) {
                super(METHOD_LIST_PARAMETERS, GsonConvertFactory.getInstance().toJson(model));
            }
        }

        /** The ranges of the chosen work condition for the other device. */
        public static class QueryWorkConditionRangeMethod extends RemoteMessage {
            /**
             * Same shape as ListParametersMethod. Only the method name differs, so the two
             * messages are told apart by name alone.
             */
            public QueryWorkConditionRangeMethod(TestTemplateDataModel model) {
                super(METHOD_QUERY_WORK_CONDITION_RANGE, GsonConvertFactory.getInstance().toJson(model));
            }
        }
    }
}
