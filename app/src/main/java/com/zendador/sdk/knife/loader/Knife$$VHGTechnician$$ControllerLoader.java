/*
 * Registers four VHGTechnician controllers, one new instance each per loadInto call. Only
 * vhgConnectController is unique to this module; dtcController, testTemplateController and
 * iniInfoController are also registered by StrategyExpert and StrategyTechnician with other
 * classes, so a lookup gets the VHG versions only if ControllerOptions resolves those names to
 * this loader's entries.
 */
package com.zendador.sdk.knife.loader;

import com.zendador.cloud.platform.vhg.technician.framework.controller.impl.DefaultVHGConnectControllerImpl;
import com.zendador.cloud.platform.vhg.technician.framework.controller.impl.DefaultVHGDtcInfoControllerImpl;
import com.zendador.cloud.platform.vhg.technician.framework.controller.impl.DefaultVHGIniInfoControllerImpl;
import com.zendador.cloud.platform.vhg.technician.framework.controller.impl.DefaultVHGTestTemplateControllerImpl;
import com.zendador.sdk.knife.template.ControllerLoader;
import com.zendador.sdk.knife.template.ControllerOptions;

/** Registers the VHGTechnician module's @Controller classes. */
public class Knife$$VHGTechnician$$ControllerLoader implements ControllerLoader {
    @Override
    public void loadInto(ControllerOptions options) {
        options.addSupport("vhgConnectController", new DefaultVHGConnectControllerImpl());
        options.addSupport("dtcController", new DefaultVHGDtcInfoControllerImpl());
        options.addSupport("testTemplateController", new DefaultVHGTestTemplateControllerImpl());
        options.addSupport("iniInfoController", new DefaultVHGIniInfoControllerImpl());
    }
}
