package com.zendador.cloud.platform.sdk.carbox.protocol.config;

/** The DTC groups an ECU can read or clear: by status, from history, or the type-A list. */
public enum DtcType {
    StatusRead("status"),
    HistoryRead("history"),
    A("a");

    private final String typeName;

    DtcType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
