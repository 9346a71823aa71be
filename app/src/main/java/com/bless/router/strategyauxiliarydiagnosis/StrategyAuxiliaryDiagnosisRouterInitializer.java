package com.bless.router.strategyauxiliarydiagnosis;

import android.app.Activity;

import com.bless.router.RouterInitializer;

import java.util.Map;

/** Maps the @RouterName routes of the strategyauxiliarydiagnosis module's activities. */
public class StrategyAuxiliaryDiagnosisRouterInitializer implements RouterInitializer {
    @Override
    public void init(Map<String, Class<? extends Activity>> map) {
    }
}
