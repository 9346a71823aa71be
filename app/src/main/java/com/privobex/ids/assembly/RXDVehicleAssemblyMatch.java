package com.privobex.ids.assembly;

import androidx.annotation.StringRes;

import com.zendador.cloud.platform.strategy.core.config.VehicleAssemblyMatch;

/** An assembly match whose shown name is a string resource (the given name is the one the box reports). */
public class RXDVehicleAssemblyMatch extends VehicleAssemblyMatch {

    @StringRes
    private final int nameResId;

    public RXDVehicleAssemblyMatch(int assemblyId, String assemblyName, @StringRes int nameResId, boolean enable) {
        super(assemblyId, assemblyName, enable);
        this.nameResId = nameResId;
    }
}
