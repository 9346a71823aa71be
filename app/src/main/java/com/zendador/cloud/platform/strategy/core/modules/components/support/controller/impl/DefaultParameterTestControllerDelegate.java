package com.zendador.cloud.platform.strategy.core.modules.components.support.controller.impl;

import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCurveChartTestController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterMonitorDataModel;
import com.zendador.cloud.platform.strategy.core.modules.components.support.ControllerDelegate;

/** Side work of the parameter-test monitor: a sample recorded on the other device keeps this controller's model recording. */
public class DefaultParameterTestControllerDelegate implements ControllerDelegate {

    protected final RmiCurveChartTestController<?> controller;

    public DefaultParameterTestControllerDelegate(RmiCurveChartTestController<?> controller) {
        this.controller = controller;
    }

    public void acceptRecording(ParameterMonitorDataModel sample) {
        controller.$model().setRecording(sample.isSuccessful());
    }
}
