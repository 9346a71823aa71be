/*
 * Generic contract shared by monitor controllers whose model extends DefaultTestDataModel. Start,
 * stop and changeTag report through the controller's own model type, while recording reports
 * through a separate ParameterMonitorDataModel.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.ParameterMonitorType;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DefaultTestDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterMonitorDataModel;

/** A curve-chart monitor: start/stop on the car box and one sample per recording call. */
public interface RmiCurveChartTestController<M extends DefaultTestDataModel> extends RmiController<M> {
    DataModelObservable<M> start();

    DataModelObservable<M> stop();

    DataModelObservable<ParameterMonitorDataModel> recording();

    DataModelObservable<M> changeTag(Integer value);

    /**
     * The monitor type comes from the car-box protocol's ParameterMonitorType config.
     */
    ParameterMonitorType getParameterMonitorType();

    /**
     * Returned as a bare Object, so callers must cast it to whatever the implementation holds.
     */
    Object getDelegate();
}
