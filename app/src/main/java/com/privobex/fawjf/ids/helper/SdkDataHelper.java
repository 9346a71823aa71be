/*
 * Keeps the session flags and identifiers in one private preferences file and reads them back on
 * each getter call instead of caching them in fields. Every write goes through put, which picks
 * the preference type and returns this, so saves can be chained, e.g.
 * get().saveLoginState(true).saveVin(vin).
 */
package com.privobex.fawjf.ids.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.privobex.fawjf.ids.business.api.domain.RctTokenBean;
import com.privobex.ids.helper.SDKRegDataHelper;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntityPreferencesFactory;

/** The SDK session's state kept in preferences: login, app, box and vehicle of the current diagnosis. */
public class SdkDataHelper {

    private static final SdkDataHelper INSTANCE = new SdkDataHelper();

    private SdkDataHelper() {
    }

    public static SdkDataHelper get() {
        return INSTANCE;
    }

    /**
     * The file is opened through the application context from BoxClientConfig, so that context
     * must be set before any save or get.
     */
    private SharedPreferences prefs() {
        return BoxClientConfig.getInstance().getAppContext().getSharedPreferences("fawjf_ids_sdk_data", Context.MODE_PRIVATE);
    }

    private SdkDataHelper put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // Booleans are stored as booleans so the is... getters can read them with getBoolean; any
        // other value, numbers included, is stored as its String form.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // A null value is written as a null string, which SharedPreferences treats as removing
            // the key, so the getter then returns its default.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a getter called right after already sees the new value.
        editor.apply();
        return this;
    }

    public SdkDataHelper saveLoginState(boolean login) {
        return put("login", login);
    }

    public boolean isLogin() {
        return prefs().getBoolean("login", false);
    }

    public SdkDataHelper saveExpertAppState(boolean expertApp) {
        return put("expertApp", expertApp);
    }

    public boolean isExpertApp() {
        return prefs().getBoolean("expertApp", false);
    }

    public SdkDataHelper saveAdvanceState(boolean advance) {
        return put("advance", advance);
    }

    public boolean isAdvance() {
        return prefs().getBoolean("advance", false);
    }

    public SdkDataHelper saveVhgState(boolean vhg) {
        return put("vhg", vhg);
    }

    public boolean isVhg() {
        return prefs().getBoolean("vhg", false);
    }

    public SdkDataHelper saveTboxState(boolean tbox) {
        return put("tbox", tbox);
    }

    public boolean isTbox() {
        return prefs().getBoolean("tbox", false);
    }

    public SdkDataHelper savePreDiagnoseState(boolean preDiagnose) {
        return put("preDiagnose", preDiagnose);
    }

    public boolean isPreDiagnose() {
        return prefs().getBoolean("preDiagnose", false);
    }

    public SdkDataHelper saveUserId(String userId) {
        return put("userId", userId);
    }

    public String getUserId() {
        // A missing user id, VIN or order number reads as an empty string, never as null.
        return prefs().getString("userId", "");
    }

    public SdkDataHelper saveUserName(String userName) {
        return put("userName", userName);
    }

    public String getUserName() {
        String userName = prefs().getString("userName", null);
        // Only an absent key falls back to the login info; a saved empty string is returned as it
        // is.
        return userName != null ? userName : LoginInfoEntityPreferencesFactory.get().getUserName();
    }

    public SdkDataHelper saveVin(String vin) {
        return put("vin", vin);
    }

    public String getVin() {
        return prefs().getString("vin", "");
    }

    public SdkDataHelper saveOrderNumber(String orderNumber) {
        return put("orderNumber", orderNumber);
    }

    public String getOrderNumber() {
        return prefs().getString("orderNumber", "");
    }

    public String getAppType() {
        return SDKRegDataHelper.getInstance().getAppType();
    }

    public SdkDataHelper saveRctToken(RctTokenBean token) {
        // The token is kept as JSON text; saving null removes it, and getRctToken then returns
        // null.
        return put("rctToken", token == null ? null : GsonConvertFactory.getInstance().toJson(token));
    }

    public RctTokenBean getRctToken() {
        String json = prefs().getString("rctToken", null);
        return json == null ? null : GsonConvertFactory.getInstance().fromJson(json, RctTokenBean.class);
    }
}
