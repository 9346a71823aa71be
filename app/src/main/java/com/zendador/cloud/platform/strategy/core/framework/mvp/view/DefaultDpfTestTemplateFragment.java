package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import com.zendador.cloud.platform.strategy.core.business.api.domain.ParameterTemplateCategory;

/** The parameter template panel in which the DPF parameters are chosen. */
public class DefaultDpfTestTemplateFragment extends DefaultTestTemplateFragment {

    public static DefaultDpfTestTemplateFragment newInstance(ParameterTemplateCategory category) {
        DefaultDpfTestTemplateFragment fragment = new DefaultDpfTestTemplateFragment();
        fragment.setCategory(category);
        return fragment;
    }
}
