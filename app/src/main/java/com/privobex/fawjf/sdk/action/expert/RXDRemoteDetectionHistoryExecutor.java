/*
 * Names the expert remote-history action and sends it to the shared web-view route. Registration
 * and token checks and the extras come from the inherited executor bases.
 */
package com.privobex.fawjf.sdk.action.expert;

import com.privobex.fawjf.sdk.action.RouterActionExecutor;

/** Opens app$comm_web_view for RXDRemoteDetectionHistoryAction. */
public class RXDRemoteDetectionHistoryExecutor extends RouterActionExecutor<RXDRemoteDetectionHistoryAction> {
    @Override
    protected String obtainActionName(RXDRemoteDetectionHistoryAction action) {
        return "rxd/expert/remote_detection_history";
    }

    @Override
    protected String obtainRouterName(RXDRemoteDetectionHistoryAction action) {
        return "app$comm_web_view";
    }
}
