/*
 * Builds a new instance of each Sdk-module controller on every loadInto call and adds it to the
 * options under the name a ControllerInject field would ask for.
 */
package com.zendador.sdk.knife.loader;

import com.privobex.fawjf.sdk.framework.controller.impl.DtcInfoControllerImpl;
import com.privobex.fawjf.sdk.ui.activities.location.DefaultLocationInfoControllerImpl;
import com.zendador.sdk.knife.template.ControllerLoader;
import com.zendador.sdk.knife.template.ControllerOptions;

/** Registers the Sdk module's @Controller classes. */
public class Knife$$Sdk$$ControllerLoader implements ControllerLoader {
    @Override
    public void loadInto(ControllerOptions options) {
        options.addSupport("dtcInfoController", new DtcInfoControllerImpl());
        options.addSupport("locationInfoController", new DefaultLocationInfoControllerImpl());
    }
}
