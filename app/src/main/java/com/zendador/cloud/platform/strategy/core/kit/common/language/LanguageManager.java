/*
 * Builds a context whose configuration carries the locale from LanguageConfig, for activities to
 * use as their base context.
 */
package com.zendador.cloud.platform.strategy.core.kit.common.language;

import android.content.Context;
import android.content.res.Configuration;

import com.zendador.cloud.platform.strategy.core.kit.common.language.config.LanguageConfig;

/** Gives screens a context whose resources resolve in the SDK's language. */
public final class LanguageManager {

    private LanguageManager() {
    }

    public static Context attachBaseContext(Context context) {
        if (context == null) {
            return null;
        }
        // The configuration is copied so the original context's resources stay unchanged; only the
        // copy gets the locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(LanguageConfig.newInstance(context).getLocale());
        return context.createConfigurationContext(configuration);
    }
}
