package com.zendador.cloud.platform.strategy.core.modules.components.support.functions;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/** Passes each model on; a successful one first goes to accept (a delegate's extra handling). */
public abstract class SupportDataModelFunc<M extends DataModel> implements ObservableTransformer<Object, M> {

    /** The upstream's model type may be left open (a put from a lambda); its items are this func's models. */
    @SuppressWarnings("unchecked")
    @Override
    public ObservableSource<M> apply(Observable<Object> upstream) {
        return upstream.map(model -> (M) model).doOnNext(this::apply);
    }

    protected void apply(M model) {
        if (model.isSuccessful()) {
            accept(model);
        }
    }

    protected abstract void accept(M model);
}
