/*
 * Gives the vehicle-check action name and the shared web-view route. The checks, the token and the
 * extras are handled by the inherited executor steps.
 */
package com.privobex.fawjf.sdk.action.driver;

import com.privobex.fawjf.sdk.action.RouterActionExecutor;

/** Opens app$comm_web_view for RXDVehicleCheckAction. */
public class RXDVehicleCheckExecutor extends RouterActionExecutor<RXDVehicleCheckAction> {
    @Override
    protected String obtainActionName(RXDVehicleCheckAction action) {
        return "rxd/driver/vehicle_check";
    }

    @Override
    protected String obtainRouterName(RXDVehicleCheckAction action) {
        return "app$comm_web_view";
    }
}
