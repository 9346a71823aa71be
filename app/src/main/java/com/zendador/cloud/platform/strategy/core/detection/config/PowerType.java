package com.zendador.cloud.platform.strategy.core.detection.config;

/** Function modules a user can be granted; the power name is the module name of the permission rows and menus. */
public enum PowerType {
    DtcCode("DtcCode"), Ini("Ini"), ParameterTest("ParameterTest"), QrIQa("QrIQa");

    private final String powerName;

    PowerType(String powerName) {
        this.powerName = powerName;
    }

    public String getPowerName() {
        return powerName;
    }
}
