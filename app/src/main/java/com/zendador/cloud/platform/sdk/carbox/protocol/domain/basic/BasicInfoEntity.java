package com.zendador.cloud.platform.sdk.carbox.protocol.domain.basic;

import java.io.Serializable;

/** One basic vehicle/ECU fact (VIN, fuel type, ...) or freeze-frame value. */
public class BasicInfoEntity implements Serializable {

    public String code;
    public String name;
    public String value;
}
