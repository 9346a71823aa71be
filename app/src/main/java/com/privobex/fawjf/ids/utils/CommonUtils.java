/*
 * Static helpers that forward to shared singletons: the application context, the stored client
 * type, the VIN held by SdkDataHelper, clearing the stored current user, and JSON conversion
 * through the shared Gson factory.
 */
package com.privobex.fawjf.ids.utils;

import android.content.Context;

import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.zendador.cloud.platform.sdk.core.bridge.GsonConvertFactory;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.PreferenceConfigsKey;

/** Small shared helpers of the SDK screens. */
public final class CommonUtils {

    /**
     * Private constructor, because the class only holds static helpers.
     */
    private CommonUtils() {
    }

    /**
     * A null context yields the platform's configured app context. Otherwise the result is the
     * application context, falling back to the given context when that is null.
     */
    public static Context getAppContext(Context context) {
        if (context == null) {
            return BoxClientConfig.getInstance().getAppContext();
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    public static ClientType getClientType() {
        return PreferenceSettings.getInstance().obtainEnumInfo(ClientType.class);
    }

    public static String getVin() {
        return SdkDataHelper.get().getVin();
    }

    public static void clearCurrentUserInfo() {
        PreferenceSettings.getInstance().saveTargetInfo(PreferenceConfigsKey.CURRENT_USER_INFO, null);
    }

    public static String toJson(Object o) {
        return GsonConvertFactory.getInstance().toJson(o);
    }
}
