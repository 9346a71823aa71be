/*
 * Holds the VIN and work-order number for a remote detection-report query, adding each to the
 * parameter map when it is set. Unlike the web-view actions shown, it extends BaseAction directly
 * and returns true from isNeedAddParams.
 */
package com.privobex.fawjf.sdk.action.expert;

import android.content.Context;

import com.privobex.fawjf.sdk.Callback;
import com.privobex.fawjf.sdk.action.BaseAction;
import com.privobex.ids.action.annotation.NoteRequired;

/**
 * <pre>
 *     description   :   远程检测报告查询服务
 * </pre>
 */
public class RXDRemoteDetectionHistoryAction extends BaseAction {

    @NoteRequired("车辆VIN信息")
    private String vin;
    @NoteRequired("工单号")
    private String orderNumber;

    public RXDRemoteDetectionHistoryAction(Context context) {
        super(context);
    }

    public RXDRemoteDetectionHistoryAction(Context context, Callback<Object> callback) {
        super(context, callback);
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin == null ? "" : vin.trim();
        // Null becomes an empty string and spaces are trimmed, so field and parameter match.
        addParam("vin", this.vin);
    }

    @Override
    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        // The order number is passed on unchanged; a null here is stored and added as null.
        addParam("orderNumber", orderNumber);
    }

    @Override
    protected boolean isNeedAddParams() {
        return true;
    }
}
