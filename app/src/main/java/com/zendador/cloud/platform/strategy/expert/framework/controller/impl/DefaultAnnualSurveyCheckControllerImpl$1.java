package com.zendador.cloud.platform.strategy.expert.framework.controller.impl;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.AnnualSurveyReportDataModel;

import io.reactivex.ObservableEmitter;

class DefaultAnnualSurveyCheckControllerImpl$1
        extends AbstractController<AnnualSurveyReportDataModel>.ModelMessageCallback
{

    /**
     * Constructing the inner callback needs the enclosing controller instance. The instance is
     * also kept so that $model() reaches that controller's model.
     */
    DefaultAnnualSurveyCheckControllerImpl$1(DefaultAnnualSurveyCheckControllerImpl impl, ObservableEmitter emitter) {
        impl.super(emitter);
        this.impl = impl;
    }

    @Override
    protected void onResponse(com.zendador.cloud.platform.strategy.core.framework.datamodel.AnnualSurveyReportDataModel model) {
        impl.$model().setResult(model);
        // A failed response leaves the DTC list, ready-state list, check-result list and VIN from
        // any earlier response in place.
        if(!model.isSuccessful()) {
            impl.$model().setMessageType(DataModel.MessageType.Alert);
            emitter.onNext(impl.$model());
            return;
        }

        impl.$model().setDtcList(model.getDtcList());
        impl.$model().setReadyStateItemList(model.getReadyStateItemList());
        impl.$model().setItemCheckResultList(model.getItemCheckResultList());
        impl.$model().setVin(model.getVin());

        emitter.onNext(impl.$model());
    }

    private final DefaultAnnualSurveyCheckControllerImpl     impl;
}
