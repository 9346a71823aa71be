package com.zendador.cloud.platform.sdk.core.executor;

import io.reactivex.functions.Consumer;

/** Receives one result of an executed task (a car-box command's reply among them). */
public interface ExecuteConsumer<T> extends Consumer<T> {

    @Override
    void accept(T t) throws Exception;
}
