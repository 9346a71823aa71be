/*
 * Maps sixteen route names of the core strategy to sixteen distinct activity classes. Only
 * app$comm_web_view is also put by another initializer here, so the rest resolve to these classes
 * whatever the registration order.
 */
package com.bless.router.strategycore;

import android.app.Activity;

import com.bless.router.RouterInitializer;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultCanBusActivity;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultCodeInfoActivity;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultDpfActivity;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultDpfParameterActivity;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultEolRewriteOfflineActivity;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultIniInfoActivity;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultMessageActivity;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultParameterCurveChartTestActivity;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultRemoteCallActivity;
import com.zendador.cloud.platform.strategy.core.framework.activities.DefaultSimpleDetectionPageMenuActivity;
import com.zendador.cloud.platform.strategy.core.modules.repository.ui.actvities.DefaultRepositoryHomePageActivity;
import com.zendador.cloud.platform.strategy.core.modules.repository.ui.actvities.DefaultRepositoryImageActivity;
import com.zendador.cloud.platform.strategy.core.modules.repository.ui.actvities.DefaultRepositoryItemDetailActivity;
import com.zendador.cloud.platform.strategy.core.ui.activities.DefaultCommWebViewActivity;
import com.zendador.cloud.platform.strategy.core.ui.activities.detection.diagnosis.DefaultParameterMonitorActivity;

import java.util.Map;

/** Maps the @RouterName routes of the strategycore module's activities. */
public class StrategyCoreRouterInitializer implements RouterInitializer {
    @Override
    public void init(Map<String, Class<? extends Activity>> map) {
        // SdkRouterInitializer puts this name too; the map keeps whichever class was put last, so
        // the order of Router.register calls picks the web view page.
        map.put("app$comm_web_view", DefaultCommWebViewActivity.class);
        map.put("detection$rewrite$eol_offline", DefaultEolRewriteOfflineActivity.class);
        map.put("repository$home_page", DefaultRepositoryHomePageActivity.class);
        map.put("repository$item_detail", DefaultRepositoryItemDetailActivity.class);
        // Callers must pass this exact spelling, since the map matches keys character for
        // character.
        map.put("repository$iamge", DefaultRepositoryImageActivity.class);
        map.put("detection$diagnosis$dpf_parameter", DefaultDpfParameterActivity.class);
        map.put("remote$calling", DefaultRemoteCallActivity.class);
        map.put("detection$diagnosis$parameter_test_monitor", DefaultParameterMonitorActivity.class);
        // This route opens the nested DynamicTest class rather than the outer parameter monitor,
        // so the two monitor routes start different activities.
        map.put("detection$diagnosis$dynamic_test_monitor", DefaultParameterMonitorActivity.DynamicTest.class);
        map.put("detection$diagnosis$ini_info", DefaultIniInfoActivity.class);
        map.put("detection$diagnosis$code_info", DefaultCodeInfoActivity.class);
        map.put("detection$diagnosis$dpf", DefaultDpfActivity.class);
        map.put("detection$diagnosis$parameter_test", DefaultParameterCurveChartTestActivity.class);
        // Other keys here start with detection$diagnosis, but the map matches whole names only, so
        // this one opens just the page menu.
        map.put("detection$diagnosis", DefaultSimpleDetectionPageMenuActivity.class);
        map.put("remote$status", DefaultMessageActivity.class);
        map.put("detection$diagnosis$can_bus", DefaultCanBusActivity.class);
    }
}
