package com.privobex.fawjf.sdk.framework.controller.impl;

import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultUserInfoControllerImpl;

/** The SDK technician's "loginController". */
public class TechnicianUserInfoControllerImpl extends DefaultUserInfoControllerImpl {
}
