package com.zendador.cloud.platform.sdk.carbox.protocol.domain;

import java.io.Serializable;

/** The car box as a device. */
public class DeviceInfoEntity implements Serializable {

}
