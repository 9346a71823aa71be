/*
 * Wraps one DcsParameterInfo from the protocol layer; the field may be null, and the getter
 * returns it as set.
 */
package com.zendador.cloud.platform.strategy.core.domain;

import com.zendador.cloud.platform.sdk.carbox.protocol.dcs.DcsParameterInfo;

/** A parameter as the protocol database describes it. */
public class ParameterEntity {
    private DcsParameterInfo parameterInfo;

    public DcsParameterInfo getParameterInfo() {
        return parameterInfo;
    }

    public void setParameterInfo(DcsParameterInfo parameterInfo) {
        this.parameterInfo = parameterInfo;
    }
}
