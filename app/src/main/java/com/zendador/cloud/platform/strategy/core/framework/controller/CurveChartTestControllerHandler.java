package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterMonitorDataModel;

/** Remote messages of the curve-chart monitors: each recorded sample; the parameter test run on the other device. */
public final class CurveChartTestControllerHandler {
    public static final String METHOD_RECORDING = "curveChartTestController.recording";
    /** The parameter test's monitor asked of the other device: started (with the chosen parameters), a sample, stopped. */
    public static final String METHOD_PARAMETER_TEST_START = "parameterTestController.start";
    public static final String METHOD_PARAMETER_TEST_RECORDING = "parameterTestController.recording";
    public static final String METHOD_PARAMETER_TEST_STOP = "parameterTestController.stop";

    private CurveChartTestControllerHandler() {
    }

    public static final class Methods {
        private Methods() {
        }

        public static class RecordingMethod extends RemoteMessage {
            public RecordingMethod(ParameterMonitorDataModel model) {
                super(METHOD_RECORDING, GsonConvertFactory.getInstance().toJson(model));
            }
        }
    }
}
