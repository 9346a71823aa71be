package com.bless.router.sdk;

import android.app.Activity;

import com.bless.router.RouterInitializer;

import java.util.Map;

/** Maps the @RouterName routes of the sdk module's activities. */
public class SdkRouterInitializer implements RouterInitializer {
    @Override
    public void init(Map<String, Class<? extends Activity>> map) {
    }
}
