package com.zendador.cloud.platform.sdk.carbox.protocol.domain.parameter;

import com.zendador.cloud.platform.sdk.carbox.protocol.dcs.DcsParameterInfo;

/** A parameter the connected ECU offers for monitoring. */
public class ParameterInfoEntity extends DcsParameterInfo {

    public String code;
}
