package com.zendador.cloud.platform.strategy.core.modules.components.support.controller.impl;

import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCurveChartTestController;

/** Side work of the dynamic-test monitor: the same as the parameter test's. */
public class DefaultDynamicTestControllerDelegate extends DefaultParameterTestControllerDelegate {

    public DefaultDynamicTestControllerDelegate(RmiCurveChartTestController<?> controller) {
        super(controller);
    }
}
