/*
 * Static store that writes settings objects as strings in one private shared-preferences file,
 * converting them with the parser passed to init; init must run first, since save and obtain use
 * the static fields it sets.
 */
package com.zendador.sdk.knife.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps settings objects in shared preferences, written and read through the parser given to init. */
public final class PreferenceSettingsManager {
    private static SharedPreferences preferences;
    private static PreferenceParser parser;

    private PreferenceSettingsManager() {
    }

    public static void init(Context context, PreferenceParser preferenceParser) {
        // The application context is used so the static field holds no activity.
        preferences = context.getApplicationContext().getSharedPreferences("preference_settings", Context.MODE_PRIVATE);
        parser = preferenceParser;
    }

    public static void save(String key, Object value) {
        // A null value writes null, which SharedPreferences treats as removing the key, so obtain
        // then returns null.
        preferences.edit().putString(key, value == null ? null : parser.format(value)).apply();
    }

    public static <T> T obtain(String key, Class<T> type) {
        String text = preferences.getString(key, null);
        // A missing key returns null without calling the parser.
        return text == null ? null : parser.parse(text, type);
    }
}
