package com.privobex.fawjf.sdk.framework.controller.impl;

import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultDtcInfoControllerImpl;

/** The OBD info screen's DTC controller ("obdInfoDtcController"): the OBD DTCs read and cleared through the box. */
public class TechnicianObdInfoDtcControllerImpl extends DefaultDtcInfoControllerImpl {
}
