/*
 * Stores any object as a Gson JSON string under a key in the private preferences file "new_sp". It
 * reads the object back by giving the class to parse into.
 */
package com.privobex.fawjf.sdk.ui.activities.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/** Objects kept as JSON in the app's preferences under a key. */
public class NewSpUtils {
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("new_sp", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get right after this already sees the value.
        prefs(context).edit().putString(key, GSON.toJson(value)).apply();
    }

    public static <T> T get(Context context, String key, Class<T> type) {
        String json = prefs(context).getString(key, null);
        // A missing key gives null without calling Gson. The type must match what was stored, or
        // the fields that don't match are lost.
        return json == null ? null : GSON.fromJson(json, type);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
