package com.zendador.cloud.platform.sdk.service.api;

import com.zendador.cloud.platform.sdk.core.executor.MutableObservable;

import io.reactivex.Observable;

/** Runs API requests off the main thread and delivers their answers on it. */
public final class ServiceApiManager {

    private static final ServiceApiManager INSTANCE = new ServiceApiManager();

    private ServiceApiManager() {
    }

    public static ServiceApiManager getInstance() {
        return INSTANCE;
    }

    public <T> MutableObservable<T> put(Observable<T> request) {
        return MutableObservable.create(request).withScheduler();
    }
}
