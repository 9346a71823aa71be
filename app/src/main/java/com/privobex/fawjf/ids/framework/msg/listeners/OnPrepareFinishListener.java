/*
 * Turns a METHOD_PREPARE_FINISH message into a prepareFinish() call.
 */
package com.privobex.fawjf.ids.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.RemoteMessageListener;
import com.privobex.fawjf.ids.framework.controller.OneKeyDiagnoseController;

/** Remote message listener: the other side finished preparing the one-key read. */
public abstract class OnPrepareFinishListener extends RemoteMessageListener<Object> {
    public OnPrepareFinishListener() {
        super(OneKeyDiagnoseController.METHOD_PREPARE_FINISH, Object.class);
    }

    @Override
    protected void onReceive(Object data) {
        prepareFinish();
    }

    protected abstract void prepareFinish();
}
