package com.zendador.cloud.platform.strategy.core.domain;

/** One DPF regeneration condition and its status. */
public class DpfConditionEntity {
    public String name;
    public int status;

    public DpfConditionEntity(String name, int status) {
        this.name = name;
        this.status = status;
    }
}
