package com.zendador.cloud.platform.sdk.carbox.protocol.domain.can;

import java.io.Serializable;

/** One CAN frame seen by the box. */
public class CanMonitorInfoEntity implements Serializable {

}
