package com.zendador.cloud.platform.strategy.core.bean;

/** A part that can cause a DTC, with its failure mode (DTC knowledge from the server). */
public class PartsAndFailureModeBean {
    private String code;
    private String partName;
    private String failureMode;

    public String getPartName() {
        return partName;
    }

    public String getFailureMode() {
        return failureMode;
    }
}
