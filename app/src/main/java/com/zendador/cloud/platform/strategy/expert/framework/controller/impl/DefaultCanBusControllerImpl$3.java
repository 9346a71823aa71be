package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CanBusDataModel;

import io.reactivex.ObservableEmitter;

class DefaultCanBusControllerImpl$3
        extends AbstractController<CanBusDataModel>.ModelMessageCallback
{

    DefaultCanBusControllerImpl$3(DefaultCanBusControllerImpl impl, ObservableEmitter emitter) {
        impl.super(emitter);
        this.impl = impl;
    }

    @Override
    protected void onResponse(com.zendador.cloud.platform.strategy.core.framework.datamodel.CanBusDataModel model) {
        // Opened is cleared whatever the outcome, and hasOnceOpened is left as it was. Only the
        // alert flag tells success from failure.
        impl.$model().setOpened(Boolean.FALSE);
        impl.$model().setResult(model);
        impl.$model().setMessageAlert(!model.isSuccessful());
        emitter.onNext(impl.$model());
    }

    private final DefaultCanBusControllerImpl     impl;
}
