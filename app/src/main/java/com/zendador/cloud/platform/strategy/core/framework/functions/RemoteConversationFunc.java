package com.zendador.cloud.platform.strategy.core.framework.functions;

import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/** Passes each model on; in remote assistance, accept first sends it to the other device. */
public abstract class RemoteConversationFunc<M> implements ObservableTransformer<Object, M> {

    /** The upstream's model type may be left open (a put from a lambda); its items are this func's models. */
    @SuppressWarnings("unchecked")
    @Override
    public ObservableSource<M> apply(Observable<Object> upstream) {
        return upstream.map(model -> (M) model).doOnNext(this::apply);
    }

    protected void apply(M model) {
        if (RemoteAgency.getInstance().isRemoteMode()) {
            accept(model);
        }
    }

    protected abstract void accept(M model);
}
