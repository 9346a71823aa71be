/*
 * Status fields that every car-box reply type extends.
 */
package com.zendador.cloud.platform.sdk.carbox.core.result;

import com.zendador.cloud.platform.sdk.carbox.core.ErrorCode;

import java.io.Serializable;

/** The common part of every car-box reply. */
public class JsonResult implements Serializable {

    public boolean enOK;
    public int error;
    public String message;
    public int statusCode;

    /**
     * The error field is kept raw and is mapped through ErrorCode.parseCode anew on each call.
     */
    public ErrorCode getErrorCode() {
        return ErrorCode.parseCode(error);
    }

    public String getErrorMsg() {
        return message;
    }
}
