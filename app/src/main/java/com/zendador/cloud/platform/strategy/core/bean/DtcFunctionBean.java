package com.zendador.cloud.platform.strategy.core.bean;

/** A vehicle function that DTCs are grouped by (DTC knowledge from the server). */
public class DtcFunctionBean {
    private String functionCode;
    private String functionName;

    public String getFunctionCode() {
        return functionCode;
    }

    public String getFunctionName() {
        return functionName;
    }
}
