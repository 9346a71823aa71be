/*
 * An action with no fields of its own, built with or without a callback. Its executor opens the
 * diagnostic_device route.
 */
package com.privobex.fawjf.sdk.action.technician;

import android.content.Context;

import com.privobex.fawjf.sdk.Callback;
import com.privobex.fawjf.sdk.action.BaseAction;

/** 手机诊断仪 */
public class RXDAdvanceDetectionAction extends BaseAction {

    public RXDAdvanceDetectionAction(Context context) {
        super(context);
    }

    public RXDAdvanceDetectionAction(Context context, Callback<Object> callback) {
        super(context, callback);
    }
}
