package com.privobex.fawjf.sdk.action;

import android.os.Bundle;

import com.bless.router.Router;

import java.util.Map;

/** Executor of an action that opens a screen: its route, with the action's parameters as the intent's extras. */
public abstract class RouterActionExecutor<A extends BaseAction> extends BaseActionExecutor<A> {

    protected abstract String obtainRouterName(A action);

    @Override
    protected Object doInBackground(A action) {
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> param : action.getParams().entrySet()) {
            extras.putString(param.getKey(), param.getValue());
        }
        Router.startActivity(action.getContext(), obtainRouterName(action), extras);
        return true;
    }
}
