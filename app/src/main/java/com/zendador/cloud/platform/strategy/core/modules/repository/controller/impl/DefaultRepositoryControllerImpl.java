/*
 * Registered under the name "repositoryController", it owns one RepositoryNewDataModel made with
 * the controller and returns that same instance from $model on every call.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.controller.impl;

import com.zendador.cloud.platform.strategy.core.modules.repository.controller.RmiRepositoryController;
import com.zendador.cloud.platform.strategy.core.modules.repository.model.RepositoryNewDataModel;
import com.zendador.sdk.knife.annotation.Controller;

/** Keeps the image path that the full-screen image screen shows. */
@Controller(name = "repositoryController")
public class DefaultRepositoryControllerImpl implements RmiRepositoryController {
    private final RepositoryNewDataModel model = new RepositoryNewDataModel();

    @Override
    public RepositoryNewDataModel $model() {
        return model;
    }
}
