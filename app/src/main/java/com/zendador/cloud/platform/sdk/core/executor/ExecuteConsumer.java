package com.zendador.cloud.platform.sdk.core.executor;

/** Receives one result of an executed task. */
public interface ExecuteConsumer<T> {

    void accept(T t) throws Exception;
}
