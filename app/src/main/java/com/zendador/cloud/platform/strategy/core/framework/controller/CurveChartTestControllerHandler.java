package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterMonitorDataModel;

/** Remote messages of the curve-chart monitors: each recorded sample. */
public final class CurveChartTestControllerHandler {
    public static final String METHOD_RECORDING = "curveChartTestController.recording";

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
