package com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic;

import java.io.Serializable;
import java.util.List;

/** A dynamic test (e.g. DPF regeneration): its style, inputs and the parameter sids to monitor (comma separated). */
public class DynamicInfoEntity implements Serializable {

    public Integer style;
    public String selectMonitorParameterSids;
    public List<DynamicParameterInfoEntity> dynamicParameterInfos;
}
