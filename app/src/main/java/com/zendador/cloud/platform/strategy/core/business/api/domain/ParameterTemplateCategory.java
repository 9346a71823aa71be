package com.zendador.cloud.platform.strategy.core.business.api.domain;

/** The kinds of parameter template, stored by their category number. */
public enum ParameterTemplateCategory {
    ParameterTest(1), DynamicTest(2);

    private final Integer category;

    ParameterTemplateCategory(int category) {
        this.category = category;
    }

    public Integer getCategory() {
        return category;
    }
}
