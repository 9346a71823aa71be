/*
 * Base model that keeps the context passed at construction and fills its fields through
 * ControllerSupportWrapper.inject. getDataModel returns the controller's data model, or null when
 * getController, which subclasses provide, returns null.
 */
package com.zendador.cloud.platform.strategy.core.framework.base;

import android.content.Context;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

/** Base model: keeps the context, fills its @ControllerInject fields and reads the controller's data model. */
public abstract class DefaultModel<DM extends DataModel> implements IDefaultModel<DM> {

    private final Context context;

    public DefaultModel(Context context) {
        this.context = context;
        // This runs inside the base constructor, before any subclass field initializers or
        // constructor bodies. Those run afterwards and can overwrite what was set here.
        ControllerSupportWrapper.inject(this);
    }

    public Context getContext() {
        return context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public DM getDataModel() {
        // The cast is unchecked: the DM chosen by the subclass must match the object that $model
        // returns, or a ClassCastException appears where the value is used.
        return getController() == null ? null : (DM) getController().$model();
    }
}
