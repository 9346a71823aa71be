/*
 * Holds the backend's parsed answer; success means a code of exactly 200, so any other code,
 * including 0 when the field is absent, counts as an error.
 */
package com.zendador.cloud.platform.sdk.service.api.result;

/** The backend's JSON answer: {"code": 200, "msg": "...", "data": ...}. */
public class ResponseResult<T> {

    private int code;
    private String msg;
    private T data;

    public boolean isSuccessful() {
        return code == 200;
    }

    public boolean isError() {
        return !isSuccessful();
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
