package com.zendador.cloud.platform.strategy.core.business.config;

/** What a detection session is for: diagnosis or an EOL rewrite. */
public enum DetectionType {
    Diagnosis, Rewrite
}
