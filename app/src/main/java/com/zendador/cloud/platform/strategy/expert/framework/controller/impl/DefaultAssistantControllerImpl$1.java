package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.AssistantDataModel;

import io.reactivex.ObservableEmitter;

class DefaultAssistantControllerImpl$1
        extends AbstractController<AssistantDataModel>.ResponseMessageCallback
{

    DefaultAssistantControllerImpl$1(DefaultAssistantControllerImpl impl, ObservableEmitter emitter) {
        impl.super(emitter);
        this.impl = impl;
    }

    @Override
    public void onSuccessMessage(RemoteMessage message) {
        impl.$model().setSuccessful(Boolean.TRUE);
        emitter.onNext(impl.$model());
    }

    private final DefaultAssistantControllerImpl     impl;
}
