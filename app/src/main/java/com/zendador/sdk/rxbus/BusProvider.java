/*
 * Every post pushes a key-value pair through one serialized subject, so posting from any thread is
 * allowed. Each register call makes its own filtered subscription that delivers matching values on
 * the main thread and files it under its owner. unregister disposes all of an owner's
 * subscriptions at once.
 */
package com.zendador.sdk.rxbus;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/** RxJava 2 event bus: handlers are registered per owner and event key and run on the main thread. */
public final class BusProvider {
    private static final BusProvider INSTANCE = new BusProvider();

    private final Subject<Object[]> bus = PublishSubject.<Object[]>create().toSerialized();
    private final Map<Object, CompositeDisposable> owners = new HashMap<>();

    public static BusProvider getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> Disposable register(Object owner, Object key, Consumer<T> consumer) {
        Disposable disposable = bus.filter(event -> key.equals(event[0]))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // A handler that throws is caught here. This keeps the subscription from
                    // ending with an error, so it still receives later events.
                    try {
                        consumer.accept((T) event[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, Throwable::printStackTrace);
        synchronized (owners) {
            CompositeDisposable disposables = owners.get(owner);
            if (disposables == null) {
                disposables = new CompositeDisposable();
                owners.put(owner, disposables);
            }
            disposables.add(disposable);
        }
        // The returned handle can end this one subscription alone. unregister still disposes it
        // along with the rest of the owner's subscriptions.
        return disposable;
    }

    public void post(Object key, Object value) {
        bus.onNext(new Object[]{key, value});
    }

    public void unregister(Object owner) {
        CompositeDisposable disposables;
        synchronized (owners) {
            disposables = owners.remove(owner);
        }
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
