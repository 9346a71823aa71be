package com.zendador.cloud.platform.strategy.core.business.binding.factory;

/** Creates the data model of a controller. */
public interface ModelFactory<M> {
    Class<M> getModelClass();

    M createModel();
}
