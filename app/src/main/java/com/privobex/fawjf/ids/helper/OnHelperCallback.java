package com.privobex.fawjf.ids.helper;

/** Told whether a helper's gate let the user on. */
public interface OnHelperCallback {
    void onNext();

    default void onError(String error) {
    }
}
