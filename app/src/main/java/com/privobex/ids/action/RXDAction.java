/*
 * Base for SDK actions, keeping the context and callback given at construction. It also holds an
 * optional map of string parameters that subclasses fill with addParam.
 */
package com.privobex.ids.action;

import android.content.Context;

import com.privobex.ids.action.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/** Base action: keeps the context, the callback and the string parameters (none until the first addParam). */
public abstract class RXDAction implements IRXDAction {

    private final transient Context context;
    private transient Callback<Object> callback;
    private transient Map<String, String> params;

    public RXDAction(Context context, Callback<Object> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Callback<Object> getCallback() {
        return callback;
    }

    @Override
    public void setCallback(Callback<Object> callback) {
        this.callback = callback;
    }

    /**
     * The map is created on the first call, so getParams returns null until then and the live map
     * afterwards. Values are stored as String.valueOf(value), for example 5 becomes "5", while
     * null stays null rather than becoming "null". A repeated key overwrites the earlier value.
     */
    public void addParam(String key, Object value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value == null ? null : String.valueOf(value));
    }

    public Map<String, String> getParams() {
        return params;
    }
}
