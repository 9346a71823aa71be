package com.privobex.fawjf.sdk.framework.controller.impl;

import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultDtcInfoControllerImpl;

/** The technician's DTC controller ("dtcController", FawjsRouterHelper.TechnicianControllerLoader): DTCs through the box. */
public class TechnicianDtcInfoControllerImpl extends DefaultDtcInfoControllerImpl {
}
