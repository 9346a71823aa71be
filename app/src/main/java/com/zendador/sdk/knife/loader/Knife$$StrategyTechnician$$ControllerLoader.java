package com.zendador.sdk.knife.loader;

import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultUpgradeControllerImpl;
import com.zendador.sdk.knife.template.ControllerLoader;
import com.zendador.sdk.knife.template.ControllerOptions;

/** Registers the StrategyTechnician module's @Controller classes. */
public class Knife$$StrategyTechnician$$ControllerLoader implements ControllerLoader {
    @Override
    public void loadInto(ControllerOptions options) {
        options.addSupport("upgradeController", new DefaultUpgradeControllerImpl());
    }
}
