package com.zendador.cloud.platform.strategy.core.framework.base;

import android.content.Context;
import android.os.Bundle;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.kit.base.presenter.BasePresenter;

/**
 * Presenter with a model: onCreate builds the model (onCreateModel) before the tasks are
 * registered, then the bus handlers (onRegisterEvent); onDestroy unregisters them.
 */
public abstract class DefaultPresenter<V extends IDefaultView, M extends IDefaultModel, DM extends DataModel>
        extends BasePresenter<V> {

    private M model;

    @Override
    protected void onCreate(Bundle savedState) {
        model = onCreateModel(getContext());
        super.onCreate(savedState);
        onRegisterEvent();
    }

    protected abstract M onCreateModel(Context context);

    protected void onRegisterEvent() {
    }

    protected void onUnregisterEvent() {
    }

    @Override
    protected void onDestroy() {
        onUnregisterEvent();
        super.onDestroy();
    }

    public M $model() {
        return model;
    }

    @SuppressWarnings("unchecked")
    public DM $dataModel() {
        return model == null ? null : (DM) model.getDataModel();
    }

    public V getViewType() {
        return getView();
    }

    /** The presenter of views that need no model. */
    public static class Default extends DefaultPresenter<IDefaultView<DataModel>, IDefaultModel<DataModel>, DataModel> {
        @Override
        protected IDefaultModel<DataModel> onCreateModel(Context context) {
            return null;
        }
    }
}
