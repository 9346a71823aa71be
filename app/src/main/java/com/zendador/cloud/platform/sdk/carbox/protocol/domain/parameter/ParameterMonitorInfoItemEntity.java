package com.zendador.cloud.platform.sdk.carbox.protocol.domain.parameter;

import java.io.Serializable;

/** One monitored parameter's current value. */
public class ParameterMonitorInfoItemEntity implements Serializable {

    public int sid;
    public String value;
}
