package com.zendador.cloud.platform.strategy.core.tools;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

/** Readies a controller's shared model for a new operation. */
public final class ObservableModelAssistant {

    private ObservableModelAssistant() {
    }

    /** Drops the outcome (success, message) of the model's last operation. */
    public static void clearModel(DataModel model) {
        model.clearResult();
    }
}
