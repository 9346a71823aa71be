/*
 * Forwards the detail screen's lookup and close to the injected controller and passes results on
 * through the consumer. A lookup error becomes an ordinary result: the consumer gets the shared
 * data model, unsuccessful, without detail and carrying the error message. Callers therefore
 * handle a single path. closeItem passes no error handler.
 */
package com.privobex.fawjf.sdk.framework.mvp.model;

import android.content.Context;

import com.privobex.fawjf.sdk.framework.controller.RmiDtcInfoController;
import com.privobex.fawjf.sdk.framework.datamodel.DtcInfosDataModel;
import com.privobex.fawjf.sdk.framework.mvp.function.IDtcItemFunction;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultModel;
import com.zendador.sdk.knife.annotation.inject.ControllerInject;

/** The DTC detail over "dtcInfoController"; a failed lookup hands on the model without detail. */
public class DtcItemModelImpl extends DefaultModel<DtcInfosDataModel> implements IDtcItemFunction.Model {

    /**
     * Filled by injection under the name "dtcInfoController"; it stays null until then.
     */
    @ControllerInject(name = "dtcInfoController")
    protected RmiDtcInfoController controller;

    public DtcItemModelImpl(Context context) {
        super(context);
    }

    @Override
    public RmiDtcInfoController getController() {
        return controller;
    }

    @Override
    public void selectDtcItem(String dtc, String defaultDtc, String ecuModel, Integer type, ExecuteConsumer<DtcInfosDataModel> consumer) {
        // The error path clears any earlier detail, so the view does not show a previous DTC as
        // the result of this failed lookup.
        getController().selectDtcItem(dtc, defaultDtc, ecuModel, type).execute(consumer, e -> {
            DtcInfosDataModel dataModel = getDataModel();
            dataModel.setDtcInfosEntity(null);
            dataModel.setSuccessful(false);
            dataModel.setMessage(e.getMessage());
            consumer.accept(dataModel);
        });
    }

    @Override
    public void closeItem(ExecuteConsumer<DtcInfosDataModel> consumer) {
        getController().closeItem().execute(consumer);
    }
}
