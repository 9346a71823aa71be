/*
 * Each owner holds at most one consumer, because registering the same owner again replaces it.
 * post queues one runnable per consumer on the main looper, so delivery happens there even when
 * post runs on another thread.
 */
package com.zendador.cloud.platform.sdk.core.event;

import android.os.Handler;
import android.os.Looper;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A process-wide event: values posted to it reach each registered owner's consumer on the main thread. */
public class BaseEventImpl<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Map<Object, ExecuteConsumer<T>> consumers = new ConcurrentHashMap<>();

    public void register(Object owner, ExecuteConsumer<T> consumer) {
        consumers.put(owner, consumer);
    }

    public void unregister(Object owner) {
        consumers.remove(owner);
    }

    public void post(final T value) {
        for (final ExecuteConsumer<T> consumer : consumers.values()) {
            // The consumer and value are captured now, so unregistering after post still lets
            // already queued deliveries run.
            MAIN.post(() -> {
                try {
                    consumer.accept(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
