/*
 * Maps three routes to two activities of the auxiliary diagnosis strategy; detection$menu and
 * detection$menu$vehicle are also put by the technician initializer, and the class from the later
 * register call keeps them.
 */
package com.bless.router.strategyauxiliarydiagnosis;

import android.app.Activity;

import com.bless.router.RouterInitializer;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.ui.activities.DefaultAuxCommWebViewActivity;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.ui.activities.DefaultAuxDetectionMenuActivity;

import java.util.Map;

/** Maps the @RouterName routes of the strategyauxiliarydiagnosis module's activities. */
public class StrategyAuxiliaryDiagnosisRouterInitializer implements RouterInitializer {
    @Override
    public void init(Map<String, Class<? extends Activity>> map) {
        map.put("detection$menu", DefaultAuxDetectionMenuActivity.class);
        map.put("detection$menu$vehicle", DefaultAuxDetectionMenuActivity.class);
        map.put("app$auxiliary_diagnosis", DefaultAuxCommWebViewActivity.class);
    }
}
