package com.zendador.cloud.platform.strategy.core.domain;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;

import java.util.Objects;

/** One rewrite progress report: block position of total, the box's status code and message. */
public class UpdateProgressInfoEntity {
    public int position;
    public int total;
    public int statusCode;
    public String message;

    /** The status of the code, or null when the report carries none (0). */
    public RewriteStatus getRewriteStatus() {
        return statusCode == 0 ? null : RewriteStatus.valueOf(statusCode);
    }

    public void setRewriteStatus(RewriteStatus status) {
        statusCode = status.getStatusCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UpdateProgressInfoEntity)) {
            return false;
        }
        UpdateProgressInfoEntity that = (UpdateProgressInfoEntity) o;
        return position == that.position && total == that.total && statusCode == that.statusCode
                && Objects.equals(message, that.message);
    }

    @Override
    public int hashCode() {
        return Objects.hash(position, total, statusCode, message);
    }
}
