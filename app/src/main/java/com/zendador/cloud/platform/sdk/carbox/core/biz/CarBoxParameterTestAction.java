/*
 * Builds the box commands for live-data parameters: listing what the ECU offers, starting a
 * monitor, reading its values and stopping it. Each method returns a CarBoxCommand made by the
 * inherited command helper. Only startParameterMonitor reshapes its input, reducing arbitrary
 * beans to a list of sids before sending. The read and stop commands send no arguments of their
 * own.
 */
package com.zendador.cloud.platform.sdk.carbox.core.biz;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxCommand;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.ParameterInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.ParameterMonitorInfoResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.ParameterMonitorType;

import java.util.ArrayList;
import java.util.List;

/** The connected ECU's live-data parameters and their monitoring. */
public class CarBoxParameterTestAction extends CarBoxAction {

    private static final Gson GSON = new Gson();

    public CarBoxParameterTestAction(CarBoxConnection connection) {
        super(connection);
    }

    public CarBoxCommand<ParameterInfoJsonResult> readParameterInfo() {
        return command("readParameterInfo", null, ParameterInfoJsonResult.class);
    }

    /** Monitors the given parameters: any beans with an int "sid" (parameter entities or items). */
    public CarBoxCommand<JsonResult> startParameterMonitor(ParameterMonitorType type, List<?> parameters) {
        List<Integer> sids = new ArrayList<>();
        for (Object parameter : parameters) {
            // Going through a JSON tree lets any bean type with a sid field be handled alike. A
            // bean that does not serialise to a JSON object makes getAsJsonObject throw.
            JsonElement sid = GSON.toJsonTree(parameter).getAsJsonObject().get("sid");
            // Beans without a sid are skipped silently, so the list can be shorter than
            // parameters. For example, entities with sid 5 and 7 plus one bean lacking sid give
            // [5, 7].
            if (sid != null) {
                sids.add(sid.getAsInt());
            }
        }
        return command("startParameterMonitor", args("type", type, "sids", sids), JsonResult.class);
    }

    public CarBoxCommand<ParameterMonitorInfoResult> obtainParameterMonitorResult() {
        return command("readParameterMonitor", null, ParameterMonitorInfoResult.class);
    }

    public CarBoxCommand<JsonResult> stopParameterMonitor() {
        return command("stopParameterMonitor", null, JsonResult.class);
    }
}
