package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.os.Bundle;

import com.zendador.cloud.platform.strategy.core.business.api.domain.ParameterTemplateCategory;
import com.zendador.cloud.platform.strategy.core.domain.model.ParameterItemModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDpfController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameter template panel in which the DPF parameters are chosen. The panel ticks what its model holds, so it
 * is handed the DPF screen's choice (at first the test's preset parameters), which it hands back when left.
 */
public class DefaultDpfTestTemplateFragment extends DefaultTestTemplateFragment {

    public static DefaultDpfTestTemplateFragment newInstance(ParameterTemplateCategory category) {
        DefaultDpfTestTemplateFragment fragment = new DefaultDpfTestTemplateFragment();
        fragment.setCategory(category);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        List<ParameterItemModel> chosen = ((RmiDpfController) ControllerSupportWrapper.getController("dpfController")).$model().selectedParamItems;
        List<String> ids = new ArrayList<>();
        for (ParameterItemModel item : chosen) {
            ids.add(String.valueOf(item.sid));
        }
        TestTemplateDataModel model = (TestTemplateDataModel) parameterPanel.getPresenter().$model().getDataModel();
        model.setParameterIds(ids);
        model.setSelectedParamItems(new ArrayList<>(chosen));
    }
}
