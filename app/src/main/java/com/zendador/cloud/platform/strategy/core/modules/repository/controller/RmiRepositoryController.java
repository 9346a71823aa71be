package com.zendador.cloud.platform.strategy.core.modules.repository.controller;

import com.zendador.cloud.platform.strategy.core.framework.controller.RmiController;
import com.zendador.cloud.platform.strategy.core.modules.repository.model.RepositoryNewDataModel;

/** The knowledge image controller ("repositoryController"): carries the image to show full screen. */
public interface RmiRepositoryController extends RmiController<RepositoryNewDataModel> {
}
