package com.zendador.cloud.platform.sdk.core.context;

/** Which context ContextManager hands out. */
public enum ContextLevel {
    Module
}
