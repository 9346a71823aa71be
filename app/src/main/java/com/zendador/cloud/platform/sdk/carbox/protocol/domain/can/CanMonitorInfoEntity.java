package com.zendador.cloud.platform.sdk.carbox.protocol.domain.can;

import java.io.Serializable;

/** One CAN frame seen by the box: when, its CAN id and its data bytes (hex). */
public class CanMonitorInfoEntity implements Serializable {

    private String time;
    private String canId;
    private String canData;

    public String getTime() {
        return time;
    }

    public String getCanId() {
        return canId;
    }

    public String getCanData() {
        return canData;
    }
}
