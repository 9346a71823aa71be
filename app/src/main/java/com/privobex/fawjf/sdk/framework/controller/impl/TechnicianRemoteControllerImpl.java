package com.privobex.fawjf.sdk.framework.controller.impl;

import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultRemoteControllerImpl;

/** The SDK technician's "remoteController". */
public class TechnicianRemoteControllerImpl extends DefaultRemoteControllerImpl {
}
