package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CanBusDataModel;

import io.reactivex.ObservableEmitter;

class DefaultCanBusControllerImpl$1
        extends AbstractController<CanBusDataModel>.ModelMessageCallback
{

    DefaultCanBusControllerImpl$1(DefaultCanBusControllerImpl impl, ObservableEmitter emitter) {
        impl.super(emitter);
        this.impl = impl;
    }

    @Override
    protected void onResponse(CanBusDataModel model) {
        if (model.isSuccessful()) {
            impl.$model().setOpened(Boolean.TRUE);
            // hasOnceOpened is only ever set to true here. It stays true after a later failure
            // clears opened.
            impl.$model().setHasOnceOpened(Boolean.TRUE);
        } else {
            impl.$model().setOpened(Boolean.FALSE);
        }

        impl.$model().setResult(model);
        // An alert is raised exactly when the response was not successful.
        impl.$model().setMessageAlert(!model.isSuccessful());

        emitter.onNext(impl.$model());
    }

    private final DefaultCanBusControllerImpl      impl;
}
