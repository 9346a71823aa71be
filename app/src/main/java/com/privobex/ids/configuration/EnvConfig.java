/*
 * Describes the environment the SDK runs in: debug mode, data folder, box connection types, Wi-Fi
 * pairing rules, customer name and several detection and parameter-test options. Instances come
 * only from the nested Builder, which must be seeded from an existing config, usually DEFAULT. The
 * builder copies every field and then lets setters override single ones. Only some fields have
 * getters here.
 */
package com.privobex.ids.configuration;

import com.zendador.cloud.platform.strategy.core.business.config.rules.ICarBoxPairingRule;
import com.zendador.cloud.platform.strategy.core.config.VehicleAssemblyMatch;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/** The SDK's environment: debug, data folder, box connections and pairing rules, customer, detection options. */
public class EnvConfig {

    /**
     * Shared baseline with every flag false, the curve count 0, the strings null and the
     * collections empty. Builders copy from it rather than change it, since its fields have no
     * setters outside a Builder.
     */
    public static final EnvConfig DEFAULT = new EnvConfig();

    private boolean securityRole;
    private boolean debug;
    private String dataDir;
    /**
     * Defaults are the immutable empty collections and a zero-length array rather than null, so
     * readers can iterate without null checks until a setter puts in a caller's value.
     */
    private Set<BoxConnectType> carBoxTypes = Collections.emptySet();
    private ICarBoxPairingRule[] wifiNameRules = new ICarBoxPairingRule[0];
    private String customerName;
    private boolean hasArbitrationOperation;
    private boolean autoReloadCarBox;
    private boolean parameterTestCanCancelAll;
    private int parameterTestCurveMaxNum;
    private List<VehicleAssemblyMatch> vehicleAssemblyMatchList = Collections.emptyList();

    private EnvConfig() {
    }

    public List<VehicleAssemblyMatch> getVehicleAssemblyMatchList() {
        return vehicleAssemblyMatchList;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isAutoReloadCarBox() {
        return autoReloadCarBox;
    }

    public boolean hasArbitrationOperation() {
        return hasArbitrationOperation;
    }

    public String getCustomerName() {
        return customerName;
    }

    public static final class Builder {

        private final EnvConfig config = new EnvConfig();

        /**
         * The only constructor, so each builder starts as a field-by-field copy of source. A null
         * source throws a NullPointerException. The set, array and list are copied by reference,
         * so the new config and source share the same collection objects.
         */
        public Builder(EnvConfig source) {
            config.securityRole = source.securityRole;
            config.debug = source.debug;
            config.dataDir = source.dataDir;
            config.carBoxTypes = source.carBoxTypes;
            config.wifiNameRules = source.wifiNameRules;
            config.customerName = source.customerName;
            config.hasArbitrationOperation = source.hasArbitrationOperation;
            config.autoReloadCarBox = source.autoReloadCarBox;
            config.parameterTestCanCancelAll = source.parameterTestCanCancelAll;
            config.parameterTestCurveMaxNum = source.parameterTestCurveMaxNum;
            config.vehicleAssemblyMatchList = source.vehicleAssemblyMatchList;
        }

        public Builder setSecurityRole(boolean securityRole) {
            config.securityRole = securityRole;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setDataDir(String dataDir) {
            config.dataDir = dataDir;
            return this;
        }

        /**
         * Stores the caller's set as given. A null argument replaces the empty default with null,
         * and later changes to the set show through the config.
         */
        public Builder setCarBoxTypes(Set<BoxConnectType> carBoxTypes) {
            config.carBoxTypes = carBoxTypes;
            return this;
        }

        public Builder setWifiNameRules(ICarBoxPairingRule[] wifiNameRules) {
            config.wifiNameRules = wifiNameRules;
            return this;
        }

        public Builder setCustomerName(String customerName) {
            config.customerName = customerName;
            return this;
        }

        public Builder setHasArbitrationOperation(boolean hasArbitrationOperation) {
            config.hasArbitrationOperation = hasArbitrationOperation;
            return this;
        }

        public Builder setAutoReloadCarBox(boolean autoReloadCarBox) {
            config.autoReloadCarBox = autoReloadCarBox;
            return this;
        }

        public Builder setParameterTestCanCancelAll(boolean parameterTestCanCancelAll) {
            config.parameterTestCanCancelAll = parameterTestCanCancelAll;
            return this;
        }

        /**
         * Stored without any range check, so zero or negative values pass through as given.
         */
        public Builder setParameterTestCurveMaxNum(int parameterTestCurveMaxNum) {
            config.parameterTestCurveMaxNum = parameterTestCurveMaxNum;
            return this;
        }

        public Builder setVehicleAssemblyMatchList(List<VehicleAssemblyMatch> vehicleAssemblyMatchList) {
            config.vehicleAssemblyMatchList = vehicleAssemblyMatchList;
            return this;
        }

        /**
         * Returns the builder's own instance, so calling setters on the same Builder after create
         * changes the config already handed out.
         */
        public EnvConfig create() {
            return config;
        }
    }
}
