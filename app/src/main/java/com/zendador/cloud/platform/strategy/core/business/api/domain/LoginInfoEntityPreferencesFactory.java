/*
 * Reads the stored login from the preferences on every call, so getUserName and getToken each see
 * whatever is saved at that moment; when the preference yields no entity, both answer null.
 */
package com.zendador.cloud.platform.strategy.core.business.api.domain;

import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.PreferenceConfigsKey;

/** Reads the current login (user name, token) from the CURRENT_USER_LOGIN_INFO preference. */
public class LoginInfoEntityPreferencesFactory {

    protected LoginInfoEntityPreferencesFactory() {
    }

    /**
     * Holder class: the JVM creates INSTANCE only when get() first touches Inner, and class
     * initialisation makes that creation happen once.
     */
    private static class Inner {
        static LoginInfoEntityPreferencesFactory INSTANCE = new LoginInfoEntityPreferencesFactory();
    }

    public static LoginInfoEntityPreferencesFactory get() {
        return Inner.INSTANCE;
    }

    protected LoginInfoEntity obtain() {
        return PreferenceSettings.getInstance().obtainTargetInfo(PreferenceConfigsKey.CURRENT_USER_LOGIN_INFO, LoginInfoEntity.class);
    }

    public String getUserName() {
        LoginInfoEntity entity = obtain();
        return entity == null ? null : entity.userName;
    }

    public String getToken() {
        LoginInfoEntity entity = obtain();
        return entity == null ? null : entity.token;
    }
}
