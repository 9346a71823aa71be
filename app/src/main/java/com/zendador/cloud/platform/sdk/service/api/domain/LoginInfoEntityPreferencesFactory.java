package com.zendador.cloud.platform.sdk.service.api.domain;

/** The SDK-side name of the login preferences reader; the one class is strategy.core's. */
public class LoginInfoEntityPreferencesFactory extends com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntityPreferencesFactory {

    private static final LoginInfoEntityPreferencesFactory INSTANCE = new LoginInfoEntityPreferencesFactory();

    public static LoginInfoEntityPreferencesFactory get() {
        return INSTANCE;
    }
}
