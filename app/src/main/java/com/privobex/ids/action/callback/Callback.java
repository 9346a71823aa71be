package com.privobex.ids.action.callback;

/** Receives the result of an SDK call. */
public interface Callback<T> {

    void onCall(T result);
}
