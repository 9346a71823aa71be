package com.zendador.cloud.platform.sdk.carbox.core.biz;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxCommand;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.result.CanMonitorInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;

import java.util.List;

/** The CAN bus monitor: frames seen on the bus (only the given CAN ids, or all), and frames sent on it. */
public class CarBoxCanAction extends CarBoxAction {

    public CarBoxCanAction(CarBoxConnection connection) {
        super(connection);
    }

    /** Opens the monitor; its reply carries the DBC messages of the bus. Empty canIds show every frame. */
    public CarBoxCommand<CanMonitorInfoJsonResult> openCanMonitor(List<String> canIds) {
        return command("openCanMonitor", args("canIds", canIds), CanMonitorInfoJsonResult.class);
    }

    /** The frames seen since the last read. */
    public CarBoxCommand<CanMonitorInfoJsonResult> readCanMonitor() {
        return command("readCanMonitor", null, CanMonitorInfoJsonResult.class);
    }

    /** Closes the monitor and ends repeated sending. */
    public CarBoxCommand<JsonResult> closeCanMonitor() {
        return command("closeCanMonitor", null, JsonResult.class);
    }

    /** Sends messages (beans with canId, canData, frameType, frameFormat) once, or repeatedly until the monitor closes. */
    public CarBoxCommand<JsonResult> sendCanMessage(List<?> messages, boolean repeat) {
        return command("sendCanMessage", args("messages", messages, "repeat", repeat), JsonResult.class);
    }
}
