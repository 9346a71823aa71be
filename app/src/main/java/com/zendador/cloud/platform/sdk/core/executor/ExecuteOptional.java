/*
 * Observes a ServiceResponse and passes its data to onSuccess when enOK is set; otherwise it calls
 * onError. onSubscribe, onError and onComplete do nothing here, so a subclass sees failures only
 * by overriding onError.
 */
package com.zendador.cloud.platform.sdk.core.executor;

import com.zendador.cloud.platform.sdk.service.api.ServiceResponse;
import com.zendador.cloud.platform.sdk.service.api.exception.ServiceApiResponseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Observes a service response and hands on its data when it is OK, else an error. */
public abstract class ExecuteOptional<T> implements Observer<ServiceResponse<T>> {

    protected abstract void onSuccess(T data);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ServiceResponse<T> response) {
        if (response != null && response.enOK) {
            onSuccess(response.getData());
        } else {
            // A null response is reported as "no response"; otherwise the exception carries the
            // response and its msg.
            onError(new ServiceApiResponseException(response, response == null ? "no response" : response.msg));
        }
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onComplete() {
    }
}
