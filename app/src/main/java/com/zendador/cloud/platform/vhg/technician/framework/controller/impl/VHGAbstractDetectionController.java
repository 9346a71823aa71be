/*
 * Gives the VHG controllers one lazily created data model per controller instance, access to the
 * VHG and service APIs, and the app context. The model class comes from the controller's
 * @RequiresDataModel through ReflectionModelFactory. ResponseResultCallback bridges an API
 * observable to a DataModelObservable emitter: it writes the outcome into that same model and
 * re-emits it. Because every call and emission shares one model object, a later request overwrites
 * the fields an earlier emission carried.
 */
package com.zendador.cloud.platform.vhg.technician.framework.controller.impl;

import android.content.Context;

import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.factory.ReflectionModelFactory;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiController;
import com.zendador.cloud.platform.vhg.technician.business.api.repository.VHGApiProvider;
import com.zendador.cloud.platform.vhg.technician.business.api.repository.VHGServiceApiProvider;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Base of the VHG controllers: their data model (named by @RequiresDataModel) and the VHG server's API. */
public abstract class VHGAbstractDetectionController<M extends DataModel> implements RmiController<M> {

    private M model;

    /**
     * Synchronized so concurrent first calls create only one model. The model is created on first
     * use and then kept for the controller's lifetime.
     */
    @Override
    public synchronized M $model() {
        if (model == null) {
            ReflectionModelFactory<DataModel> factory = ReflectionModelFactory.reflectDataModelClass(getClass());
            @SuppressWarnings("unchecked")
            M created = (M) factory.createModel();
            model = created;
        }
        return model;
    }

    /**
     * Emits the current model once and completes, without any request.
     */
    public DataModelObservable<M> getDataModel() {
        return DataModelObservable.put(emitter -> {
            emitter.onNext($model());
            emitter.onComplete();
        });
    }

    /** The model as it is; controllers that load one first override this. */
    public DataModelObservable<M> initDataModel() {
        return getDataModel();
    }

    protected ServiceApiManager $service() {
        return ServiceApiManager.getInstance();
    }

    protected VHGApiProvider $vhgApi() {
        return VHGServiceApiProvider.getInstance().vhgApiProvider();
    }

    public Context getContext() {
        return BoxClientConfig.getInstance().getAppContext();
    }

    /**
     * Takes a server answer into the model (outcome and message; the data through onSuccessResult when
     * it succeeded) and emits the model; a failed request is an unsuccessful model with its message. A failure's
     * message shows as an alert.
     */
    public abstract class ResponseResultCallback<R extends ResponseResult> implements Observer<R> {

        private final ObservableEmitter<M> emitter;

        protected ResponseResultCallback(ObservableEmitter<M> emitter) {
            this.emitter = emitter;
        }

        /**
         * Runs before the outcome fields are written and the model is emitted, so an
         * implementation can store the result's data into the model.
         */
        protected abstract void onSuccessResult(R result);

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(R result) {
            // A null result counts as unsuccessful with a null message. A successful result clears
            // the alert flag, and a failed one raises it. The callback does not complete here;
            // completion waits for the source's onComplete.
            M dataModel = $model();
            boolean successful = result != null && result.isSuccessful();
            if (successful) {
                onSuccessResult(result);
            }
            dataModel.setSuccessful(successful);
            dataModel.setMessage(result == null ? null : result.getMsg());
            dataModel.setMessageAlert(!successful);
            emitter.onNext(dataModel);
        }

        @Override
        public void onError(Throwable e) {
            // A transport or parse failure becomes an unsuccessful model with the exception's
            // message. That model is emitted and completed at once, because the source sends no
            // onComplete after onError.
            M dataModel = $model();
            dataModel.setSuccessful(false);
            dataModel.setMessage(e.getMessage());
            dataModel.setMessageAlert(true);
            emitter.onNext(dataModel);
            emitter.onComplete();
        }

        @Override
        public void onComplete() {
            // Ends the DataModelObservable once the API observable finishes, after the model
            // emitted in onNext.
            emitter.onComplete();
        }
    }
}
