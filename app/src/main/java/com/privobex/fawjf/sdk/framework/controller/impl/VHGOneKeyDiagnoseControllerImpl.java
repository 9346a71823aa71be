/*
 * Replaces the per-ECU box read with one blocking server request for the vehicle's status-read
 * DTCs. The server's entries are kept as they are, except that each gets its main system name as
 * its ECU model. Success and error both write the outcome and message into the model, and a single
 * emission then ends the read.
 */
package com.privobex.fawjf.sdk.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.vhg.technician.business.api.repository.VHGServiceApiProvider;
import com.privobex.fawjf.ids.framework.datamodel.VehicleDiagnoseDataModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;

/**
 * The one-key diagnosis controller behind a VHG: the vehicle's current DTCs come from the VHG server in one read,
 * as the VHG DTC controller reads them, each under its system's name.
 */
public class VHGOneKeyDiagnoseControllerImpl extends TechnicianOneKeyDiagnoseControllerImpl {

    @Override
    public void readVehicleDtcInfo(List<EcuInfoEntity> ecus, VehicleDiagnoseDataModel model, ObservableEmitter<VehicleDiagnoseDataModel> emitter) {
        List<DtcInfoEntity> items = new ArrayList<>();
        // The DTC type is sent as the string form of StatusRead's ordinal; blockingSubscribe holds
        // the calling thread until the request ends.
        VHGServiceApiProvider.getInstance().vhgApiProvider().faultCodeAction().getFaultCode(String.valueOf(DtcType.StatusRead.ordinal()))
                .blockingSubscribe(result -> {
                    model.setSuccessful(result.isSuccessful());
                    model.setMessage(result.getMsg());
                    if (result.isSuccessful() && result.getData() != null) {
                        for (DtcInfoEntity item : result.getData()) {
                            item.ecuModel = item.mainSysName;
                            items.add(item);
                        }
                    }
                }, throwable -> {
                    model.setSuccessful(false);
                    model.setMessage(throwable.getMessage());
                });
        // Progress jumps straight to the ECU count, e.g. 5 for 5 ECUs, with reading false. After
        // an error the list is empty but is still emitted.
        model.setProgress(ecus.size());
        model.setReading(false);
        model.setDtcItems(items);
        emitter.onNext(model);
    }
}
