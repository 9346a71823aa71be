package com.zendador.cloud.platform.strategy.core.bean;

/** A fault phenomenon of a function family (DTC knowledge from the server). */
public class DtcFaultPhenomenaBean {
    private String family;
    private String phenomenon;

    public String getPhenomenon() {
        return phenomenon;
    }
}
