/*
 * The presenter comes from the RequiresPresenter annotation. onContentLayoutCreated binds the
 * views and subscribes showSample to the recording event, and onDisplay then asks the presenter to
 * start recording. Each sample rebuilds the value text and feeds one set of points to the curve
 * view. Back only asks the presenter to stop, and the base back handling runs only through
 * onPrepareReturn.
 */
package com.zendador.cloud.platform.strategy.core.ui.activities.detection.diagnosis;

import android.view.View;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.domain.model.ParameterItemModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiTestTemplateController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterMonitorDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterTestDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.CurveChartTestEvent;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultCurveChartTestFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultParameterTestCurveChartPresenterImpl;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.widget.test.CurveChartView;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The parameter test's monitor: records the box's samples and shows each chosen parameter's latest value and draws those ticked as curves over time; back stops the test. */
@RequiresPresenter(DefaultParameterTestCurveChartPresenterImpl.class)
public class DefaultParameterMonitorChartFragment extends DefaultTitleBarFragment<DefaultParameterTestCurveChartPresenterImpl, ParameterTestDataModel>
        implements IDefaultCurveChartTestFunction.View<ParameterTestDataModel> {

    private TextView chartTips;
    private TextView chart;
    private CurveChartView curves;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.parameter_monitor_title);
    }

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_parameter_monitor_chart;
    }

    @Override
    protected void onContentLayoutCreated(View view) {
        chartTips = view.findViewById(R.id.parameter_monitor_chart_tips);
        chart = view.findViewById(R.id.parameter_monitor_chart);
        curves = view.findViewById(R.id.parameter_monitor_curves);
        // The subscription is made before onDisplay starts recording, so samples that arrive from
        // the start reach showSample.
        CurveChartTestEvent.recording().register(this, this::showSample);
    }

    @Override
    protected void onDisplay() {
        getPresenter().startRecord();
    }

    public void setChartTipsClickListener() {
        chartTips.setOnClickListener(v -> getUiHelper().showTips(R.string.parameter_monitor_chart_tips_content));
    }

    private void showSample(ParameterMonitorDataModel sample) {
        // The template is read again for every sample, so a change to the selection applies from
        // the next sample.
        RmiTestTemplateController templateController = ControllerSupportWrapper.getController("testTemplateController");
        TestTemplateDataModel template = templateController.$model();
        List<ParameterItemModel> items = template.getSelectedParamItems();
        StringBuilder text = new StringBuilder();
        Map<String, Float> curveValues = new LinkedHashMap<>();
        if (items != null) {
            for (ParameterItemModel item : items) {
                String value = sample.getValue(item.sid);
                // Example: items Speed (value "30") and Temp (no value) give "Speed: 30\nTemp: -";
                // a newline is added only before the items after the first.
                text.append(text.length() == 0 ? "" : "\n").append(item.getTitle()).append(": ").append(value == null ? "-" : value);
                // Only items whose sid, as a string, is in the curve ids and whose value parses as
                // a float go into curveValues. The map is keyed by title, so two items that share
                // a title keep one entry: the later value in the first one's position, since
                // LinkedHashMap keeps insertion order when a key is replaced.
                if (value != null && template.getCurveIds() != null && template.getCurveIds().contains(String.valueOf(item.sid))) {
                    try {
                        curveValues.put(item.getTitle(), Float.parseFloat(value));
                    } catch (NumberFormatException notANumber) {
                        // a value that is not a number draws no curve
                    }
                }
            }
        }
        chart.setText(text);
        // The map is passed even when it is empty, so the curve view gets exactly one call per
        // sample.
        curves.addSample(curveValues);
    }

    @Override
    protected void onBackPressed() {
        // Replaces the base back handling: pressing back only asks the presenter to stop, and the
        // screen does not leave here.
        getPresenter().stop();
    }

    @Override
    public void onPrepareReturn() {
        // Runs the base back handling that onBackPressed replaces, and this is what actually
        // leaves the screen.
        super.onBackPressed();
    }
}
