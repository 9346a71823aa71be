package com.zendador.cloud.platform.sdk.carbox.protocol.dcs;

import java.io.Serializable;

/** A live-data parameter as the protocol database describes it: its sid, name and display group. */
public class DcsParameterInfo implements Serializable {

    public int sid;
    public String name;
    public int group;

    public String getName() {
        return name;
    }

    public int getGroup() {
        return group;
    }
}
