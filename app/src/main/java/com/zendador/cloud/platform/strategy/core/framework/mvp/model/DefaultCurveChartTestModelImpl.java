/*
 * The curve-chart test model, with its controller supplied by the constructor's caller. start,
 * stop and recording each build the controller's operation and execute it at once with the given
 * consumer, so results arrive through callbacks rather than return values. start and stop deliver
 * the test data model, while recording delivers a parameter-monitor data model.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.model;

import android.content.Context;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCurveChartTestController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DefaultTestDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterMonitorDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultCurveChartTestFunction;

/** Curve-chart model over the monitor controller the presenter found by name. */
public class DefaultCurveChartTestModelImpl<DM extends DefaultTestDataModel> extends DefaultModel<DM>
        implements IDefaultCurveChartTestFunction.Model<DM> {

    /**
     * Protected and final, so subclasses can use the controller but never replace it.
     */
    protected final RmiCurveChartTestController<DM> controller;

    public DefaultCurveChartTestModelImpl(Context context, RmiCurveChartTestController<DM> controller) {
        super(context);
        this.controller = controller;
    }

    @Override
    public RmiCurveChartTestController<DM> getController() {
        return controller;
    }

    @Override
    public void start(ExecuteConsumer<DM> consumer) {
        controller.start().execute(consumer);
    }

    @Override
    public void stop(ExecuteConsumer<DM> consumer) {
        controller.stop().execute(consumer);
    }

    @Override
    public void recording(ExecuteConsumer<ParameterMonitorDataModel> consumer) {
        controller.recording().execute(consumer);
    }
}
