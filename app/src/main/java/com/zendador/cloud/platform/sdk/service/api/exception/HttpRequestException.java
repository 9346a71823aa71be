package com.zendador.cloud.platform.sdk.service.api.exception;

/** A request that failed: an HTTP error code, or -1 when no answer came. */
public class HttpRequestException extends Exception {

    private final int code;

    public HttpRequestException(int code, String message) {
        super(message);
        this.code = code;
    }

    public HttpRequestException(Throwable cause) {
        super(cause.getMessage(), cause);
        this.code = -1;
    }

    public int getCode() {
        return code;
    }
}
