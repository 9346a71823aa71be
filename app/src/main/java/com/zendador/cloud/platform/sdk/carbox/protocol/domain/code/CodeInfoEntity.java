/*
 * One ECU coding entry: its code, display name and current value, all kept as strings.
 */
package com.zendador.cloud.platform.sdk.carbox.protocol.domain.code;

import java.io.Serializable;

/** One ECU coding value. */
public class CodeInfoEntity implements Serializable {

    public String code;
    public String name;
    public String value;
}
