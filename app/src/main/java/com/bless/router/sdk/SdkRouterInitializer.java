/*
 * Puts the sdk module's route names into the router's map, each name pointing at one activity
 * class. Several names share a class: the web book activity serves three routes, the expert list
 * activity two, and the vehicle diagnose activity two.
 */
package com.bless.router.sdk;

import android.app.Activity;

import com.bless.router.RouterInitializer;
import com.privobex.fawjf.sdk.ui.activities.knowledge.KnowledgeInfoListActivity;
import com.privobex.fawjf.sdk.ui.activities.knowledge.KnowledgeInfoQueryActivity;
import com.privobex.fawjf.sdk.ui.activities.knowledge.KnowledgeMenuActivity;
import com.privobex.fawjf.sdk.ui.activities.AdvanceDetectionActivity;
import com.privobex.fawjf.sdk.ui.activities.ExpertUserListActivity;
import com.privobex.fawjf.sdk.ui.activities.LocationActivity;
import com.privobex.fawjf.sdk.ui.activities.ObdInfoActivity;
import com.privobex.fawjf.sdk.ui.activities.DtcInfoActivity;
import com.privobex.fawjf.sdk.ui.activities.DtcItemActivity;
import com.privobex.fawjf.sdk.ui.activities.VehicleDiagnoseActivity;
import com.privobex.fawjf.sdk.ui.activities.VehicleDiagnosisPageMenuActivity;
import com.privobex.fawjf.sdk.ui.activities.VehicleEcuSwitchActivity;
import com.privobex.fawjf.sdk.ui.activities.YQAuxDiagnosisActivity;
import com.privobex.fawjf.sdk.ui.activities.knowledge.KnowledgeWebBookActivity;

import java.util.Map;

/** Maps the @RouterName routes of the sdk module's activities. */
public class SdkRouterInitializer implements RouterInitializer {
    @Override
    public void init(Map<String, Class<? extends Activity>> map) {
        map.put("knowledge_web_book", KnowledgeWebBookActivity.class);
        // app$comm_web_view is also put by StrategyCoreRouterInitializer; the map keeps the class
        // from whichever initializer was registered last.
        map.put("app$comm_web_view", KnowledgeWebBookActivity.class);
        map.put("knowledge_home", KnowledgeMenuActivity.class);
        map.put("knowledge_list", KnowledgeInfoListActivity.class);
        map.put("knowledge_query", KnowledgeInfoQueryActivity.class);
        map.put("knowledge_scheme_detail", KnowledgeWebBookActivity.class);
        map.put("knowledge_dtc_detail", YQAuxDiagnosisActivity.class);
        map.put("diagnostic_device", AdvanceDetectionActivity.class);
        map.put("detection$remote", ExpertUserListActivity.class);
        map.put("user$expert_list", ExpertUserListActivity.class);
        // This key alone is upper case; lookups match the exact string, so callers must pass
        // LOCATION as written.
        map.put("LOCATION", LocationActivity.class);
        map.put("detection$one_key$dtc_item", DtcItemActivity.class);
        map.put("detection$diagnosis$dtc_info", DtcInfoActivity.class);
        map.put("detection$connect$vehicle", VehicleEcuSwitchActivity.class);
        map.put("detection$diagnosis$vehicle", VehicleDiagnosisPageMenuActivity.class);
        map.put("app$home", VehicleDiagnoseActivity.class);
        // detection$menu$vehicle is also put by the auxiliary diagnosis and technician
        // initializers, so registration order decides which activity this route opens.
        map.put("detection$menu$vehicle", VehicleDiagnoseActivity.class);
        map.put("detection$obd_info", ObdInfoActivity.class);
    }
}
