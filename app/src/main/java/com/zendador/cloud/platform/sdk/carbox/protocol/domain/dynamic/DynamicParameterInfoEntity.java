/*
 * One input of a dynamic test: its sid, name, value with text bounds, and optional labelled
 * choices in content.
 */
package com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ContentEntity;

import java.io.Serializable;
import java.util.List;

/** One input of a dynamic test. */
public class DynamicParameterInfoEntity implements Serializable {

    public int sid;
    public String name;
    public String value;
    public String minValue;
    public String maxValue;
    public List<ContentEntity> content;
}
