package com.zendador.cloud.platform.strategy.core.modules.components.support.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;

import java.util.ArrayList;

/**
 * Side work of the DTC controller on each result: a read keeps its DTC type as the model's dtc style, and a
 * successful clear of that type empties the DTCs read with it.
 */
public class DefaultDtcControllerDelegate {

    protected final RmiController<?> controller;

    public DefaultDtcControllerDelegate(RmiController<?> controller) {
        this.controller = controller;
    }

    public void acceptReadDtc(DtcType type, DtcInfoDataModel model) {
        model.setDtcStyle(type.getTypeName());
    }

    public void appceptReadFreezeFrame(DtcType type, DtcInfoDataModel model) {
        model.setDtcStyle(type.getTypeName());
    }

    public void appceptClearDtc(DtcType type, DtcInfoDataModel model) {
        if (model.isSuccessful() && type == model.getSelectedDtcType()) {
            model.setSource(new ArrayList<>());
        }
    }

    public void appceptSelectDtcItem(DtcInfoEntity item, DtcInfoDataModel model) {
    }

    public void appceptReadSubFreezeFrame(DtcInfoEntity item, DtcInfoDataModel model) {
    }
}
