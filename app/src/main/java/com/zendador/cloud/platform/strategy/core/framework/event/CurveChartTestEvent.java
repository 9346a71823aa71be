/*
 * Two shared events for the curve chart test. One carries a parameter-monitor data model for each
 * recorded sample. The other wraps the parameter list a test starts with in StartArgs. Both are
 * created once and reached through static accessors.
 */
package com.zendador.cloud.platform.strategy.core.framework.event;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterMonitorDataModel;
import com.zendador.cloud.platform.strategy.core.domain.model.ParameterItemModel;

import java.util.List;

/** Curve-chart monitor events: each recorded sample, and the start of a test. */
public class CurveChartTestEvent<T> extends BusEvent<T> {
    private static final CurveChartTestEvent<ParameterMonitorDataModel> RECORDING = new CurveChartTestEvent<>("CurveChartTestEvent.recording");
    private static final CurveChartTestEvent<StartArgs> START = new CurveChartTestEvent<>("CurveChartTestEvent.start");

    private CurveChartTestEvent(String key) {
        super(key);
    }

    public static CurveChartTestEvent<ParameterMonitorDataModel> recording() {
        return RECORDING;
    }

    public static CurveChartTestEvent<StartArgs> start() {
        return START;
    }

    /** The parameters a started test shows. */
    public static class StartArgs {
        /**
         * The list is stored as given, not copied, so the poster and every receiver share the same
         * list object.
         */
        private final List<ParameterItemModel> data;

        public StartArgs(List<ParameterItemModel> data) {
            this.data = data;
        }

        public List<ParameterItemModel> getData() {
            return data;
        }
    }
}
