package com.zendador.cloud.platform.strategy.core.config;

/** Whether parameters are listed with their work conditions (null: without). */
public enum WorkConditionOption {
    ON
}
