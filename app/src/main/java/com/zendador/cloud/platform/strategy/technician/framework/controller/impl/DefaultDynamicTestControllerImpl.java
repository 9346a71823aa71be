/*
 * Sets the monitor type and the delegate for the shared curve-chart test base class, and nothing
 * else. Both are supplied through overridden methods. The only difference from the parameter-test
 * controller is the monitor type returned.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.ParameterMonitorType;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDynamicTestController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DefaultTestDataModel;
import com.zendador.cloud.platform.strategy.core.modules.components.support.controller.impl.DefaultDynamicTestControllerDelegate;
import com.zendador.sdk.knife.annotation.Controller;

/** The dynamic test's curve-chart monitor: dynamic-testing monitoring of the parameters chosen in the template panel. */
@RequiresDataModel(DefaultTestDataModel.class)
@Controller(name = "dynamicTestController")
public class DefaultDynamicTestControllerImpl extends AbstractCurveChartTestControllerImpl<DefaultTestDataModel> implements RmiDynamicTestController {

    /**
     * Built once when the instance is created and bound to this controller, so every getDelegate
     * call returns the same delegate for the controller's whole life.
     */
    private final DefaultDynamicTestControllerDelegate delegate = new DefaultDynamicTestControllerDelegate(this);

    @Override
    public ParameterMonitorType getParameterMonitorType() {
        // This constant is what makes the inherited curve-chart logic do dynamic testing rather
        // than general monitoring.
        return ParameterMonitorType.DynamicTesting;
    }

    @Override
    public DefaultDynamicTestControllerDelegate getDelegate() {
        return delegate;
    }
}
