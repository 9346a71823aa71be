package com.zendador.cloud.platform.strategy.core.business.api.repository;

import com.zendador.cloud.platform.strategy.core.business.api.repository.action.ExpertActionImpl;

/** Hands out the client API actions the controllers use. */
public class ClientApiProvider {

    private static final ClientApiProvider INSTANCE = new ClientApiProvider();

    private ExpertActionImpl expertAction;

    public static ClientApiProvider getInstance() {
        return INSTANCE;
    }

    public synchronized ExpertActionImpl expertAction() {
        if (expertAction == null) {
            expertAction = new ExpertActionImpl();
        }
        return expertAction;
    }
}
