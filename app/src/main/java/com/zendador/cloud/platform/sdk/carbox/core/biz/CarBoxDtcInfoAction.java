/*
 * Builds three DTC requests on the shared connection. Reading and clearing take a DtcType, sent
 * under "type". The freeze-frame read takes the DTC id, sent under "id".
 */
package com.zendador.cloud.platform.sdk.carbox.core.biz;

import com.google.gson.reflect.TypeToken;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxCommand;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.result.CarBoxResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.DtcResultJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.FrameInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;

/** Reading and clearing the connected ECU's DTCs and reading a DTC's freeze frame. */
public class CarBoxDtcInfoAction extends CarBoxAction {

    public CarBoxDtcInfoAction(CarBoxConnection connection) {
        super(connection);
    }

    public CarBoxCommand<DtcResultJsonResult> readDtc(DtcType type) {
        return command("readDtc", args("type", type), DtcResultJsonResult.class);
    }

    /** The result's content is the box's text answer. */
    public CarBoxCommand<CarBoxResult<String>> clearDtc(DtcType type) {
        // The anonymous TypeToken subclass keeps the generic parameter String, which the class
        // literal CarBoxResult.class would lose.
        return command("clearDtc", args("type", type), new TypeToken<CarBoxResult<String>>() { }.getType());
    }

    public CarBoxCommand<FrameInfoJsonResult> readFrameInfo(String dtcId) {
        return command("readFrameInfo", args("id", dtcId), FrameInfoJsonResult.class);
    }
}
