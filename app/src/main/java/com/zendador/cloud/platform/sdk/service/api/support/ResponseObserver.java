/*
 * Funnels every observer error through one typed onError: an HttpRequestException passes through,
 * and anything else is wrapped with code -1. Subscription and completion are ignored by default,
 * so subclasses implement only onNext and the typed onError.
 */
package com.zendador.cloud.platform.sdk.service.api.support;

import com.zendador.cloud.platform.sdk.service.api.exception.HttpRequestException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** An Observer whose errors arrive as HttpRequestException. */
public abstract class ResponseObserver<T> implements Observer<T> {

    protected abstract void onError(HttpRequestException e);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        onError(e instanceof HttpRequestException ? (HttpRequestException) e : new HttpRequestException(e));
    }

    @Override
    public void onComplete() {
    }
}
