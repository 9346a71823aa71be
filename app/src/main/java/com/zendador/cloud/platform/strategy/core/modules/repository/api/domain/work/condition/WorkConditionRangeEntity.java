package com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.work.condition;

/** The expected range of a parameter under a work condition. */
public class WorkConditionRangeEntity {
    protected String partName;
    protected String code;
    protected String min;
    protected String max;
    protected String unit;

    protected void setRange(WorkConditionRangeEntity range) {
        partName = range.partName;
        code = range.code;
        min = range.min;
        max = range.max;
        unit = range.unit;
    }

    /** "part: min - max unit". */
    @Override
    public String toString() {
        return partName + ": " + min + " - " + max + (unit == null ? "" : " " + unit);
    }
}
