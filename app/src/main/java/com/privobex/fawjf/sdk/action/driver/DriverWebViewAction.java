/*
 * Adds nothing to CommWebViewAction but two constructors. Driver actions such as
 * RXDFaultWarningAction extend it.
 */
package com.privobex.fawjf.sdk.action.driver;

import android.content.Context;

import com.privobex.fawjf.sdk.Callback;
import com.privobex.fawjf.sdk.action.CommWebViewAction;

/** A web page of the driver scene. */
public class DriverWebViewAction extends CommWebViewAction {

    public DriverWebViewAction(Context context) {
        super(context);
    }

    /**
     * This form reports the result through the given callback.
     */
    public DriverWebViewAction(Context context, Callback<Object> callback) {
        super(context, callback);
    }
}
