package com.zendador.cloud.platform.sdk.carbox.protocol.domain.notification;

import java.io.Serializable;

/** A button of a box dialog. */
public class ButtonConfig implements Serializable {

    public String name;
}
