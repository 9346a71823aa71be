package com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.work.condition;

/** A work condition (operating state) that parameter ranges are given for. */
public class WorkConditionEntity {
    private String tag;
    private String name;

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
