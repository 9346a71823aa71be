/*
 * Unlike the web-view executors, this one routes to diagnostic_device. The registration and token
 * checks and the parameter extras still come from the shared executor bases.
 */
package com.privobex.fawjf.sdk.action.technician;

import com.privobex.fawjf.sdk.action.RouterActionExecutor;

/** Opens diagnostic_device for RXDAdvanceDetectionAction. */
public class RXDAdvanceDetectionExecutor extends RouterActionExecutor<RXDAdvanceDetectionAction> {
    @Override
    protected String obtainActionName(RXDAdvanceDetectionAction action) {
        return "rxd/technician/advance_detection";
    }

    @Override
    protected String obtainRouterName(RXDAdvanceDetectionAction action) {
        return "diagnostic_device";
    }
}
