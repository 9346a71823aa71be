package com.zendador.cloud.platform.sdk.logger;

/** A sink for Logger's lines. */
public interface LogAdapter {

    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
