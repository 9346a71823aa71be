package com.welvivik.oknet2;

import com.google.gson.reflect.TypeToken;

/** Answer of a request: data parsed into T (by the TypeToken), or the failure; onFailure returns false to have it logged. */
public abstract class CommonCallback<T> {
    private TypeToken responseType;

    public CommonCallback() {
    }

    public CommonCallback(TypeToken responseType) {
        this.responseType = responseType;
    }

    public void setResponseType(TypeToken responseType) {
        this.responseType = responseType;
    }

    TypeToken getResponseType() {
        return responseType;
    }

    public abstract void onSuccess(T result, CommonMessage message, String response);

    public boolean onFailure(int code, Exception e, CommonMessage message, String response) {
        return false;
    }
}
