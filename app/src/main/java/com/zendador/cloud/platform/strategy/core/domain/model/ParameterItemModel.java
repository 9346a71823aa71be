package com.zendador.cloud.platform.strategy.core.domain.model;

/** A parameter of the ECU as the parameter lists show it: its sid, name and unit. */
public class ParameterItemModel {
    public int sid;
    public String name;
    public String unit;
}
