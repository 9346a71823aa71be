/*
 * Adds user and app details to the headers of outgoing requests. It does this by registering one
 * callback with the header builder. The callback reads the stored login token and user name and
 * the registered app type. It adds only those values that are present and non-empty to the map,
 * then returns the same map.
 */
package com.privobex.ids.biz;

import android.content.Context;

import com.zendador.cloud.platform.sdk.core.bridge.CharsetHelper;
import com.zendador.cloud.platform.sdk.service.api.HeaderBuilder;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntityPreferencesFactory;
import com.privobex.ids.helper.SDKRegDataHelper;

public class NetworkInterceptInit implements Initializer {

    @Override
    public void init(Context context) {
        // The lambda changes the supplied map in place and returns it, so existing headers are
        // kept.
        HeaderBuilder.getInstance().setOnHeaderCreateListener((headerMapping) -> {
            LoginInfoEntityPreferencesFactory loginInfoPreferencesFactory = LoginInfoEntityPreferencesFactory.get();
            String token = loginInfoPreferencesFactory.getToken();
            // A null or empty token leaves out the "token" header entirely instead of sending a
            // blank value.
            if (token != null && token.length() > 0) {
                headerMapping.put("token", token);
            }
            String username = loginInfoPreferencesFactory.getUserName();
            if (username != null && username.length() > 0) {
                // The name is passed through CharsetHelper before it goes into a header. If
                // encoding returns null, the header is still sent as an empty string.
                username = CharsetHelper.encodeString(username);
                headerMapping.put("username", username != null ? username : "");
            }
            String appType = SDKRegDataHelper.getInstance().getAppType();
            if (appType != null && appType.length() > 0) {
                headerMapping.put("appType", appType);
            }
            return headerMapping;
        });
    }

}
