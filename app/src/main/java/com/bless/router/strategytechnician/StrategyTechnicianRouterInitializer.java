/*
 * Maps five routes of the technician strategy. detection$menu and detection$menu$vehicle are also
 * put by the auxiliary diagnosis initializer, and detection$menu$vehicle by the sdk one as well;
 * the router keeps the class from the last register call, so the order modules are registered in
 * decides which menu these routes open.
 */
package com.bless.router.strategytechnician;

import android.app.Activity;

import com.bless.router.RouterInitializer;
import com.zendador.cloud.platform.strategy.technician.ui.activities.DefaultCarBoxConnectActivity;
import com.zendador.cloud.platform.strategy.technician.ui.activities.DefaultEcuConnectActivity;
import com.zendador.cloud.platform.strategy.technician.ui.activities.DefaultLocationSettingsGuideActivity;
import com.zendador.cloud.platform.strategy.technician.ui.activities.DefaultTechnicianDetectionMenuActivity;

import java.util.Map;

/** Maps the @RouterName routes of the strategytechnician module's activities. */
public class StrategyTechnicianRouterInitializer implements RouterInitializer {
    @Override
    public void init(Map<String, Class<? extends Activity>> map) {
        map.put("detection$menu$assembly", DefaultEcuConnectActivity.class);
        map.put("detection$menu", DefaultTechnicianDetectionMenuActivity.class);
        map.put("detection$menu$vehicle", DefaultTechnicianDetectionMenuActivity.class);
        map.put("sdk_connect", DefaultCarBoxConnectActivity.class);
        map.put("guide$location_settings", DefaultLocationSettingsGuideActivity.class);
    }
}
