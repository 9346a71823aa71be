package com.privobex.fawjf.ids.event;

import com.zendador.cloud.platform.sdk.core.event.BaseEventImpl;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.OneKeyDiagnoseDataModel;

/** Posted with a one-key DTC result for the vehicle diagnosis screen to show. */
public class UpdateVehicleDtcInfoEvent extends BaseEventImpl<OneKeyDiagnoseDataModel> {
    private static final UpdateVehicleDtcInfoEvent INSTANCE = new UpdateVehicleDtcInfoEvent();

    public static UpdateVehicleDtcInfoEvent create() {
        return INSTANCE;
    }
}
