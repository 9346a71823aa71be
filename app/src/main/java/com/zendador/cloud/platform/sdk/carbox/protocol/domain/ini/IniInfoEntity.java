package com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ContentEntity;

import java.io.Serializable;
import java.util.List;

/** One INI (configuration) entry of the ECU; content lists the labelled values. */
public class IniInfoEntity implements Serializable {

    public String code;
    public String name;
    public String did;
    public String classify;
    public String value;
    public List<ContentEntity> content;
}
