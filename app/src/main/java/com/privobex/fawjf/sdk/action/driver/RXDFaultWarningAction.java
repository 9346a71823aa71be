/*
 * Holds the VIN as its one required field and mirrors it into the request parameters. The routing
 * executor then passes it on as the vin extra.
 */
package com.privobex.fawjf.sdk.action.driver;

import android.content.Context;

import com.privobex.fawjf.sdk.Callback;
import com.privobex.ids.action.annotation.ActionRequired;

/**
 * <pre>
 *     description   :   故障预警
 * </pre>
 */
public class RXDFaultWarningAction extends DriverWebViewAction {

    @ActionRequired("车辆VIN信息")
    private String vin;

    public RXDFaultWarningAction(Context context) {
        super(context);
    }

    public RXDFaultWarningAction(Context context, Callback<Object> callback) {
        super(context, callback);
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        // null becomes an empty string and outer spaces are trimmed, so " ABC " is stored and sent
        // as "ABC".
        this.vin = vin == null ? "" : vin.trim();
        addParam("vin", this.vin);
    }
}
