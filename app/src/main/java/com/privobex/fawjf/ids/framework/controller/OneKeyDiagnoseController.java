package com.privobex.fawjf.ids.framework.controller;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.OneKeyDiagnoseDataModel;
import com.privobex.fawjf.ids.framework.datamodel.VehicleDiagnoseDataModel;

import java.util.List;

import io.reactivex.ObservableEmitter;

/** The one-key diagnosis controller ("oneKeyDiagnoseController"). */
public interface OneKeyDiagnoseController extends RmiController<OneKeyDiagnoseDataModel> {
    String METHOD_PREPARE_FINISH = "oneKeyDiagnoseController.prepareFinish";

    /** Tells the other side of the remote assistance that the one-key read is prepared. */
    void prepareFinish();

    /** The one-key read of the vehicle's DTCs over its ECU channels: fills the model's items and progress, emitting each step. */
    void readVehicleDtcInfo(List<EcuInfoEntity> ecus, VehicleDiagnoseDataModel model, ObservableEmitter<VehicleDiagnoseDataModel> emitter);
}
