package com.zendador.cloud.platform.strategy.core.business.config;

/** File and box operations offered in title-bar menus; the ordinal is the menu item id. */
public enum OperationType {
    READ, WRITE, IMPORT, EXPORT
}
