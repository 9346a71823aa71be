/*
 * Reads and writes strings in the app's default SharedPreferences. The get/save pair simply
 * delegates to getPrefString and setPrefString.
 */
package com.welvivik.serviceexpert.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/** Strings in the app's default preferences. */
public class PreferenceUtils {
    public static String getPrefString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following read sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getStringValue(Context context, String key) {
        // A missing key gives null.
        return getPrefString(context, key, null);
    }

    public static void saveStringValue(Context context, String key, String value) {
        setPrefString(context, key, value);
    }
}
