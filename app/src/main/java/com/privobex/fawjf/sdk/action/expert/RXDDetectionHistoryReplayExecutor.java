/*
 * Names the expert replay action and sends it to the shared web-view route. The registration and
 * token checks and the extras come from RouterActionExecutor and BaseActionExecutor.
 */
package com.privobex.fawjf.sdk.action.expert;

import com.privobex.fawjf.sdk.action.RouterActionExecutor;

/** Opens app$comm_web_view for RXDDetectionHistoryReplayAction. */
public class RXDDetectionHistoryReplayExecutor extends RouterActionExecutor<RXDDetectionHistoryReplayAction> {
    @Override
    protected String obtainActionName(RXDDetectionHistoryReplayAction action) {
        return "rxd/expert/detection_history_replay";
    }

    @Override
    protected String obtainRouterName(RXDDetectionHistoryReplayAction action) {
        return "app$comm_web_view";
    }
}
