package com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.work.condition;

import java.util.List;

/** A part measured under a work condition: its range and the conditions it is measured in. */
public class SmartLabPartEntity extends WorkConditionRangeEntity {
    private List<WorkConditionEntity> baseConditionDTOList;

    public WorkConditionRangeEntity getSmartLabRangerDTO() {
        WorkConditionRangeEntity range = new WorkConditionRangeEntity();
        range.setRange(this);
        return range;
    }

    public List<WorkConditionEntity> getBaseConditionDTOList() {
        return baseConditionDTOList;
    }
}
