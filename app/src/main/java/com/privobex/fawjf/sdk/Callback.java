package com.privobex.fawjf.sdk;

/** The SDK facade's callback: the ids callback, as a lambda-friendly type of this package. */
@FunctionalInterface
public interface Callback<T> extends com.privobex.ids.action.callback.Callback<T> {
}
