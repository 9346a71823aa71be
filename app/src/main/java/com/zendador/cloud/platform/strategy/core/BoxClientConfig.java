package com.zendador.cloud.platform.strategy.core;

import android.content.Context;

import com.zendador.cloud.platform.sdk.core.context.ContextLevel;
import com.zendador.cloud.platform.sdk.core.context.ContextManager;
import com.zendador.cloud.platform.strategy.core.bridge.ClientSettingsAgency;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.config.ProjectExtensionConfig;

/** The strategy layer's view of the client: the application context the SDK started with and the client settings. */
public class BoxClientConfig {

    private static final BoxClientConfig INSTANCE = new BoxClientConfig();

    private volatile ProjectExtensionConfig projectExtensionConfig;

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
}
