package com.zendador.cloud.platform.strategy.core.business.binding;

import com.zendador.cloud.platform.sdk.core.executor.MutableObservable;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

/** A controller operation producing data models, run when a view executes or subscribes to it. */
public class DataModelObservable<M> extends MutableObservable<M> {

    protected DataModelObservable(Observable<M> observable) {
        super(observable);
    }

    public static <M> DataModelObservable<M> put(ObservableOnSubscribe<M> source) {
        return new DataModelObservable<>(Observable.create(source));
    }

    @Override
    public <R> DataModelObservable<R> transform(ObservableTransformer<? super M, R> transformer) {
        return new DataModelObservable<>(get().compose(transformer));
    }

    public DataModelObservable<M> observeOn(Scheduler scheduler) {
        return new DataModelObservable<>(get().observeOn(scheduler));
    }

    public DataModelObservable<M> subscribeOn(Scheduler scheduler) {
        return new DataModelObservable<>(get().subscribeOn(scheduler));
    }

    public Disposable subscribe(ExecuteConsumer<M> consumer) {
        return execute(consumer);
    }

    /** Runs the operation on this thread and returns its first model (null when it ends without one). */
    public M execute() {
        return get().blockingFirst(null);
    }
}
