/*
 * Reads the ECU's coding values and writes them back. Both use the shared connection and return
 * commands that are sent only when executed.
 */
package com.zendador.cloud.platform.sdk.carbox.core.biz;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxCommand;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.result.CodeInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;

/** The connected ECU's coding values. */
public class CarBoxCodeInfoAction extends CarBoxAction {

    public CarBoxCodeInfoAction(CarBoxConnection connection) {
        super(connection);
    }

    public CarBoxCommand<CodeInfoJsonResult> readCodeInfo() {
        return command("readCodeInfo", null, CodeInfoJsonResult.class);
    }

    /** Writes the values of the entries in infos (matched by code). */
    public CarBoxCommand<JsonResult> writeCodeInfo(CodeInfoJsonResult infos) {
        // The whole result object is sent as the request's args, so a CodeInfoJsonResult from
        // readCodeInfo can be edited and passed straight back.
        return command("writeCodeInfo", infos, JsonResult.class);
    }
}
