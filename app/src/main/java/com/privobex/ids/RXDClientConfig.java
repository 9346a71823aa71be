/*
 * Holds the settings RXDClient.init starts the SDK with, set only through the nested Builder
 * because the constructor is private. A caller creates a Builder, calls any setters in any order
 * and takes the result from create. Only the environment and project options have getters here.
 * The environment starts as EnvConfig.DEFAULT and the other four stay null unless set.
 */
package com.privobex.ids;

import com.zendador.cloud.platform.strategy.core.config.ProjectExtensionConfig;
import com.privobex.ids.configuration.AppCrashConfig;
import com.privobex.ids.configuration.EnvConfig;
import com.privobex.ids.configuration.ModuleConfig;
import com.privobex.ids.configuration.SupplierType;

/** What RXDClient.init starts the SDK with: environment, project options, crash handling, modules, supplier. */
public class RXDClientConfig {

    /**
     * Starts as the shared EnvConfig.DEFAULT instance, so a config built without setEnvConfig
     * reads debug off, an empty box-type set and empty rules. Passing null to setEnvConfig
     * replaces it with null.
     */
    private EnvConfig envConfig = EnvConfig.DEFAULT;
    private ProjectExtensionConfig projectExtensionConfig;
    private AppCrashConfig crashConfig;
    private ModuleConfig moduleConfig;
    private SupplierType supplierType;

    private RXDClientConfig() {
    }

    public EnvConfig getEnvConfig() {
        return envConfig;
    }

    public ProjectExtensionConfig getProjectExtensionConfig() {
        return projectExtensionConfig;
    }

    public static final class Builder {

        private final RXDClientConfig config = new RXDClientConfig();

        public Builder setEnvConfig(EnvConfig envConfig) {
            config.envConfig = envConfig;
            return this;
        }

        public Builder setProjectExtensionConfig(ProjectExtensionConfig projectExtensionConfig) {
            config.projectExtensionConfig = projectExtensionConfig;
            return this;
        }

        public Builder setCrashConfig(AppCrashConfig crashConfig) {
            config.crashConfig = crashConfig;
            return this;
        }

        public Builder setModuleConfig(ModuleConfig moduleConfig) {
            config.moduleConfig = moduleConfig;
            return this;
        }

        public Builder setSupplierType(SupplierType supplierType) {
            config.supplierType = supplierType;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy, so setters called on the same Builder
         * after create still change the returned config.
         */
        public RXDClientConfig create() {
            return config;
        }
    }
}
