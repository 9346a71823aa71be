/*
 * Names the rewrite-history query action and sends it to the shared web-view route. The inherited
 * executors handle the checks, the token and the parameter extras.
 */
package com.privobex.fawjf.sdk.action.expert;

import com.privobex.fawjf.sdk.action.RouterActionExecutor;

/** Opens app$comm_web_view for RXDRewriteHistoryQueryAction. */
public class RXDRewriteHistoryQueryExecutor extends RouterActionExecutor<RXDRewriteHistoryQueryAction> {
    @Override
    protected String obtainActionName(RXDRewriteHistoryQueryAction action) {
        return "rxd/expert/rewrite_history_query";
    }

    @Override
    protected String obtainRouterName(RXDRewriteHistoryQueryAction action) {
        return "app$comm_web_view";
    }
}
