/*
 * Groups the contracts of a curve-chart test screen. View and Model are generic over a
 * DefaultTestDataModel subtype. The Model reports start, stop and recording results through
 * ExecuteConsumer callbacks rather than return values. The Presenter exposes parameterless start,
 * stop and record actions.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.function;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DefaultTestDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterMonitorDataModel;

/** Curve-chart monitoring: start/stop on the car box and periodic recording. */
public interface IDefaultCurveChartTestFunction {

    interface View<DM extends DefaultTestDataModel> extends IDefaultView<DM> {
        void onPrepareReturn();
    }

    interface Model<DM extends DefaultTestDataModel> extends IDefaultModel<DM> {
        void start(ExecuteConsumer<DM> consumer);

        void stop(ExecuteConsumer<DM> consumer);

        /**
         * Recording results arrive as ParameterMonitorDataModel, not as the DM type that start and
         * stop use.
         */
        void recording(ExecuteConsumer<ParameterMonitorDataModel> consumer);
    }

    interface Presenter {
        void start();

        void stop();

        void startRecord();

        void stopRecord();
    }
}
