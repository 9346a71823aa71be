package com.zendador.cloud.platform.sdk.carbox.protocol.domain.notification;

import java.io.Serializable;
import java.util.List;

/** A dialog the box asks the app to show. */
public class DialogConfig implements Serializable {

    public Integer style;
    public TimerConfig timer;
    public List<TableConfig> table;
    public List<FormItemConfig> form;
    public List<ButtonConfig> buttons;
}
