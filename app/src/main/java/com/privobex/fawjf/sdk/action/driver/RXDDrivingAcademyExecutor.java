/*
 * Only the two names are given here. Opening the web-view route with the action's parameters,
 * after the registration and token checks, comes from the executor bases.
 */
package com.privobex.fawjf.sdk.action.driver;

import com.privobex.fawjf.sdk.action.RouterActionExecutor;

/** Opens app$comm_web_view for RXDDrivingAcademyAction. */
public class RXDDrivingAcademyExecutor extends RouterActionExecutor<RXDDrivingAcademyAction> {
    @Override
    protected String obtainActionName(RXDDrivingAcademyAction action) {
        return "rxd/driver/driving_academy";
    }

    @Override
    protected String obtainRouterName(RXDDrivingAcademyAction action) {
        return "app$comm_web_view";
    }
}
