/*
 * Opens the detection report web page for a vehicle and work order. The VIN and work-order number
 * are both marked required. Each setter copies its value into the action's request parameters, so
 * a value reaches the page only through its setter.
 */
package com.privobex.fawjf.sdk.action.technician;

import android.content.Context;

import com.privobex.fawjf.sdk.Callback;
import com.privobex.fawjf.sdk.action.CommWebViewAction;
import com.privobex.ids.action.annotation.ActionRequired;

/**
 * <pre>
 *     description   :   检测报告
 * </pre>
 */
public class RXDDetectionReportAction extends CommWebViewAction {

    @ActionRequired("车辆VIN信息")
    private String vin;
    @ActionRequired("工单号")
    private String orderNumber;

    public RXDDetectionReportAction(Context context) {
        super(context);
    }

    public RXDDetectionReportAction(Context context, Callback<Object> callback) {
        super(context, callback);
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        // A null VIN is stored as an empty string and any other is trimmed, so " LFV123 " becomes
        // "LFV123" in both the field and the "vin" parameter.
        this.vin = vin == null ? "" : vin.trim();
        addParam("vin", this.vin);
    }

    /**
     * This overrides the parent's getter, so code that reads the order number through
     * CommWebViewAction gets this field, which stays null until setOrderNumber runs.
     */
    @Override
    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        // Unlike the VIN, the order number is stored and sent unchanged, null included.
        addParam("orderNumber", orderNumber);
    }
}
