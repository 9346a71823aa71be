package com.zendador.cloud.platform.sdk.service.api.result;

import com.zendador.cloud.platform.sdk.service.api.exception.HttpRequestException;

/** Why a request failed. */
public class ErrorResult {

    private final int code;
    private final String message;

    public ErrorResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ErrorResult create(Throwable e) {
        int code = e instanceof HttpRequestException ? ((HttpRequestException) e).getCode() : -1;
        return new ErrorResult(code, e.getMessage());
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** The message to show the user: the failure's own message, or a general one when it has none. */
    public String getDisplayMessage() {
        return message != null && message.length() > 0 ? message : "网络请求失败";
    }
}
