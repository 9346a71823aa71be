package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import com.zendador.cloud.platform.strategy.core.business.api.domain.ParameterTemplateCategory;

/** The parameter template panel of the parameter test, as opened to create a template. */
public class DefaultParameterTestTemplateFragment extends DefaultTestTemplateFragment {
    public DefaultParameterTestTemplateFragment() {
        setCategory(ParameterTemplateCategory.ParameterTest);
    }
}
