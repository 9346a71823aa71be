/*
 * Sends a detection report action to the common web-view router under the action name
 * "rxd/technician/detection_report". Both names are constants and never depend on the action's
 * fields.
 */
package com.privobex.fawjf.sdk.action.technician;

import com.privobex.fawjf.sdk.action.RouterActionExecutor;

/** Opens app$comm_web_view for RXDDetectionReportAction. */
public class RXDDetectionReportExecutor extends RouterActionExecutor<RXDDetectionReportAction> {
    @Override
    protected String obtainActionName(RXDDetectionReportAction action) {
        return "rxd/technician/detection_report";
    }

    @Override
    protected String obtainRouterName(RXDDetectionReportAction action) {
        return "app$comm_web_view";
    }
}
