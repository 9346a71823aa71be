package com.bless.router.ids;

import android.app.Activity;

import com.bless.router.RouterInitializer;

import java.util.Map;

/** Maps the @RouterName routes of the ids module's activities. */
public class IdsRouterInitializer implements RouterInitializer {
    @Override
    public void init(Map<String, Class<? extends Activity>> map) {
    }
}
