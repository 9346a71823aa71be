/*
 * A generic model whose controller is fetched once by name in the constructor rather than injected
 * into a field; getController returns that same instance for the model's lifetime.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.model;

import android.content.Context;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiController;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

/** A model that is just the controller registered under a name. */
public class DefaultControllerModelImpl<C extends RmiController<DM>, DM extends DataModel> extends DefaultModel<DM> {

    private final C controller;

    public DefaultControllerModelImpl(Context context, String controllerName) {
        super(context);
        // Looked up only here: a controller registered under this name later is never seen by this
        // model.
        this.controller = ControllerSupportWrapper.getController(controllerName);
    }

    @Override
    public C getController() {
        return controller;
    }
}
