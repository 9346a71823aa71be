/*
 * Adjusts the expert client's detection page menu on top of the platform default. Menu names
 * become entries in order. Right after the Ini power entry, a speed-arguments entry is added when
 * the stored DiagnoseEcuInfoCompat reports assembly style 9. The CAN bus entry is withheld while
 * the client is in remote mode.
 */
package com.privobex.fawjf.sdk.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.detection.config.PowerType;
import com.zendador.cloud.platform.strategy.expert.framework.controller.impl.DefaultDetectionPageMenuControllerImpl;
import com.privobex.fawjf.sdk.R;

import java.util.List;

public class ExpertDetectionPageMenuControllerImpl extends DefaultDetectionPageMenuControllerImpl {

    /**
     * Names whose buildMenuInfo result is null are skipped, and a null or empty name list adds
     * nothing. The preference store is read only after the Ini entry was built, and nothing extra
     * is added when no ECU info or style is stored.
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

    }
    @Override
    protected MenuInfo createCanBusMenuInfo(){
        // Returns null in remote mode; otherwise defers to the default CAN bus entry.
        if (RemoteAgency.getInstance().isRemoteMode()){
            return null;
        }else {
            return super.createCanBusMenuInfo();
        }
    }

    /**
     * Always-enabled speed-arguments entry with data key diagnosis$speed_args; it reuses the CAN
     * bus icon.
     */
    protected MenuInfo<?> createSpeedArgsMenu() {
        return MenuInfo.newBuilder()
                .withNameResId(R.string.detection_speed_args_title)
                .withIconResId(R.drawable.ic_menu_detection_can)
                .withData("diagnosis$speed_args")
                .withEnable(true)
                .build();
    }
}
