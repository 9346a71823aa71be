/*
 * Converts preference values to and from JSON with one Gson instance: format writes the whole
 * object, and parse reads the text back into the requested class.
 */
package com.zendador.cloud.platform.strategy.core.app.config;

import com.google.gson.Gson;
import com.zendador.sdk.knife.preferences.PreferenceParser;

/** Stores preference objects as JSON text. */
public class PreferenceParserImpl implements PreferenceParser {

    private final Gson gson = new Gson();

    @Override
    public String format(Object value) {
        return gson.toJson(value);
    }

    @Override
    public <T> T parse(String text, Class<T> type) {
        return gson.fromJson(text, type);
    }
}
