package com.zendador.cloud.platform.sdk.carbox.core.result;

/** A car-box reply whose payload is the "content" value. */
public class CarBoxResult<T> extends JsonResult {

    public T content;

    public T getContent() {
        return content;
    }
}
