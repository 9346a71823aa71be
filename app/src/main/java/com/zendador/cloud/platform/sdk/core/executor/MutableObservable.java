package com.zendador.cloud.platform.sdk.core.executor;

import com.zendador.cloud.platform.sdk.service.api.manager.Callback;
import com.zendador.cloud.platform.sdk.service.api.result.ErrorResult;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/** An Observable wrapper that runs its work off the main thread and hands results to consumers or callbacks. */
public class MutableObservable<T> {

    private Observable<T> observable;

    protected MutableObservable(Observable<T> observable) {
        this.observable = observable;
    }

    /** The source is raw: callers chain an observer of their item type straight onto it. */
    @SuppressWarnings("unchecked")
    public static <T> MutableObservable<T> create(ObservableOnSubscribe source) {
        return new MutableObservable<T>(Observable.create(source));
    }

    public static <T> MutableObservable<T> create(Observable<T> observable) {
        return new MutableObservable<>(observable);
    }

    public MutableObservable<T> withScheduler() {
        observable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return this;
    }

    public <R> MutableObservable<R> transform(ObservableTransformer<? super T, R> transformer) {
        return new MutableObservable<>(observable.compose(transformer));
    }

    public Observable<T> get() {
        return observable;
    }

    @SuppressWarnings("unchecked")
    public void execute(Observer observer) {
        observable.subscribe(observer);
    }

    public Disposable execute(ExecuteConsumer<T> consumer) {
        return execute(consumer, Throwable::printStackTrace);
    }

    public Disposable execute(ExecuteConsumer<T> consumer, ExecuteConsumer<Throwable> error) {
        return observable.subscribe(consumer::accept, error::accept);
    }

    public Disposable execute(Callback<T> callback) {
        return observable.subscribe(callback::onSuccess, e -> callback.onFailure(ErrorResult.create(e)));
    }
}
