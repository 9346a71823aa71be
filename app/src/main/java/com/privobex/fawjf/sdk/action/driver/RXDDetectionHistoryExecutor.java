/*
 * Supplies only the action name and the shared web-view route. The checks and progress come from
 * BaseActionExecutor, and RouterActionExecutor passes the parameters as extras.
 */
package com.privobex.fawjf.sdk.action.driver;

import com.privobex.fawjf.sdk.action.RouterActionExecutor;

/** Opens app$comm_web_view for RXDDetectionHistoryAction. */
public class RXDDetectionHistoryExecutor extends RouterActionExecutor<RXDDetectionHistoryAction> {
    @Override
    protected String obtainActionName(RXDDetectionHistoryAction action) {
        return "rxd/driver/detection_history";
    }

    @Override
    protected String obtainRouterName(RXDDetectionHistoryAction action) {
        return "app$comm_web_view";
    }
}
