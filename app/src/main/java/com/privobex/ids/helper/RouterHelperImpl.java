/*
 * Registers the SDK's routes and controller loaders for the current client type and box. Core
 * routes and controllers always come first and the ids routes and controllers always come last.
 * Between them, technician clients add technician routes, plus VHG technician routes on a VHG box,
 * while any other client type adds only the expert controller loader.
 */
package com.privobex.ids.helper;

import com.bless.router.Router;
import com.bless.router.ids.IdsRouterInitializer;
import com.bless.router.strategycore.StrategyCoreRouterInitializer;
import com.bless.router.strategytechnician.StrategyTechnicianRouterInitializer;
import com.bless.router.vhgtechnician.VHGTechnicianRouterInitializer;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.sdk.knife.loader.Knife$$Ids$$ControllerLoader;
import com.zendador.sdk.knife.loader.Knife$$StrategyCore$$ControllerLoader;
import com.zendador.sdk.knife.loader.Knife$$StrategyExpert$$ControllerLoader;
import com.zendador.sdk.knife.loader.Knife$$StrategyTechnician$$ControllerLoader;
import com.zendador.sdk.knife.loader.Knife$$VHGTechnician$$ControllerLoader;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.privobex.ids.configuration.BoxDeviceType;

/** The SDK's own routes and controllers: core, then technician (VHG too on a VHG box) or expert, then ids. */
public class RouterHelperImpl implements RouterHelper {

    @Override
    public void changeRouter(BoxDeviceType boxDeviceType) {
        Router.register(new StrategyCoreRouterInitializer());
        ControllerSupportWrapper.register(Knife$$StrategyCore$$ControllerLoader.class);
        // Reads the client type from the BoxClientConfig singleton, so it must be configured
        // before this runs. Any type other than Technician takes the expert branch.
        if (BoxClientConfig.getInstance().getClientType() == ClientType.Technician) {
            Router.register(new StrategyTechnicianRouterInitializer());
            ControllerSupportWrapper.register(Knife$$StrategyTechnician$$ControllerLoader.class);
            // The VHG registrations happen only for technician clients. An expert client on a VHG
            // box gets no VHG routes.
            if (boxDeviceType == BoxDeviceType.VHG) {
                Router.register(new VHGTechnicianRouterInitializer());
                ControllerSupportWrapper.register(Knife$$VHGTechnician$$ControllerLoader.class);
            }
        } else {
            // The expert branch registers a controller loader but no router initializer of its
            // own.
            ControllerSupportWrapper.register(Knife$$StrategyExpert$$ControllerLoader.class);
        }
        Router.register(new IdsRouterInitializer());
        ControllerSupportWrapper.register(Knife$$Ids$$ControllerLoader.class);
    }
}
