/*
 * Keeps the app id in a private SharedPreferences file under the application context, so any
 * Context passed in resolves to the same store. If no application context is found, setAppId
 * writes nothing and getAppId returns an empty string. An id that was never set also reads back as
 * empty.
 */
package com.privobex.fawjf.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.privobex.fawjf.ids.utils.CommonUtils;

public final class RXDClientSettings {
    private static final String KEY_APP_ID = "APP_ID";
    private static final String PREFERENCES_NAME = "rxd-sdk.pref";

    public static void setAppId(Context context, String appId) {
        Context appContext = CommonUtils.getAppContext(context);
        if (appContext != null) {
            appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(KEY_APP_ID, appId).apply();
        }
    }

    public static String getAppId(Context context) {
        Context appContext = CommonUtils.getAppContext(context);
        if (appContext == null) {
            return "";
        }
        SharedPreferences preferences = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString(KEY_APP_ID, "");
    }

}
