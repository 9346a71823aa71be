package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.privobex.fawjf.ids.framework.controller.OneKeyDiagnoseControllerHandler;

/** Remote message listener: the other side selected an assembly (its index) of the one-key result. */
public abstract class OnOneKeyDiagnoseSelectAssemblyListener extends RemoteMessageListener<Integer> {
    public OnOneKeyDiagnoseSelectAssemblyListener() {
        super(OneKeyDiagnoseControllerHandler.METHOD_SELECT_ASSEMBLY_STYLE, Integer.class);
    }

    @Override
    protected void onReceive(Integer data) {
        onSelectAssemblyStyle(data);
    }

    protected abstract void onSelectAssemblyStyle(Integer index);
}
