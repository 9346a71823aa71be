package com.zendador.cloud.platform.strategy.core.framework.base;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiController;

/** A presenter's model: the controller it wraps and that controller's data model. */
public interface IDefaultModel<DM extends DataModel> {
    RmiController getController();

    DM getDataModel();
}
