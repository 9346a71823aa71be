package com.zendador.cloud.platform.sdk.carbox.core.biz;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxCommand;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.result.IniInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;

/** The connected ECU's INI (configuration) entries. */
public class CarBoxIniInfoAction extends CarBoxAction {

    public CarBoxIniInfoAction(CarBoxConnection connection) {
        super(connection);
    }

    public CarBoxCommand<IniInfoJsonResult> readIniInfo() {
        return command("readIniInfo", null, IniInfoJsonResult.class);
    }

    /** Writes the values of the entries in infos (matched by code). */
    public CarBoxCommand<JsonResult> writeIniInfo(IniInfoJsonResult infos) {
        return command("writeIniInfo", infos, JsonResult.class);
    }
}
