/*
 * Adds one instance of each Ids-module controller to the options under its lookup name; every
 * loadInto call builds fresh instances, so their constructors run at load time.
 */
package com.zendador.sdk.knife.loader;

import com.privobex.fawjf.ids.framework.controller.FotaRewriteController;
import com.privobex.fawjf.ids.framework.controller.impl.VehicleDiagnoseControllerImpl;
import com.zendador.sdk.knife.template.ControllerLoader;
import com.zendador.sdk.knife.template.ControllerOptions;

/** Registers the Ids module's @Controller classes. */
public class Knife$$Ids$$ControllerLoader implements ControllerLoader {
    @Override
    public void loadInto(ControllerOptions options) {
        options.addSupport("fotaRewriteController", new FotaRewriteController());
        options.addSupport("vehicleDiagnoseController", new VehicleDiagnoseControllerImpl());
    }
}
