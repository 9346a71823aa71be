package com.zendador.cloud.platform.sdk.core.context;

import android.content.Context;

/** Holds the application context the SDK was started with. */
public final class ContextManager {

    private static volatile Context context;

    private ContextManager() {
    }

    public static void init(Context context) {
        ContextManager.context = context;
    }

    public static Context getContext(ContextLevel level) {
        return context;
    }
}
