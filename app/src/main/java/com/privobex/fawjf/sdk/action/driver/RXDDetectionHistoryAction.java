/*
 * Carries the vehicle VIN for the driver-side detection-report web view, trimming it and adding it
 * as the vin parameter.
 */
package com.privobex.fawjf.sdk.action.driver;

import android.content.Context;

import com.privobex.fawjf.sdk.Callback;
import com.privobex.ids.action.annotation.ActionRequired;

/**
 * <pre>
 *     description   :   检测报告登录
 * </pre>
 */
public class RXDDetectionHistoryAction extends DriverWebViewAction {

    @ActionRequired("车辆VIN信息")
    private String vin;

    public RXDDetectionHistoryAction(Context context) {
        super(context);
    }

    public RXDDetectionHistoryAction(Context context, Callback<Object> callback) {
        super(context, callback);
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        // Null becomes an empty string and surrounding spaces are trimmed, so the field and the
        // vin parameter hold the same value.
        this.vin = vin == null ? "" : vin.trim();
        addParam("vin", this.vin);
    }
}
