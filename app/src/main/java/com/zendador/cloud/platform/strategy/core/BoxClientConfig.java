package com.zendador.cloud.platform.strategy.core;

import android.content.Context;

import com.zendador.cloud.platform.sdk.core.context.ContextLevel;
import com.zendador.cloud.platform.sdk.core.context.ContextManager;
import com.zendador.cloud.platform.strategy.core.bridge.ClientSettingsAgency;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.config.ProjectExtensionConfig;
import com.zendador.cloud.platform.strategy.core.config.VehicleAssemblyMatch;

import java.util.Collections;
import java.util.List;

/** The strategy layer's view of the client: the application context the SDK started with and the client settings. */
public class BoxClientConfig {

    private static final BoxClientConfig INSTANCE = new BoxClientConfig();

    private volatile ProjectExtensionConfig projectExtensionConfig;
    private volatile boolean autoReloadCarBox;
    private volatile boolean hasArbitrationOperation;
    private volatile String customerName;
    private volatile List<VehicleAssemblyMatch> vehicleAssemblyMatchList = Collections.emptyList();

    public static BoxClientConfig getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return ContextManager.getContext(ContextLevel.Module);
    }

    public ClientType getClientType() {
        return ClientSettingsAgency.INSTANCE.get_client_type();
    }

    public ClientFunctionMode getClientFunctionMode() {
        return ClientSettingsAgency.INSTANCE.get_client_function_mode();
    }

    public ProjectExtensionConfig getProjectExtensionConfig() {
        return projectExtensionConfig;
    }

    /** Set by the client SDK from its configuration when it starts. */
    public void setProjectExtensionConfig(ProjectExtensionConfig projectExtensionConfig) {
        this.projectExtensionConfig = projectExtensionConfig;
    }

    /** Simple names of the detection screens that hide the ECU banner; no client configures any. */
    public List<String> getEcuInfoFilterClassList() {
        return Collections.emptyList();
    }

    public boolean isAutoReloadCarBox() {
        return autoReloadCarBox;
    }

    public boolean hasArbitrationOperation() {
        return hasArbitrationOperation;
    }

    public String customerName() {
        return customerName;
    }

    /** The ending of EOL files that are archives to unpack before writing. */
    public String getEolFileDefaultRule() {
        return ".zip";
    }

    /** The comma-separated endings of the EOL files written as they are. */
    public String getEolFileRules() {
        return ".hex,.s19,.bin";
    }

    /** Set by the client SDK from its environment configuration when it starts. */
    public void setEnvironment(boolean autoReloadCarBox, boolean hasArbitrationOperation, String customerName) {
        this.autoReloadCarBox = autoReloadCarBox;
        this.hasArbitrationOperation = hasArbitrationOperation;
        this.customerName = customerName;
    }

    /** Set by the client SDK from its environment configuration when it starts. */
    public void setVehicleAssemblyMatchList(List<VehicleAssemblyMatch> vehicleAssemblyMatchList) {
        this.vehicleAssemblyMatchList = vehicleAssemblyMatchList;
    }

    /** The id of the enabled assembly of that name, or -1. */
    public int matchIdByName(String name) {
        for (VehicleAssemblyMatch match : vehicleAssemblyMatchList) {
            if (match.isEnable() && match.getAssemblyName().equals(name)) {
                return match.getAssemblyId();
            }
        }
        return -1;
    }

    /** The name of the enabled assembly with that id, or null. */
    public String matchNameById(Integer id) {
        for (VehicleAssemblyMatch match : vehicleAssemblyMatchList) {
            if (match.isEnable() && match.getAssemblyId() == id) {
                return match.getAssemblyName();
            }
        }
        return null;
    }
}
