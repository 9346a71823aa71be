/*
 * Runs the parameter test on top of the shared curve chart fragment, fixed to the ParameterTest
 * template category. It adds menu items to select a template, create one and share the test CSV.
 * One template fragment is shared by the selection menu action and onProvideFragment. Each display
 * subscribes to CurveChartTestEvent to refresh the sieve test list.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.api.domain.ParameterTemplateCategory;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterTestDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.CurveChartTestEvent;
import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultParameterTestCurveChartPresenterImpl;
import com.zendador.cloud.platform.strategy.core.helper.CsvFileHelper;
import com.zendador.cloud.platform.strategy.core.kit.tools.pop.menu.PopMenuItem;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.modules.umeng.config.UmengBehaviorTrace;
import com.zendador.nucleus.factory.RequiresPresenter;

/**
 * description: 参数测试曲线图
 */
@RequiresPresenter(DefaultParameterTestCurveChartPresenterImpl.class)
public class DefaultParameterCurveChartTestFragment extends AbstractCurveChartTestFragment<ParameterTestDataModel, DefaultParameterTestCurveChartPresenterImpl> {
    /**
     * Built lazily in onProvideFragment. Choosing a template from the menu replaces it with a new
     * instance.
     */
    protected DefaultTestTemplateFragment fragment;

    @Override
    protected void initTitleBar(@NonNull TitleBar titleBar) {
        // The more-menu action is enabled before the superclass call rather than after it.
        this.getTitleBarDelegate().enableMoreMenuAction();
        super.initTitleBar(titleBar);

        titleBar.setTitle(R.string.parameter_test_title_bar_title);
    }

    @Override
    protected void addSelectTemplateMenuItem() {
        PopMenuItem<?> popMenuItem = new PopMenuItem<>();
        popMenuItem.setContent(this.getString(R.string.parameter_test_action_template_select));
        popMenuItem.setAction(item -> {
            // Each selection builds a new template fragment and overwrites the field, so later
            // onProvideFragment calls return this newest one.
            fragment = DefaultTestTemplateFragment.newInstance(ParameterTemplateCategory.ParameterTest);
            TestTemplateSelectActivity.showTestTemplateSelector(DefaultParameterCurveChartTestFragment.this,fragment);
        });
        this.getTitleBarDelegate().getMenuWrapper().addMenuItem(popMenuItem);
    }

    @Override
    protected void addTemplateMenuItem() {
        PopMenuItem<?> popMenuItem = new PopMenuItem<>();
        popMenuItem.setContent(this.getString(R.string.parameter_test_action_template_create));
        popMenuItem.setAction(item -> {
            // Opens the template editor in a container activity, with no arguments passed.
            FragmentContainerActivity.show(item.getContext(), DefaultParameterTestTemplateFragment.class,null);
        });
        this.getTitleBarDelegate().getMenuWrapper().addMenuItem(popMenuItem);
    }

    @Override
    protected void addShareCsvMenuItem() {
        PopMenuItem<?> popMenuItem = new PopMenuItem<>();
        popMenuItem.setContent(getString(R.string.collector_csv_title_action_dynamic_test));
        popMenuItem.setAction(item -> {
            // The helper receives this fragment as the host for sharing the parameter test CSV.
            CsvFileHelper.get().shareParameterTestCsvFile(this);
        });
        this.getTitleBarDelegate().getMenuWrapper().addMenuItem(popMenuItem);
    }

    @UmengBehaviorTrace(eventId = "detection.diagnosis.parameter_test.action.previewCsvFileList")
    @NonNull
    @Override
    protected Fragment onProvideFragment() {
        // A fragment is created only when none exists yet. A later call returns the stored one,
        // whether created here or by the selection menu.
        if(fragment == null){
            fragment = DefaultTestTemplateFragment.newInstance(ParameterTemplateCategory.ParameterTest);
        }
        return fragment;
    }


    @Override
    protected void onDisplay() {
        super.onDisplay();

        // The subscription is made on every display. Each event's data is forwarded to
        // onParameterTestSieveTestListUpdated.
        CurveChartTestEvent.start().register(this, args ->
                DefaultParameterCurveChartTestFragment.this.onParameterTestSieveTestListUpdated(args.getData()));
    }
}
