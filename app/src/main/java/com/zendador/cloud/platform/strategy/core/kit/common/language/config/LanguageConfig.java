package com.zendador.cloud.platform.strategy.core.kit.common.language.config;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** The language the SDK runs in: the one of the given context's configuration. */
public class LanguageConfig {

    private final Locale locale;

    private LanguageConfig(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale configured = configuration.getLocales().isEmpty() ? null : configuration.getLocales().get(0);
        this.locale = configured != null ? configured : Locale.getDefault();
    }

    public static LanguageConfig newInstance(Context context) {
        return new LanguageConfig(context);
    }

    public Locale getLocale() {
        return locale;
    }

    /** The language code, e.g. "en" or "zh". */
    public String getLanguageValue() {
        return locale.getLanguage();
    }
}
