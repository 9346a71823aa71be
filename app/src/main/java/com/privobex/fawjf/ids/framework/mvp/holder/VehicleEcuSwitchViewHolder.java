package com.privobex.fawjf.ids.framework.mvp.holder;

import android.view.View;

import com.zendador.cloud.platform.strategy.core.framework.mvp.holder.DefaultVehicleEcuSwitchViewHolder;

/** The SDK's ECU selection views (the standard selection layout). */
public class VehicleEcuSwitchViewHolder extends DefaultVehicleEcuSwitchViewHolder {

    public VehicleEcuSwitchViewHolder(View view) {
        super(view);
    }
}
