package com.zendador.cloud.platform.sdk.service.api;

/** A service answer: whether it went through, its message and its data. */
public class ServiceResponse<T> {

    public boolean enOK;
    public String msg;
    public T data;

    public T getData() {
        return data;
    }
}
