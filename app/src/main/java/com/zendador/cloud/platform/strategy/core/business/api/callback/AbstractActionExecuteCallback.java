package com.zendador.cloud.platform.strategy.core.business.api.callback;

import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Takes an action's answer into onSuccess: a server answer's data, or a controller's model as it is. A refused
 * answer or a failed request ends the emitter with the error.
 */
public abstract class AbstractActionExecuteCallback<T> implements Observer<Object> {

    private final ObservableEmitter<?> emitter;

    public AbstractActionExecuteCallback(ObservableEmitter<?> emitter) {
        this.emitter = emitter;
    }

    public abstract void onSuccess(T data);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(Object value) {
        if (!(value instanceof ResponseResult)) {
            onSuccess((T) value);
        } else if (((ResponseResult<?>) value).isSuccessful()) {
            onSuccess((T) ((ResponseResult<?>) value).getData());
        } else {
            onError(new IllegalStateException(((ResponseResult<?>) value).getMsg()));
        }
    }

    @Override
    public void onError(Throwable e) {
        emitter.tryOnError(e);
    }

    @Override
    public void onComplete() {
    }
}
