package com.zendador.cloud.platform.sdk.carbox.protocol.domain;

import java.io.Serializable;

/** One labelled value of a multi-state parameter or INI entry. */
public class ContentEntity implements Serializable {

    public String value;
    public String content;
    public String contentEn;
}
