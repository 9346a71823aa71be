/*
 * Opens the technician's vehicle detection web page for one vehicle, whose required VIN reaches
 * the page only through setVin's parameter.
 */
package com.privobex.fawjf.sdk.action.technician;

import android.content.Context;

import com.privobex.fawjf.sdk.Callback;
import com.privobex.fawjf.sdk.action.CommWebViewAction;
import com.privobex.ids.action.annotation.ActionRequired;

/**
 * <pre>
 *     description   :   技师车辆检测
 * </pre>
 */
public class RXDVehicleDetectionAction extends CommWebViewAction {

    @ActionRequired("车辆VIN信息")
    private String vin;

    public RXDVehicleDetectionAction(Context context) {
        super(context);
    }

    public RXDVehicleDetectionAction(Context context, Callback<Object> callback) {
        super(context, callback);
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        // Null is turned into an empty string and other values are trimmed, so the field and the
        // "vin" parameter always agree.
        this.vin = vin == null ? "" : vin.trim();
        addParam("vin", this.vin);
    }
}
