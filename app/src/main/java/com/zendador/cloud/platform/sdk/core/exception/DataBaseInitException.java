package com.zendador.cloud.platform.sdk.core.exception;

/** A database could not be opened or filled. */
public class DataBaseInitException extends RuntimeException {

    public DataBaseInitException() {
        super("database init failed");
    }

    public DataBaseInitException(Throwable cause) {
        super(cause);
    }
}
