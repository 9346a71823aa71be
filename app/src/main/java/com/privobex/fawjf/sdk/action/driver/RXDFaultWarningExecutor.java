/*
 * Gives the fault-warning action name and the shared web-view route. The registration check, the
 * token and the extras come from the executor bases.
 */
package com.privobex.fawjf.sdk.action.driver;

import com.privobex.fawjf.sdk.action.RouterActionExecutor;

/** Opens app$comm_web_view for RXDFaultWarningAction. */
public class RXDFaultWarningExecutor extends RouterActionExecutor<RXDFaultWarningAction> {
    @Override
    protected String obtainActionName(RXDFaultWarningAction action) {
        return "rxd/driver/fault_warning";
    }

    @Override
    protected String obtainRouterName(RXDFaultWarningAction action) {
        return "app$comm_web_view";
    }
}
