package com.bless.router.vhgtechnician;

import android.app.Activity;

import com.bless.router.RouterInitializer;

import java.util.Map;

/** Maps the @RouterName routes of the vhgtechnician module's activities. */
public class VHGTechnicianRouterInitializer implements RouterInitializer {
    @Override
    public void init(Map<String, Class<? extends Activity>> map) {
    }
}
