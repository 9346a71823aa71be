package com.privobex.fawjf.sdk.framework.controller.ini;

import com.zendador.cloud.platform.strategy.core.framework.controller.RmiIniInfoController;

/** The speed-argument controller ("speedArgsController"): the INI entries classified "speedArgs". */
public interface RmiSpeedArgsController extends RmiIniInfoController {
}
