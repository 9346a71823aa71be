/*
 * One shared provider creates each action lazily on first request, then hands back that same
 * instance on every later call.
 */
package com.zendador.cloud.platform.strategy.core.business.api.repository;

import com.zendador.cloud.platform.strategy.core.business.api.repository.action.ExpertActionImpl;
import com.zendador.cloud.platform.strategy.core.business.api.repository.action.UserActionImpl;

/** Hands out the client API actions the controllers use. */
public class ClientApiProvider {

    private static final ClientApiProvider INSTANCE = new ClientApiProvider();

    private ExpertActionImpl expertAction;
    private UserActionImpl userAction;

    public static ClientApiProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Both getters synchronize on the provider, so concurrent first calls cannot create two
     * instances of an action.
     */
    public synchronized ExpertActionImpl expertAction() {
        if (expertAction == null) {
            expertAction = new ExpertActionImpl();
        }
        return expertAction;
    }

    public synchronized UserActionImpl userAction() {
        if (userAction == null) {
            userAction = new UserActionImpl();
        }
        return userAction;
    }
}
