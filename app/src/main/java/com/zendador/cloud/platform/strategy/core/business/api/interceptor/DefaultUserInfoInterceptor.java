/*
 * Lets each call proceed, then checks JSON replies for a top-level code of 401; on a match it
 * nulls the token in the saved login and saves the login back. The response is returned as it
 * came.
 */
package com.zendador.cloud.platform.strategy.core.business.api.interceptor;

import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.config.PreferenceConfigsKey;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;

/** Drops the saved login token once the server answers that the user is not logged in (code 401). */
public class DefaultUserInfoInterceptor implements Interceptor {

    private static final DefaultUserInfoInterceptor INSTANCE = new DefaultUserInfoInterceptor();

    public static DefaultUserInfoInterceptor get() {
        return INSTANCE;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        MediaType type = response.body() == null ? null : response.body().contentType();
        // Bodyless replies and replies whose subtype is not "json" pass through without being
        // read.
        if (type == null || !"json".equals(type.subtype())) {
            return response;
        }
        try {
            // peekBody copies at most 64 KiB without consuming the body, so the caller can still
            // read it whole; a longer body is cut off, fails to parse, and is ignored by the
            // catch.
            if (new JSONObject(response.peekBody(64 * 1024).string()).optInt("code") == 401) {
                PreferenceSettings settings = PreferenceSettings.getInstance();
                LoginInfoEntity login = settings.obtainTargetInfo(PreferenceConfigsKey.CURRENT_USER_LOGIN_INFO, LoginInfoEntity.class);
                // Writes only when there is a token to drop.
                if (login != null && login.token != null) {
                    login.token = null;
                    settings.saveTargetInfo(PreferenceConfigsKey.CURRENT_USER_LOGIN_INFO, login);
                }
            }
        } catch (Exception ignored) {
        }
        return response;
    }
}
