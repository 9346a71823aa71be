package com.zendador.cloud.platform.strategy.core.framework.msg.domain.entity;

/** The answer to a remote-assistance request. */
public class RemoteRequestMsg {
    public String status;

    public String getStatus() {
        return status;
    }
}
