package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

/** A controller found by name in the controller registry; it owns one data model. */
public interface RmiController<M extends DataModel> {
    M $model();
}
