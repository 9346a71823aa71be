/*
 * Builds the technician client's detection page menu on top of the platform default. Named entries
 * are added in order, with the speed-arguments entry placed right after Ini when the stored
 * assembly style is 9. addVarianceManagement runs next, and in Diagnosis detection the OBD info,
 * DPF and data rewrite entries follow, depending on SdkDataHelper flags. The order in topList is
 * therefore fixed: named entries, then whatever addVarianceManagement adds, then the diagnosis
 * extras. The CAN bus entry is offered only when SdkDataHelper reports the expert app.
 */
package com.privobex.fawjf.sdk.framework.controller.impl;

import android.text.TextUtils;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.strategy.core.bridge.ClientSettingsAgency;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.detection.config.PowerType;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultDetectionPageMenuControllerImpl;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.sdk.R;

import java.util.List;

public class TechnicianDetectionPageMenuControllerImpl extends DefaultDetectionPageMenuControllerImpl {

    /**
     * Example: names [Ini, X], where X builds a non-null entry, with assembly style 9 in Diagnosis
     * mode, on a client that is neither VHG nor pre-diagnose. The result is Ini, speed args, X,
     * whatever addVarianceManagement adds, OBD info, DPF, then data rewrite.
     */
    @Override
    protected void onCreateMenuInfos(List<String> next, List<MenuInfo> topList) {
        if (next != null && next.size() > 0) {
            for (String menuName : next) {
                MenuInfo<?> menuInfo = this.buildMenuInfo(menuName);

                if (menuInfo != null) {
                    topList.add(menuInfo);
                    if (PowerType.Ini.getPowerName().equals(menuName)) {
                        DiagnoseEcuInfoCompat diagnoseEcuInfoCompat = PreferenceSettings.getInstance()
                                .obtainTargetInfo(DiagnoseEcuInfoCompat.class);
                        if (diagnoseEcuInfoCompat != null) {
                            Integer assemblyStyle = diagnoseEcuInfoCompat.getAssemblyStyle();
                            if(assemblyStyle !=null && assemblyStyle == 9){
                                topList.add(createSpeedArgsMenu());
                            }
                        }
                    }

                }
            }
        }
        // Runs even when next is null or empty, so this step and the diagnosis extras don't depend
        // on the named list.
        addVarianceManagement(topList);

        // These extra entries appear only in Diagnosis detection. OBD info and DPF are omitted for VHG.
        // Data rewrite is omitted in pre-diagnose, and it always comes after OBD info when both
        // are present.
        if (DetectionType.Diagnosis == ClientSettingsAgency.INSTANCE.get_detection_type()) {
            SdkDataHelper sdkDataHelper = SdkDataHelper.get();
            if (!sdkDataHelper.isVhg()) {
                topList.add(createObdInfoMenu());
                topList.add(createDpfMenu());
            }
            if (!sdkDataHelper.isPreDiagnose()) {
                topList.add(createDataRewriteMenu());
            }

        }
    }

    @Override
    protected MenuInfo createCanBusMenuInfo() {
        // The string comparison always holds, so the result rests on isExpertApp alone: the
        // default entry for the expert app and null otherwise.
        if (SdkDataHelper.get().isExpertApp() && TextUtils.equals("qdfaw", "qdfaw")){
            return super.createCanBusMenuInfo();
        }
        return null;
    }
    /**
     * The same speed-arguments entry as the expert controller builds, with data key
     * diagnosis$speed_args and the CAN bus icon.
     */
    protected MenuInfo<?> createSpeedArgsMenu() {
        return MenuInfo.newBuilder()
                .withNameResId(R.string.detection_speed_args_title)
                .withIconResId(R.drawable.ic_menu_detection_can)
                .withData("diagnosis$speed_args")
                .withEnable(true)
                .build();
    }

    /**
     * Added only in Diagnosis detection for clients that are not VHG, just before the DPF entry.
     */
    protected MenuInfo<?> createObdInfoMenu() {
        return MenuInfo.newBuilder()
                .withNameResId(R.string.detection_main_menu_label_obd_info)
                .withIconResId(R.drawable.ic_detection_main_menu_obd_info)
                .withData("detection$obd_info")
                .withEnable(true)
                .build();
    }

    /**
     * Added together with the OBD info entry under the same condition, so the two always appear as
     * a pair.
     */
    protected MenuInfo<?> createDpfMenu() {
        return MenuInfo.newBuilder()
                .withNameResId(R.string.title_dpf_fragment)
                .withIconResId(R.drawable.ic_menu_dpf)
                .withData("detection$diagnosis$dpf")
                .withEnable(true)
                .build();
    }

    /**
     * Added in Diagnosis detection unless pre-diagnose is set, and it always comes last in the
     * list.
     */
    protected MenuInfo<?> createDataRewriteMenu() {
        return MenuInfo.newBuilder()
                .withNameResId(R.string.detection_eol_rewrite_title)
                .withIconResId(R.drawable.ic_menu_sjsx)
                .withData("detection$rewrite$vehicle")
                .withEnable(true)
                .build();
    }
}
