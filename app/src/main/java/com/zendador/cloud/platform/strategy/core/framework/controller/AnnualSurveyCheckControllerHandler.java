package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;

/** Remote messages of the annual-survey ECU check: the expert asks, the technician device answers with its model. */
public final class AnnualSurveyCheckControllerHandler {
    public static final String METHOD_CHECK = "annualSurveyCheckController.check";

    private AnnualSurveyCheckControllerHandler() {
    }

    public static final class Methods {
        private Methods() {
        }

        public static class CheckMethod extends RemoteMessage {
            public CheckMethod() {
                super(METHOD_CHECK, null);
            }
        }
    }
}
