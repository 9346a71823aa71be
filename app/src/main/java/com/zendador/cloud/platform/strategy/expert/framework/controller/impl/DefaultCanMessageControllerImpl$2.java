package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CanMessageDataModel;

import io.reactivex.ObservableEmitter;

class DefaultCanMessageControllerImpl$2
        extends AbstractController<CanMessageDataModel>.ModelMessageCallback
{

    DefaultCanMessageControllerImpl$2(DefaultCanMessageControllerImpl impl, ObservableEmitter emitter)
    {
        impl.super(emitter);
        this.impl = impl;
    }

    @Override
    protected void onResponse(com.zendador.cloud.platform.strategy.core.framework.datamodel.CanMessageDataModel model) {
        // Only the result is copied. The sending flag and the other model fields keep their
        // current values.
        impl.$model().setResult(model);
        emitter.onNext(impl.$model());
    }

    private final DefaultCanMessageControllerImpl   impl;
}
