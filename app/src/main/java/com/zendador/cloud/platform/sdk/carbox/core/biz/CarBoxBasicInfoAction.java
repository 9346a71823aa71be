/*
 * Wraps the argument-free "readBasicInfo" request and parses its reply as BasicInfoJsonResult.
 */
package com.zendador.cloud.platform.sdk.carbox.core.biz;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxCommand;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.result.BasicInfoJsonResult;

/** The connected ECU's basic facts (VIN, fuel type, ...). */
public class CarBoxBasicInfoAction extends CarBoxAction {

    public CarBoxBasicInfoAction(CarBoxConnection connection) {
        super(connection);
    }

    public CarBoxCommand<BasicInfoJsonResult> readBasicInfo() {
        return command("readBasicInfo", null, BasicInfoJsonResult.class);
    }
}
