package com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc;

import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcStatusType;

import java.io.Serializable;

/** A diagnostic trouble code: code and text (content), J1939 SPN/FMI, status and source. */
public class DtcInfoEntity implements Serializable {

    public String id;
    public String code;
    public String content;
    public String description;
    public String mainSysName;
    public String spn;
    public String fmi;
    public String check;
    public String ecuModel;
    /** The assembly id of the ECU the DTC was read from (BoxClientConfig's list), as a one-key read sets it. */
    public Integer assemblyStyle;
    public DtcStatusType dtcStatus;

    public void setId(String id) {
        this.id = id;
    }

    public void setMainSysName(String mainSysName) {
        this.mainSysName = mainSysName;
    }

    public void setDtcCode(String code) {
        this.code = code;
    }

    public void setDtcCaption(String content) {
        this.content = content;
    }

    public void setDescript(String description) {
        this.description = description;
    }

    public void setDtcStatus(DtcStatusType dtcStatus) {
        this.dtcStatus = dtcStatus;
    }
}
