package com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu;

import java.io.Serializable;

/** An ECU (protocol) the box can connect to. */
public class EcuInfoEntity implements Serializable {

    public String id;
    public String ecuName;
    public String ecuModel;
    public String protocol;
}
