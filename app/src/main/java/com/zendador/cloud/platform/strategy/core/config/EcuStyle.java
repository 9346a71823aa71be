package com.zendador.cloud.platform.strategy.core.config;

/** How the connected target was chosen: a single ECU, or an assembly of ECUs. */
public enum EcuStyle {
    Ecu, Assembly;

    /** The style of that name (any case); Ecu when the name is unknown. */
    public static EcuStyle parseStyle(String name) {
        for (EcuStyle style : values()) {
            if (style.name().equalsIgnoreCase(name)) {
                return style;
            }
        }
        return Ecu;
    }
}
