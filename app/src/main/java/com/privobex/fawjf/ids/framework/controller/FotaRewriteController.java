/*
 * Fetches the FOTA rewrite task for the current vehicle and stores the outcome in one model
 * object, kept for the controller's whole life. queryRewriteTask blocks on the server call inside
 * an emitter subscribed on the io scheduler. It copies success, message and task into the model,
 * then emits that same model once and completes, observed on the main thread.
 */
package com.privobex.fawjf.ids.framework.controller;

import com.privobex.fawjf.ids.bean.FotaRewriteTaskEntity;
import com.privobex.fawjf.ids.business.api.repository.action.FotaRewriteActionImpl;
import com.privobex.fawjf.ids.framework.datamodel.FotaRewriteApplyDataModel;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiController;
import com.zendador.sdk.knife.annotation.Controller;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The FOTA rewrite controller ("fotaRewriteController"): asks the server for the vehicle's running task. */
@Controller(name = "fotaRewriteController")
public class FotaRewriteController implements RmiController<FotaRewriteApplyDataModel> {

    private final FotaRewriteApplyDataModel model = new FotaRewriteApplyDataModel();

    @Override
    public FotaRewriteApplyDataModel $model() {
        return model;
    }

    public DataModelObservable<FotaRewriteApplyDataModel> queryRewriteTask() {
        // Any exception, including one from blockingFirst, is caught and written into the model as
        // a failure. Subscribers therefore get one model instead of an error signal.
        return DataModelObservable.<FotaRewriteApplyDataModel>put(emitter -> {
            try {
                ResponseResult<FotaRewriteTaskEntity> result =
                        FotaRewriteActionImpl.get().queryRewriteTask(SdkDataHelper.get().getVin()).blockingFirst();
                model.setSuccessful(result.isSuccessful());
                model.setMessage(result.getMsg());
                // The task is kept only on success. A failed reply clears any task left from an
                // earlier query, because the same model object is reused.
                model.setCurrentRewriteTask(result.isSuccessful() ? result.getData() : null);
            } catch (Exception e) {
                model.setSuccessful(false);
                model.setMessage(e.getMessage());
                model.setCurrentRewriteTask(null);
            }
            emitter.onNext(model);
            emitter.onComplete();
        }).transform(o -> o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
    }
}
