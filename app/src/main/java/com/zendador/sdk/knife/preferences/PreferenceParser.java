package com.zendador.sdk.knife.preferences;

/** Turns stored preference text into objects and back. */
public interface PreferenceParser {
    String format(Object value);

    <T> T parse(String text, Class<T> type);
}
