package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.BasicInfoDataModel;

import io.reactivex.ObservableEmitter;

class DefaultBasicInfoControllerImpl$1
        extends AbstractController<BasicInfoDataModel>.ModelMessageCallback
{

    DefaultBasicInfoControllerImpl$1(DefaultBasicInfoControllerImpl impl, ObservableEmitter emitter) {
        impl.super(emitter);
        this.impl = impl;
    }

    @Override
    protected void onResponse(com.zendador.cloud.platform.strategy.core.framework.datamodel.BasicInfoDataModel model) {
        impl.$model().setResult(model);
        // There is no early return on failure. The infos are replaced from the response even when
        // it failed, with the alert set.
        if (!model.isSuccessful()) {
            impl.$model().setMessageType(DataModel.MessageType.Alert);
        }

        impl.$model().setInfos(model.getSource());
        emitter.onNext(impl.$model());
    }

    private final DefaultBasicInfoControllerImpl      impl;
}
