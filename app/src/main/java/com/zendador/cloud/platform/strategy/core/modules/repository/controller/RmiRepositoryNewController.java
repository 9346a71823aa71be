package com.zendador.cloud.platform.strategy.core.modules.repository.controller;

import com.zendador.cloud.platform.strategy.core.framework.controller.RmiController;
import com.zendador.cloud.platform.strategy.core.modules.repository.model.RepositoryNewDataModel;

/** The knowledge base controller ("repositoryNewController"): holds the screens' shared data model. */
public interface RmiRepositoryNewController extends RmiController<RepositoryNewDataModel> {

    DataModelProvider<RepositoryNewDataModel> getDataModel();

    /** Hands out the controller's data model. */
    interface DataModelProvider<M> {
        M execute();
    }
}
