package com.zendador.cloud.platform.sdk.carbox.protocol.config;

/** Progress states of a rewrite (EOL flashing, updates) and the box's dialog requests. */
public enum RewriteStatus {
    REWRITING(1),
    SUCCESS(2),
    FAILURE(3),
    ERROR(4),
    COMPLETE_SUCCESS(5),
    COMPLETE_FLASH_FAILURE(6),
    COMPLETE_PROCESS_FAILURE(7),
    SHOW_COMMON_DIALOG(8),
    SHOW_INTERCEPT_DIALOG(9),
    SHOW_CONFIRM_DIALOG(10),
    DISMISS_DIALOG(11);

    private final int statusCode;

    RewriteStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The status with this code; an unknown code is an ERROR. */
    public static RewriteStatus valueOf(int statusCode) {
        for (RewriteStatus status : values()) {
            if (status.statusCode == statusCode) {
                return status;
            }
        }
        return ERROR;
    }
}
