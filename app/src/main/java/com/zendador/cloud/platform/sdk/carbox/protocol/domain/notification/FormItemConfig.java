package com.zendador.cloud.platform.sdk.carbox.protocol.domain.notification;

import java.io.Serializable;
import java.util.List;

/** An input of a box dialog's form (style 1 text, 2 choice, 4 image). */
public class FormItemConfig implements Serializable {

    public String id;
    public int style;
    public String title;
    public String value;
    public List<OptionsBean> options;

    public static class OptionsBean implements Serializable {
        public String name;
        public String value;
    }
}
