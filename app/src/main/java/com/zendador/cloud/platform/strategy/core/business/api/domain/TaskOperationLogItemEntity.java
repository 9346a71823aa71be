/*
 * Pairs a local entity id with the category of one operation log item, both exposed through plain
 * getters and setters.
 */
package com.zendador.cloud.platform.strategy.core.business.api.domain;

import com.bless.sqlite.db.annotation.Column;

/** One item of a task operation log, found by its category. */
public class TaskOperationLogItemEntity {
    private long entityId;
    /**
     * The category is stored in the column "category_", while entityId has no column annotation.
     */
    @Column("category_")
    private String category;

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
