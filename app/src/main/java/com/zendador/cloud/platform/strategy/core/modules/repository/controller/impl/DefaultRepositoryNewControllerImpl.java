/*
 * Owns one data model for the "repositoryNewController" name; $model returns it directly and
 * getDataModel wraps it in a provider, so both routes reach the same instance and a change made
 * through one shows through the other.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.controller.impl;

import com.zendador.cloud.platform.strategy.core.modules.repository.controller.RmiRepositoryNewController;
import com.zendador.cloud.platform.strategy.core.modules.repository.model.RepositoryNewDataModel;
import com.zendador.sdk.knife.annotation.Controller;

/** Keeps the knowledge base's data model for its home, list and detail screens. */
@Controller(name = "repositoryNewController")
public class DefaultRepositoryNewControllerImpl implements RmiRepositoryNewController {
    private final RepositoryNewDataModel model = new RepositoryNewDataModel();

    @Override
    public RepositoryNewDataModel $model() {
        return model;
    }

    @Override
    public DataModelProvider<RepositoryNewDataModel> getDataModel() {
        return () -> model;
    }
}
