package com.zendador.cloud.platform.strategy.core.business.config;

/** Preference keys of the current user. */
public interface PreferenceConfigsKey {
    String CURRENT_USER_INFO = "CURRENT_USER_INFO";
    String CURRENT_USER_LOGIN_INFO = "CURRENT_USER_LOGIN_INFO";
}
