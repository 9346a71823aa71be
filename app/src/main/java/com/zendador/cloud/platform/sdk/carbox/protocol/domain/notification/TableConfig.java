package com.zendador.cloud.platform.sdk.carbox.protocol.domain.notification;

import java.io.Serializable;

/** A row of a box dialog's table: a condition and whether it is met (1) or not (0). */
public class TableConfig implements Serializable {

    public String name;
    public int status;
}
