package com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.work.condition;

/** The expected range of a parameter under a work condition. */
public class WorkConditionRangeEntity {
}
