package com.zendador.cloud.platform.strategy.core.bean;

/** The OBD stitch (channel joining) chosen for the next ECU connection: its type and channel parameters. */
public class StitchTypeInfo {
    private int stitchType;
    private String params;

    public StitchTypeInfo(int stitchType, String params) {
        this.stitchType = stitchType;
        this.params = params;
    }

    public int getStitchType() {
        return stitchType;
    }

    public String getParams() {
        return params;
    }
}
