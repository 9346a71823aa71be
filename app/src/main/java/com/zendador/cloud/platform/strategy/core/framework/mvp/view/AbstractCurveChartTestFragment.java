/*
 * Base for curve-chart test screens. Subclasses supply the parameter panel and the menu items, and
 * the recording flag of the presenter's data model decides what the start button and back do. The
 * panel goes into the content layout as a child fragment once the layout is created.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.domain.model.ParameterItemModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DefaultTestDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultCurveChartTestFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultCurveChartTestPresenterImpl;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;

import java.util.List;

/**
 * A curve-chart test screen: the parameter panel of onProvideFragment, a start/stop button and a
 * more-menu (select template, create template, share CSV). Leaving while recording stops first.
 */
public abstract class AbstractCurveChartTestFragment<DM extends DefaultTestDataModel, P extends DefaultCurveChartTestPresenterImpl<DM>>
        extends DefaultTitleBarFragment<P, DM> implements IDefaultCurveChartTestFunction.View<DM> {

    /**
     * Set in onContentLayoutCreated, so onParameterTestSieveTestListUpdated must not run before
     * that.
     */
    protected Button startButton;

    @NonNull
    protected abstract Fragment onProvideFragment();

    protected abstract void addSelectTemplateMenuItem();

    protected abstract void addTemplateMenuItem();

    protected abstract void addShareCsvMenuItem();

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // The base title bar is set up before the subclass items are added.
        addSelectTemplateMenuItem();
        addTemplateMenuItem();
        addShareCsvMenuItem();
    }

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_curve_chart_test;
    }

    @Override
    protected void onContentLayoutCreated(View view) {
        startButton = view.findViewById(R.id.curve_chart_test_start);
        startButton.setOnClickListener(v -> {
            DM dataModel = getPresenter().$dataModel();
            // A missing data model counts as not recording, so the first tap starts a test.
            if (dataModel != null && dataModel.isRecording()) {
                getPresenter().stop();
            } else {
                getPresenter().start();
            }
        });
        // Using replace rather than add leaves a single panel in the container when the layout is
        // created again.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.curve_chart_test_fragment_container, onProvideFragment())
                .commit();
    }

    @Override
    protected void onDisplay() {
    }

    /** The start button is offered only while the test list holds parameters. */
    protected void onParameterTestSieveTestListUpdated(List<ParameterItemModel> list) {
        startButton.setEnabled(list != null && !list.isEmpty());
    }

    @Override
    protected void onBackPressed() {
        DM dataModel = getPresenter().$dataModel();
        // While recording, back only stops the test and the screen stays open.
        if (dataModel != null && dataModel.isRecording()) {
            getPresenter().stop();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPrepareReturn() {
        // Leaves through the base back handling directly, skipping the recording check in
        // onBackPressed.
        super.onBackPressed();
    }
}
