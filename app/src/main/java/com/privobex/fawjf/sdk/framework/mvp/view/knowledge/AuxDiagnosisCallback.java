/*
 * Turns a callback answer into exactly one emitted list followed by completion. Failures and empty
 * answers become an empty list, so subscribers never receive onError from here.
 */
package com.privobex.fawjf.sdk.framework.mvp.view.knowledge;

import com.zendador.cloud.platform.sdk.service.api.manager.Callback;
import com.zendador.cloud.platform.sdk.service.api.result.ErrorResult;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;

/** Hands a list query's answer to the emitter: its data, or an empty list when it failed or had none. */
class AuxDiagnosisCallback<T extends List<?>> extends Callback<ResponseResult<T>> {

    private final ObservableEmitter<T> emitter;

    AuxDiagnosisCallback(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(ResponseResult<T> result) {
        // Success alone is not enough: a successful result with null data also falls through to
        // the empty list.
        if (result.isSuccessful() && result.getData() != null) {
            emitter.onNext(result.getData());
            emitter.onComplete();
        } else {
            onEmpty();
        }
    }

    @Override
    public void onFailure(ErrorResult error) {
        onEmpty();
    }

    @SuppressWarnings("unchecked")
    private void onEmpty() {
        // A fresh ArrayList is made each time, so no two answers share one list.
        emitter.onNext((T) new ArrayList<>());
        emitter.onComplete();
    }
}
