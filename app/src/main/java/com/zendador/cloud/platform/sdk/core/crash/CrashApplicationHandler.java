package com.zendador.cloud.platform.sdk.core.crash;

/** Receives the uncaught exceptions of the application. */
public interface CrashApplicationHandler {

    void uncaughtException(Thread thread, Throwable throwable);
}
