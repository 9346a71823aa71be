/*
 * Wraps RxJava's timer and interval so each emission arrives on the Android main thread, where
 * subscribers may touch views. The waiting itself still runs on RxJava's default computation
 * scheduler.
 */
package com.zendador.cloud.platform.strategy.core.bridge;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** Timers and polling intervals that deliver on the main thread; times without a unit are milliseconds. */
public final class ObservableHelper {

    private ObservableHelper() {
    }

    public static Observable<Long> timer(long delay) {
        return timer(delay, TimeUnit.MILLISECONDS);
    }

    public static Observable<Long> timer(long delay, TimeUnit unit) {
        return Observable.timer(delay, unit).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Long> interval(long initialDelay, long period) {
        return interval(initialDelay, period, TimeUnit.MILLISECONDS);
    }

    public static Observable<Long> interval(long initialDelay, long period, TimeUnit unit) {
        // Emits 0, 1, 2, … first after initialDelay and then every period. For example,
        // interval(0, 500) ticks at once and then twice a second until disposed.
        return Observable.interval(initialDelay, period, unit).observeOn(AndroidSchedulers.mainThread());
    }
}
