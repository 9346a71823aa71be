package com.zendador.cloud.platform.strategy.core.framework.controller.impl;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

/** A controller with nothing beyond the base: its model and the service API. */
public abstract class DefaultController<M extends DataModel> extends AbstractController<M> {
}
