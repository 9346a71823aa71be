/*
 * Presenter for a single DTC item. onCreateTask registers the SELECT_DTC_ITEM task, and
 * selectDtcItem starts it with four arguments. The task turns the model's callback into an
 * Observable, and each emitted data model is shown on the view as the DTC info entity and then
 * pushed as the updated data model. Errors are routed to onError. closeItem calls the model
 * directly, outside the task.
 */
package com.privobex.fawjf.sdk.framework.mvp.presenter;

import android.content.Context;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.privobex.fawjf.sdk.framework.datamodel.DtcInfosDataModel;
import com.privobex.fawjf.sdk.framework.mvp.function.IDtcItemFunction;
import com.privobex.fawjf.sdk.framework.mvp.model.DtcItemModelImpl;

import io.reactivex.Observable;

public class DtcItemPresenterImpl extends DefaultPresenter<IDtcItemFunction.View, IDtcItemFunction.Model, DtcInfosDataModel> implements IDtcItemFunction.Presenter {
    @Override
    protected DtcItemModelImpl onCreateModel(Context context) {
        return new DtcItemModelImpl(context);
    }

    @Override
    protected void onCreateTask() {
        super.onCreateTask();
        restartableFirst(TaskEnums.SELECT_DTC_ITEM.ordinal(),
                args -> {
                    // Arguments are read by position and must match the order passed in
                    // selectDtcItem: code, description, extra JSON, current position. A null slot
                    // stays null.
                    String code = args[0] == null ? null : (String) args[0];
                    String description = args[1] == null ? null : (String) args[1];
                    String extraJson = args[2] == null ? null : (String) args[2];
                    Integer curPosition = args[3] == null ? null : (Integer) args[3];
                    return Observable.create(emitter -> {
                        // Each callback from the model is emitted as one onNext, and this lambda
                        // never calls onComplete or onError.
                        $model().selectDtcItem(code, description, extraJson, curPosition, emitter::onNext);
                    });
                },
                ((view, model) -> {
                    view.onShowDtcInfo(model.getDtcInfosEntity());
                    view.onUpdateDataModel(model);
                }),
                IDefaultView::onError
        );
    }

    @Override
    public void selectDtcItem(String code, String description, String extraJson, Integer curPosition) {
        start(TaskEnums.SELECT_DTC_ITEM.ordinal(), code, description, extraJson, curPosition);
    }

    @Override
    public void closeItem(ExecuteConsumer<Boolean> consumer) {
        getUiHelper().showProgress();
        $model().closeItem((dataModel) -> {
            getUiHelper().dismissProgress();
            try{
                // The consumer is told true before the result is cleared. If it throws,
                // clearResult is skipped and the exception is ignored.
                consumer.accept(true);
                dataModel.clearResult();
            }catch (Exception e){}
        });
    }

    enum TaskEnums {
        SELECT_DTC_ITEM
    }
}
