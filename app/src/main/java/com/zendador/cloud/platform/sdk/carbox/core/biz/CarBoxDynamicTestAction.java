/*
 * Reads the ECU's dynamic-test information and sets a test. Both are plain commands on the shared
 * connection, sent only when executed.
 */
package com.zendador.cloud.platform.sdk.carbox.core.biz;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxCommand;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.result.DynamicInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicInfoEntity;

/** The connected ECU's dynamic test (e.g. DPF regeneration); its progress comes as notifications. */
public class CarBoxDynamicTestAction extends CarBoxAction {

    public CarBoxDynamicTestAction(CarBoxConnection connection) {
        super(connection);
    }

    public CarBoxCommand<DynamicInfoJsonResult> readDynamicTestInfo() {
        return command("readDynamicTestInfo", null, DynamicInfoJsonResult.class);
    }

    public CarBoxCommand<JsonResult> setTest(DynamicInfoEntity test) {
        // The entity itself is serialized as the request's args, with no wrapping name.
        return command("setTest", test, JsonResult.class);
    }
}
