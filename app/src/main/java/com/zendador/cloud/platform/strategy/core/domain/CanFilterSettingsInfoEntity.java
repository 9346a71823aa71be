/*
 * A persisted filter entry: one CAN id in the column can_id_, which the CAN bus screen matches
 * when it deletes a filter, plus the row's entityId.
 */
package com.zendador.cloud.platform.strategy.core.domain;

import com.bless.sqlite.db.annotation.Column;

/** CAN monitor filter settings of one CAN id. */
public class CanFilterSettingsInfoEntity {
    private long entityId;
    @Column("can_id_")
    private String canId;

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public String getCanId() {
        return canId;
    }

    public void setCanId(String canId) {
        this.canId = canId;
    }
}
