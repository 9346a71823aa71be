package com.privobex.fawjf.ids.config;

/** The write menus whose start the server checks, by the code it knows them under. */
public enum WriteDetectionMenuType {
    menu001("menu001"),
    menu005("menu005");

    private final String code;

    WriteDetectionMenuType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
