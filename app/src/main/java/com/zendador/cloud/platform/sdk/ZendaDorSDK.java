/*
 * Sets up the platform SDK through one eager instance. init passes the application context to
 * ContextManager and BusinessTableDao, and registers ActivityStackManager only when that context
 * is an Application. The API service builder is either injected or created on first get. The log
 * flag is read only at that creation, so setShowLog must come before the first
 * getApiServiceBuilder to affect it.
 */
package com.zendador.cloud.platform.sdk;

import android.app.Application;
import android.content.Context;

import com.zendador.cloud.platform.sdk.core.context.ContextManager;
import com.zendador.cloud.platform.sdk.core.database.db.BusinessTableDao;
import com.zendador.cloud.platform.sdk.core.manager.ActivityStackManager;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiServiceBuilder;

/** Entry point of the platform SDK: keeps the application context, the log flag and the API service builder. */
public class ZendaDorSDK {

    /**
     * Static and volatile, so a value set on one thread is seen by others.
     */
    private static volatile boolean showLog;
    private static final ZendaDorSDK INSTANCE = new ZendaDorSDK();

    private ApiServiceBuilder apiServiceBuilder;

    public static ZendaDorSDK getInstance() {
        return INSTANCE;
    }

    public static void setShowLog(boolean showLog) {
        ZendaDorSDK.showLog = showLog;
    }

    public static boolean isShowLog() {
        return showLog;
    }

    public ZendaDorSDK init(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ContextManager.init(app);
        BusinessTableDao.init(app);
        // A context that is not an Application skips activity-stack tracking.
        if (app instanceof Application) {
            ActivityStackManager.getInstance().register((Application) app, null);
        }
        return this;
    }

    public ZendaDorSDK setApiServiceBuilder(ApiServiceBuilder apiServiceBuilder) {
        this.apiServiceBuilder = apiServiceBuilder;
        return this;
    }

    public ApiServiceBuilder getApiServiceBuilder() {
        if (apiServiceBuilder == null) {
            // showLog is read once here; a later setShowLog does not change the builder already
            // made.
            apiServiceBuilder = ApiServiceBuilder.create().setPrintLog(showLog);
        }
        return apiServiceBuilder;
    }
}
