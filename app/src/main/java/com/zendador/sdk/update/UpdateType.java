/*
 * Names three update targets, each carrying a readable label that getName returns.
 */
package com.zendador.sdk.update;

/** What an update replaces. */
public enum UpdateType {
    TechnicianAndroidClient("Android client"),
    ProtocolConfigDataBase("protocol database"),
    CarBoxFirmware("car box firmware");

    private final String name;

    UpdateType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
