/*
 * Gives each knowledge model one helper, run, which queues a request with ServiceApiManager and,
 * in its callback, writes the outcome into the model from getDataModel. A per-call Apply stores
 * the answer's data on success. On a server-side refusal or a transport failure, the model gets a
 * toast message instead. Because every call writes to the same model, the success flag and message
 * reflect whichever answer arrived last.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.mvp.model;

import android.content.Context;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.sdk.service.api.manager.Callback;
import com.zendador.cloud.platform.sdk.service.api.result.ErrorResult;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiController;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.repository.action.impl.RepositoryActionImpl;
import com.zendador.cloud.platform.strategy.core.modules.repository.model.RepositoryNewDataModel;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import io.reactivex.Observable;

/** Runs a knowledge request and puts its answer (or failure message) into the shared data model of "repositoryNewController". */
abstract class RepositoryModelSupport extends DefaultModel<RepositoryNewDataModel> {

    /**
     * Stores a successful answer's data in the model, and is called only when the result reports
     * success.
     */
    interface Apply<T> {
        void apply(RepositoryNewDataModel model, T data);
    }

    protected final RepositoryActionImpl action = new RepositoryActionImpl();

    RepositoryModelSupport(Context context) {
        super(context);
    }

    @Override
    public RmiController getController() {
        return ControllerSupportWrapper.getController("repositoryNewController");
    }

    protected <T> void run(Observable<ResponseResult<T>> request, Apply<T> apply, ExecuteConsumer<RepositoryNewDataModel> consumer) {
        ServiceApiManager.getInstance().put(request).execute(new Callback<ResponseResult<T>>() {
            @Override
            public void onSuccess(ResponseResult<T> result) {
                RepositoryNewDataModel model = getDataModel();
                // Resetting first stops a message from an earlier answer from showing alongside
                // this one.
                model.clearResult();
                model.setSuccessful(result.isSuccessful());
                // When the answer is refused, apply is skipped, so data fields from earlier
                // requests stay as they were.
                if (result.isSuccessful()) {
                    apply.apply(model, result.getData());
                } else {
                    model.setMessage(result.getMsg());
                    model.setMessageType(DataModel.MessageType.Toast);
                }
                deliver(consumer, model);
            }

            @Override
            public void onFailure(ErrorResult error) {
                RepositoryNewDataModel model = getDataModel();
                model.clearResult();
                model.setSuccessful(false);
                model.setMessage(error.getDisplayMessage());
                model.setMessageType(DataModel.MessageType.Toast);
                deliver(consumer, model);
            }
        });
    }

    /**
     * Any exception the consumer throws is caught and its stack trace printed, so it does not
     * escape into the network callback.
     */
    private static void deliver(ExecuteConsumer<RepositoryNewDataModel> consumer, RepositoryNewDataModel model) {
        try {
            consumer.accept(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
