/*
 * Reads strings and ints from the app's private "LocalStorage" preferences file. A missing string
 * comes back as null and a missing int as 0.
 */
package com.welvivik.foundation.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Key/value storage in the app's "LocalStorage" preferences. */
public class LocalStorage {
    private final SharedPreferences preferences;

    public LocalStorage(Context context) {
        preferences = context.getSharedPreferences("LocalStorage", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public int getInt(String key) {
        // Returns 0 for an absent key, so a stored 0 cannot be told apart from no value.
        return preferences.getInt(key, 0);
    }
}
