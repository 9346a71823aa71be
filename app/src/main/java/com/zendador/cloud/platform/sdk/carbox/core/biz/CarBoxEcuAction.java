/*
 * Builds the ECU requests on the shared connection. The two searches send a key under "key".
 * Connecting sends a whole ECU entity. Leaving the ECU takes no arguments.
 */
package com.zendador.cloud.platform.sdk.carbox.core.biz;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxCommand;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxConnection;
import com.zendador.cloud.platform.sdk.carbox.core.result.BoxInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.EcuInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.JsonResult;
import com.zendador.cloud.platform.sdk.carbox.core.result.VehicleInfoJsonResult;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;

/** Finding ECUs / vehicle models by a key and connecting to or leaving an ECU. */
public class CarBoxEcuAction extends CarBoxAction {

    public CarBoxEcuAction(CarBoxConnection connection) {
        super(connection);
    }

    public CarBoxCommand<EcuInfoJsonResult> searchEcu(String key) {
        return command("searchEcu", args("key", key), EcuInfoJsonResult.class);
    }

    public CarBoxCommand<VehicleInfoJsonResult> searchVehicleModel(String key) {
        return command("searchVehicleModel", args("key", key), VehicleInfoJsonResult.class);
    }

    public CarBoxCommand<BoxInfoJsonResult> connectSearchEcu(EcuInfoEntity ecu) {
        // The method name differs from the command sent, "connectEcu". The entity is serialized
        // whole as args, so it can be taken directly from a searchEcu result.
        return command("connectEcu", ecu, BoxInfoJsonResult.class);
    }

    public CarBoxCommand<JsonResult> disconnectEcu() {
        return command("disconnectEcu", null, JsonResult.class);
    }
}
