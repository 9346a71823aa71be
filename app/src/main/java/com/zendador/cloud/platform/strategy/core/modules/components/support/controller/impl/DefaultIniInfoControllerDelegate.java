/*
 * After an INI read, copies the VIN entry from the model into the DiagnoseEcuInfoCompat target
 * held in PreferenceSettings and saves it back. Nothing changes if no target is stored, the model
 * has no infos, or no entry carries a non-empty VIN.
 */
package com.zendador.cloud.platform.strategy.core.modules.components.support.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;

/** Side work of the INI controllers: the VIN that the ECU holds becomes the stored target's VIN. */
public class DefaultIniInfoControllerDelegate {

    protected final RmiController<?> controller;

    public DefaultIniInfoControllerDelegate(RmiController<?> controller) {
        this.controller = controller;
    }

    public void acceptReadIniInfo(IniInfoDataModel model) {
        PreferenceSettings settings = PreferenceSettings.getInstance();
        // setVin below alters this object; saveTargetInfo is the step that writes it back to the
        // settings.
        DiagnoseEcuInfoCompat target = settings.obtainTargetInfo(DiagnoseEcuInfoCompat.class);
        if (target == null || model.getInfos() == null) {
            return;
        }
        for (IniInfoEntity entity : model.getInfos()) {
            // The code match ignores case, so vin, VIN and Vin all qualify; a null or empty value
            // is skipped, leaving later entries a chance.
            if ("vin".equalsIgnoreCase(entity.code) && entity.value != null && !entity.value.isEmpty()) {
                target.setVin(entity.value);
                settings.saveTargetInfo(target);
                // Only the first usable VIN is saved; the remaining entries are not examined.
                return;
            }
        }
    }
}
