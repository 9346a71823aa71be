/*
 * Sets the monitor type and the delegate for the shared curve-chart test base class, and nothing
 * else. Both are supplied through overridden methods. It matches the dynamic-test controller
 * except that it returns GeneralMonitoring, which makes the inherited logic do general monitoring.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.ParameterMonitorType;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiParameterTestController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterTestDataModel;
import com.zendador.cloud.platform.strategy.core.modules.components.support.controller.impl.DefaultParameterTestControllerDelegate;
import com.zendador.sdk.knife.annotation.Controller;

/** The parameter test's curve-chart monitor: general monitoring of the parameters chosen in the template panel. */
@RequiresDataModel(ParameterTestDataModel.class)
@Controller(name = "parameterTestController")
public class DefaultParameterTestControllerImpl extends AbstractCurveChartTestControllerImpl<ParameterTestDataModel> implements RmiParameterTestController {

    /**
     * Created once per controller and bound to this instance. getDelegate returns this same object
     * on every call.
     */
    private final DefaultParameterTestControllerDelegate delegate = new DefaultParameterTestControllerDelegate(this);

    @Override
    public ParameterMonitorType getParameterMonitorType() {
        // This constant alone separates this controller's behaviour from the dynamic-test
        // controller.
        return ParameterMonitorType.GeneralMonitoring;
    }

    @Override
    public DefaultParameterTestControllerDelegate getDelegate() {
        return delegate;
    }
}
