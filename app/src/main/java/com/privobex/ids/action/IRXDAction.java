package com.privobex.ids.action;

import android.content.Context;

import com.privobex.ids.action.callback.Callback;

/** A call into the SDK: its context, the parameters it carries and the callback that gets its result. */
public interface IRXDAction {

    Context getContext();

    Callback<Object> getCallback();

    void setCallback(Callback<Object> callback);
}
