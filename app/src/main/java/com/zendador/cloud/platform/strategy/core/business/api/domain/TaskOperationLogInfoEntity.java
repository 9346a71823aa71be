/*
 * Pairs a local entity id with an operation log code, both exposed through plain getters and
 * setters.
 */
package com.zendador.cloud.platform.strategy.core.business.api.domain;

import com.bless.sqlite.db.annotation.Column;

/** A local task operation log, found by its code. */
public class TaskOperationLogInfoEntity {
    private long entityId;
    /**
     * The code is stored in the column "code_"; entityId carries no column annotation.
     */
    @Column("code_")
    private String code;

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
