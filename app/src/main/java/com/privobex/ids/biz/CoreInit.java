/*
 * Prepares the shared SDK in a fixed order when the app initialises. It reads the debug flag from
 * the client's environment config, turns on Android logging, and starts the SDK with the given
 * context. It then registers foreground tracking and preference parsing, and finally installs an
 * API service builder. That builder's log setting and user-info interceptor depend on the earlier
 * steps.
 */
package com.privobex.ids.biz;

import android.app.Application;
import android.content.Context;

import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.logger.AndroidLogAdapter;
import com.zendador.cloud.platform.sdk.logger.Logger;
import com.zendador.cloud.platform.sdk.service.api.repository.ApiServiceBuilder;
import com.zendador.cloud.platform.strategy.core.app.config.PreferenceParserImpl;
import com.zendador.cloud.platform.strategy.core.business.api.interceptor.DefaultUserInfoInterceptor;
import com.zendador.cloud.platform.strategy.core.sdk.ForegroundCallbacks;
import com.zendador.sdk.knife.preferences.PreferenceSettingsManager;
import com.privobex.ids.RXDClient;
import com.privobex.ids.configuration.EnvConfig;

public class CoreInit implements Initializer {

    @Override
    public void init(Context context) {
        EnvConfig envConfig = RXDClient.getInstance().getClientConfig().getEnvConfig();
        Logger.addLogAdapter(new AndroidLogAdapter());
        // The debug flag set here is read back below by isShowLog(), so this must run before the
        // service builder is created.
        ZendaDorSDK.setShowLog(envConfig.isDebug());
        ZendaDorSDK.getInstance()
                .init(context);
        // The cast throws ClassCastException unless the application context is an Application.
        ForegroundCallbacks.init((Application) context.getApplicationContext());
        PreferenceSettingsManager.init(context, new PreferenceParserImpl());
        // Runs last so that request logging matches the flag already set and the SDK is already
        // initialised when the builder is attached.
        ZendaDorSDK.getInstance().setApiServiceBuilder(
                ApiServiceBuilder.create()
                        .setPrintLog(ZendaDorSDK.isShowLog())
                        .addOtherInterceptor(DefaultUserInfoInterceptor.get())
        );
    }

}
