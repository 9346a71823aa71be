package com.zendador.cloud.platform.sdk.service.api.manager;

import com.zendador.cloud.platform.sdk.service.api.result.ErrorResult;

/** Receives the answer of a request, or why it failed. */
public abstract class Callback<T> {

    public abstract void onSuccess(T result);

    public abstract void onFailure(ErrorResult error);
}
