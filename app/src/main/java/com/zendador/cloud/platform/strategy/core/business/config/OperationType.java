package com.zendador.cloud.platform.strategy.core.business.config;

/** File operations offered on data screens; the ordinal is the menu item id. */
public enum OperationType {
    IMPORT, EXPORT
}
