/*
 * Tracks coding values by code between a read and later writes. readCodeInfo replaces the map with
 * the model's code/value pairs. writeCodeInfo compares each written value with the stored one,
 * logs real changes and stores the new value. Each write is therefore judged against the last read
 * or an earlier write.
 */
package com.zendador.cloud.platform.strategy.core.modules.components.support.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.code.CodeInfoEntity;
import com.zendador.cloud.platform.sdk.logger.Logger;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CodeInfoDataModel;

import java.util.HashMap;
import java.util.Map;

/** Side work of the ECU coding controller: keeps the values last read and logs which of them a write changed. */
public class DefaultCodeInfoControllerDelegate {

    protected final RmiController<?> controller;
    /**
     * Keyed by code; if one model repeats a code, its later entry overwrites the earlier one.
     */
    private final Map<String, String> readValues = new HashMap<>();

    public DefaultCodeInfoControllerDelegate(RmiController<?> controller) {
        this.controller = controller;
    }

    public void readCodeInfo(CodeInfoDataModel model) {
        // Cleared even when the model has no infos, so a read without data forgets all older
        // values.
        readValues.clear();
        if (model.getInfos() != null) {
            for (CodeInfoEntity entity : model.getInfos()) {
                readValues.put(entity.code, entity.value);
            }
        }
    }

    public void writeCodeInfo(CodeInfoDataModel model) {
        if (model.getInfos() == null) {
            return;
        }
        for (CodeInfoEntity entity : model.getInfos()) {
            // put stores the new value and returns the previous one in a single step. For example,
            // a read of A=01 then a write of A=02 logs A: 01 -> 02, and writing 02 again logs
            // nothing. A code never read returns null and is stored silently.
            String old = readValues.put(entity.code, entity.value);
            if (old != null && !old.equals(entity.value)) {
                Logger.v("coding %s: %s -> %s", entity.code, old, entity.value);
            }
        }
    }
}
