/*
 * Wraps one RxBus key. post sends a value under that key, and register subscribes a consumer to
 * it. The disposables from register are grouped by owner, so unregister can dispose them in one
 * step. Owners are weak keys, so a collected owner's entry drops out of the map.
 */
package com.zendador.cloud.platform.strategy.core.framework.event;

import com.zendador.sdk.rxbus.BusProvider;

import java.util.Map;
import java.util.WeakHashMap;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * An RxBus event under one name: handlers are registered per owner and run on the main thread;
 * unregister drops only this event's handlers of the owner.
 */
public class BusEvent<T> {
    private final String key;
    private final Map<Object, CompositeDisposable> owners = new WeakHashMap<>();

    protected BusEvent(String key) {
        this.key = key;
    }

    public void register(Object owner, Consumer<T> consumer) {
        // Locked so that concurrent registrations for the same owner end up in one shared
        // CompositeDisposable and neither is lost.
        synchronized (owners) {
            CompositeDisposable disposables = owners.get(owner);
            if (disposables == null) {
                disposables = new CompositeDisposable();
                owners.put(owner, disposables);
            }
            disposables.add(BusProvider.getInstance().register(owner, key, consumer));
        }
    }

    public void unregister(Object owner) {
        CompositeDisposable disposables;
        synchronized (owners) {
            // The entry is removed under the lock but disposed outside it, so disposing never runs
            // while the map is held.
            disposables = owners.remove(owner);
        }
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public void post(T value) {
        BusProvider.getInstance().post(key, value);
    }

    public void post() {
        // Sends null as the value, which is how the Void-typed events are posted.
        post(null);
    }
}
