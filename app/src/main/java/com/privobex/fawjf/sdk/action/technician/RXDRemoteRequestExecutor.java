/*
 * Sends a remote request action to the common web-view router under the fixed action name
 * "rxd/technician/remote_request", whatever the action holds.
 */
package com.privobex.fawjf.sdk.action.technician;

import com.privobex.fawjf.sdk.action.RouterActionExecutor;

/** Opens app$comm_web_view for RXDRemoteRequestAction. */
public class RXDRemoteRequestExecutor extends RouterActionExecutor<RXDRemoteRequestAction> {
    @Override
    protected String obtainActionName(RXDRemoteRequestAction action) {
        return "rxd/technician/remote_request";
    }

    @Override
    protected String obtainRouterName(RXDRemoteRequestAction action) {
        return "app$comm_web_view";
    }
}
