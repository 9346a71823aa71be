package com.zendador.cloud.platform.strategy.core.business.binding;

/** A data model that carries only the outcome. */
public class DefaultDataModel extends DataModel {
}
