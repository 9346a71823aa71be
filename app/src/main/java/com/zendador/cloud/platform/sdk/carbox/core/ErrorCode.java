/*
 * Pairs each numeric error code in car-box replies with a string resource for its text. parseCode
 * always returns a value because unknown numbers become FAILURE.
 */
package com.zendador.cloud.platform.sdk.carbox.core;

import com.zendador.cloud.platform.sdk.R;

/** Outcome codes of car-box requests, as the box sends them in a reply's "error". */
public enum ErrorCode {
    OK(0, R.string.carbox_error_ok),
    FAILURE(1, R.string.carbox_error_failure),
    DISCONNECTED(2, R.string.carbox_error_disconnected),
    NOT_CONNECTED_ECU(3, R.string.carbox_error_not_connected_ecu),
    ARBITRATION(4, R.string.carbox_error_arbitration),
    INVALID_ARGUMENT(5, R.string.carbox_error_invalid_argument);

    private final int code;
    /**
     * A string resource id, not text; a Context is needed to resolve it.
     */
    private final int desc;

    ErrorCode(int code, int desc) {
        this.code = code;
        this.desc = desc;
    }

    public static ErrorCode parseCode(int code) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        // An unknown code, such as 9, comes back as FAILURE, and the original number is not kept.
        return FAILURE;
    }

    public int getCode() {
        return code;
    }

    public int getDesc() {
        return desc;
    }

    public boolean isOk() {
        return this == OK;
    }

    public boolean isArbitration() {
        return this == ARBITRATION;
    }
}
