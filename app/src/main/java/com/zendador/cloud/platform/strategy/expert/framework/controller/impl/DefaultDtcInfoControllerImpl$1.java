package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;

import io.reactivex.ObservableEmitter;

class DefaultDtcInfoControllerImpl$1
        extends AbstractController<DtcInfoDataModel>.ModelMessageCallback
{

    DefaultDtcInfoControllerImpl$1(DefaultDtcInfoControllerImpl impl, ObservableEmitter emitter) {
        impl.super(emitter);
        this.impl = impl;
    }

    @Override
    protected void onResponse(DtcInfoDataModel model) {
        impl.$model().setResult(model);
        if (model.isSuccessful()) {
            impl.$model().setSource(model.getSource());
            impl.$model().setIsCanClear(model.isCanClear());
            impl.$model().setSelectedItemId(model.getSelectedItemId());
            impl.$model().setSelectedItem(model.getSelectedItem());
            impl.$model().setFreezeFrames(model.getFreezeFrames());
        }
        emitter.onNext(impl.$model());
    }

    private final DefaultDtcInfoControllerImpl      impl;
}
