/*
 * Carries the vehicle VIN for the driver-side vehicle-check web view, trimming it and adding it as
 * the vin parameter.
 */
package com.privobex.fawjf.sdk.action.driver;

import android.content.Context;

import com.privobex.fawjf.sdk.Callback;
import com.privobex.ids.action.annotation.ActionRequired;

/**
 * <pre>
 *     description   :   车辆体检登录
 * </pre>
 */
public class RXDVehicleCheckAction extends DriverWebViewAction {

    @ActionRequired("车辆VIN信息")
    private String vin;

    public RXDVehicleCheckAction(Context context) {
        super(context);
    }

    public RXDVehicleCheckAction(Context context, Callback<Object> callback) {
        super(context, callback);
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        // Normalises before storing, so getVin and the vin parameter never differ, and null turns
        // into an empty string.
        this.vin = vin == null ? "" : vin.trim();
        addParam("vin", this.vin);
    }
}
