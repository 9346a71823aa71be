package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CanMessageDataModel;

import io.reactivex.ObservableEmitter;

class DefaultCanMessageControllerImpl$1
        extends AbstractController<CanMessageDataModel>.ModelMessageCallback
{

    DefaultCanMessageControllerImpl$1(DefaultCanMessageControllerImpl impl, ObservableEmitter emitter)
    {
        impl.super(emitter);
        this.impl = impl;
    }

    @Override
    protected void onResponse(com.zendador.cloud.platform.strategy.core.framework.datamodel.CanMessageDataModel model) {
        // sending mirrors the response's success. The outcome is always shown as a toast, never an
        // alert, even on failure.
        impl.$model().setSending(model.isSuccessful());
        impl.$model().setResult(model);
        impl.$model().setMessageType(DataModel.MessageType.Toast);
        emitter.onNext(impl.$model());
    }

    private final DefaultCanMessageControllerImpl   impl;
}
