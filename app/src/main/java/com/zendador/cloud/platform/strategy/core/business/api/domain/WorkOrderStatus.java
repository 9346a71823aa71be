package com.zendador.cloud.platform.strategy.core.business.api.domain;

/** The states of a local work order, stored by their status number. */
public enum WorkOrderStatus {
    Created(0), Doing(1), Done(2);

    private final int status;

    WorkOrderStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
