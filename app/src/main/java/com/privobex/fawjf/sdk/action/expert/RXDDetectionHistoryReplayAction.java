/*
 * Supplies the VIN and work-order number for the detection-report replay web view, and each setter
 * also adds its value to the inherited parameter map. getOrderNumber overrides the base accessor,
 * so the base class reads this field.
 */
package com.privobex.fawjf.sdk.action.expert;

import android.content.Context;

import com.privobex.fawjf.sdk.Callback;
import com.privobex.fawjf.sdk.action.CommWebViewAction;
import com.privobex.ids.action.annotation.ActionRequired;

/**
 * <pre>
 *     description   :   检测报告回放服务
 * </pre>
 */
public class RXDDetectionHistoryReplayAction extends CommWebViewAction {

    @ActionRequired("车辆VIN信息")
    private String vin;
    @ActionRequired("工单号")
    private String orderNumber;

    public RXDDetectionHistoryReplayAction(Context context) {
        super(context);
    }

    public RXDDetectionHistoryReplayAction(Context context, Callback<Object> callback) {
        super(context, callback);
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        // Null becomes an empty string and spaces are trimmed before storing and adding.
        this.vin = vin == null ? "" : vin.trim();
        addParam("vin", this.vin);
    }

    @Override
    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        // Unlike the VIN, the order number is stored and sent exactly as given, with no trimming
        // or null replacement.
        this.orderNumber = orderNumber;
        addParam("orderNumber", orderNumber);
    }
}
