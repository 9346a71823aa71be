package com.privobex.fawjf.ids.framework.controller;

import com.zendador.cloud.platform.strategy.core.framework.controller.RmiController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.OneKeyDiagnoseDataModel;

/** The one-key diagnosis controller ("oneKeyDiagnoseController"). */
public interface OneKeyDiagnoseController extends RmiController<OneKeyDiagnoseDataModel> {
    String METHOD_PREPARE_FINISH = "oneKeyDiagnoseController.prepareFinish";

    /** Tells the other side of the remote assistance that the one-key read is prepared. */
    void prepareFinish();
}
