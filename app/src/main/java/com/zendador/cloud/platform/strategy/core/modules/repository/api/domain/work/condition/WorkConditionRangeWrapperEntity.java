package com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.work.condition;

import java.util.List;

/** A range as the template panel lists it, with the conditions it belongs to. */
public class WorkConditionRangeWrapperEntity extends WorkConditionRangeEntity {
    private List<WorkConditionEntity> workConditionItemEntities;

    public void setSmartLabRangeEntity(WorkConditionRangeEntity range) {
        setRange(range);
    }

    public void setWorkConditionItemEntities(List<WorkConditionEntity> workConditionItemEntities) {
        this.workConditionItemEntities = workConditionItemEntities;
    }
}
