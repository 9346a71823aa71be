/*
 * Sends a vehicle detection action to the common web-view router under the fixed action name
 * "rxd/technician/vehicle_detection", ignoring the action's fields.
 */
package com.privobex.fawjf.sdk.action.technician;

import com.privobex.fawjf.sdk.action.RouterActionExecutor;

/** Opens app$comm_web_view for RXDVehicleDetectionAction. */
public class RXDVehicleDetectionExecutor extends RouterActionExecutor<RXDVehicleDetectionAction> {
    @Override
    protected String obtainActionName(RXDVehicleDetectionAction action) {
        return "rxd/technician/vehicle_detection";
    }

    @Override
    protected String obtainRouterName(RXDVehicleDetectionAction action) {
        return "app$comm_web_view";
    }
}
