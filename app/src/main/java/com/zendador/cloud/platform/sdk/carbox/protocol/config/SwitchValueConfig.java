package com.zendador.cloud.platform.sdk.carbox.protocol.config;

/** The English texts a switch-type parameter value can carry. */
public enum SwitchValueConfig {
    ON("on", "open", "true", "enable"),
    OFF("off", "close", "false", "disable");

    private final String[] texts;

    SwitchValueConfig(String... texts) {
        this.texts = texts;
    }

    /** Whether the text means on; a text that is no switch value throws IllegalArgumentException. */
    public static boolean isOn(String text) {
        for (SwitchValueConfig config : values()) {
            for (String value : config.texts) {
                if (value.equalsIgnoreCase(text == null ? null : text.trim())) {
                    return config == ON;
                }
            }
        }
        throw new IllegalArgumentException("Not a switch value: " + text);
    }
}
