/*
 * Carries no parameters of its own; the base action holds the context and the callback.
 */
package com.privobex.fawjf.sdk.action;

import android.content.Context;

import com.privobex.fawjf.sdk.Callback;

/** SDK logout. */
public class RXDLogoutAction extends BaseAction {

    public RXDLogoutAction(Context context, Callback<Object> callback) {
        super(context, callback);
    }
}
