package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.RouterDataModel;

/** Forwards to and finishes routes, telling the remote side in remote mode. */
public interface RmiRouterController extends RmiController<RouterDataModel> {

    DataModelObservable<RouterDataModel> forward(String routerName);

    DataModelObservable<RouterDataModel> finish(String routerName);
}
