/*
 * Holds a locally kept task's entity id with its order number; each field has a plain getter and
 * setter, and no value is checked.
 */
package com.zendador.cloud.platform.strategy.core.business.api.domain;

/** A locally kept task, found by its order number. */
public class TaskInfoEntity {
    private long entityId;
    private String orderNumber;

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
