/*
 * Binds the one-key diagnose select-vehicle-DTC-item method to DtcInfoEntity.
 * RemoteMessageListener converts the data of each matching message to that class, and onReceive
 * passes it as-is, with no null check, to onSelectVehicleDtcItem.
 */
package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.privobex.fawjf.ids.framework.controller.OneKeyDiagnoseControllerHandler;

/** Remote message listener: the other side opened a DTC of the one-key result. */
public abstract class OnOneKeyDiagnoseSelectItemListener extends RemoteMessageListener<DtcInfoEntity> {
    public OnOneKeyDiagnoseSelectItemListener() {
        super(OneKeyDiagnoseControllerHandler.METHOD_SELECT_VEHICLE_DTC_ITEM, DtcInfoEntity.class);
    }

    @Override
    protected void onReceive(DtcInfoEntity data) {
        onSelectVehicleDtcItem(data);
    }

    protected abstract void onSelectVehicleDtcItem(DtcInfoEntity item);
}
