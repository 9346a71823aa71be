package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;

/** Remote messages of the ECU basic info: the expert asks, the technician device answers with its model. */
public final class BasicInfoControllerHandler {
    public static final String METHOD_READ_BASIC_INFO = "basicInfoController.readBasicInfo";

    private BasicInfoControllerHandler() {
    }

    public static final class Methods {
        private Methods() {
        }

        public static class ReadBasicInfoMethod extends RemoteMessage {
            public ReadBasicInfoMethod() {
                super(METHOD_READ_BASIC_INFO, null);
            }
        }
    }
}
