package com.zendador.cloud.platform.strategy.core.framework.msg.domain.entity;

/** A remote task's status change (transfer, invite, replace host) and the user it concerns. */
public class UpdateStatusMsg {
    public String status;
    public String userName;

    public String getStatus() {
        return status;
    }
}
