/*
 * On each loadInto call, creates new instances of three StrategyCore controllers and adds them to
 * the options under their lookup names. No other loader here uses these three names, so they never
 * overlap with another module's entries.
 */
package com.zendador.sdk.knife.loader;

import com.zendador.cloud.platform.strategy.core.framework.controller.impl.DefaultUpdatePasswordControllerImpl;
import com.zendador.cloud.platform.strategy.core.modules.repository.controller.impl.DefaultRepositoryControllerImpl;
import com.zendador.cloud.platform.strategy.core.modules.repository.controller.impl.DefaultRepositoryNewControllerImpl;
import com.zendador.sdk.knife.template.ControllerLoader;
import com.zendador.sdk.knife.template.ControllerOptions;

/** Registers the StrategyCore module's @Controller classes. */
public class Knife$$StrategyCore$$ControllerLoader implements ControllerLoader {
    @Override
    public void loadInto(ControllerOptions options) {
        options.addSupport("repositoryController", new DefaultRepositoryControllerImpl());
        options.addSupport("repositoryNewController", new DefaultRepositoryNewControllerImpl());
        options.addSupport("updatePasswordController", new DefaultUpdatePasswordControllerImpl());
    }
}
