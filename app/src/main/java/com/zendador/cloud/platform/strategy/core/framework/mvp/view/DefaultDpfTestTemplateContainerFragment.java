/*
 * Hosts a DynamicTest parameter-template fragment inside the child fragment manager. On back, it
 * copies that fragment's selected parameters into the model of the controller registered as
 * "dpfController" and posts updateParams, so the DPF screen redraws its parameter list.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.api.domain.ParameterTemplateCategory;
import com.zendador.cloud.platform.strategy.core.domain.model.ParameterItemModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDpfController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.DpfEvent;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import java.util.List;

public class DefaultDpfTestTemplateContainerFragment extends DefaultTitleBarFragment {

    @Override
    protected int onBindContentLayoutId() {
        return 0;
    }

    @Override
    protected void onContentLayoutCreated(View rootView) {

    }

    @Override
    protected void onDisplay() {

    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.title_dpf_param));
    }

    protected DefaultDpfTestTemplateFragment fragment;

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // The child fragment is created once and survives view recreation, and each new view puts
        // it back into R.id.fragment_content.
        if (null == fragment) {
            fragment = DefaultDpfTestTemplateFragment.newInstance(ParameterTemplateCategory.DynamicTest);
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onBackPressed() {
        List<ParameterItemModel> listExtra = ((RmiDpfController) ControllerSupportWrapper.getController("dpfController")).$model().selectedParamItems;
        // The list is cleared and refilled in place, so any holder of this same list reference
        // sees the new selection.
        listExtra.clear();
        TestTemplateDataModel parameterSelected = (TestTemplateDataModel) fragment.parameterPanel.getPresenter().$model().getDataModel();
        listExtra.addAll(parameterSelected.getSelectedParamItems());
        // The post comes after the refill, so the listener reads the updated list before this
        // screen closes.
        DpfEvent.updateParams().post();
        super.onBackPressed();
    }
}
