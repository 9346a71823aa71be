package com.privobex.fawjf.ids.event;

import com.zendador.cloud.platform.sdk.core.event.BaseEventImpl;

/** Posted to close the vehicle diagnosis screen without its confirmations. */
public class FinishVehicleDiagnoseEvent extends BaseEventImpl<Void> {

    private static final FinishVehicleDiagnoseEvent INSTANCE = new FinishVehicleDiagnoseEvent();

    public static FinishVehicleDiagnoseEvent get() {
        return INSTANCE;
    }

    public void post() {
        post((Void) null);
    }
}
