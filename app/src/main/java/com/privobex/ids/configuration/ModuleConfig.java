package com.privobex.ids.configuration;

/** The SDK modules' settings; the defaults are kept. */
public class ModuleConfig {

    private ModuleConfig() {
    }

    public static final class Builder {

        public ModuleConfig create() {
            return new ModuleConfig();
        }
    }
}
