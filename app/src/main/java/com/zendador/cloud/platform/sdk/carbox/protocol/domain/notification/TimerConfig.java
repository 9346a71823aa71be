package com.zendador.cloud.platform.sdk.carbox.protocol.domain.notification;

import java.io.Serializable;

/** A box dialog's countdown in seconds; background means it runs without being shown. */
public class TimerConfig implements Serializable {

    public boolean background;
    public Integer value;
}
