package com.zendador.cloud.platform.strategy.core.framework.base;

import android.content.Context;
import android.os.Bundle;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.kit.base.presenter.BasePresenter;
import com.zendador.nucleus.presenter.Factory;

import io.reactivex.Observable;
import io.reactivex.functions.BiConsumer;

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

    /**
     * A task whose result is this presenter's data model: the handler's view and model types come
     * from the presenter, so the task's observable can be built without naming them.
     */
    public void restartableFirst(int restartableId, Factory<Observable<DM>> observableFactory,
                                 OnNext<V, DM> onNext, BiConsumer<V, Throwable> onError) {
        super.restartableFirst(restartableId, observableFactory, onNext, onError);
    }

    /** The result handler of a data-model task. */
    public interface OnNext<V, DM> extends BiConsumer<V, DM> {
    }

    /** The presenter of views that need no model. */
    public static class Default extends DefaultPresenter<IDefaultView<DataModel>, IDefaultModel<DataModel>, DataModel> {
        @Override
        protected IDefaultModel<DataModel> onCreateModel(Context context) {
            return null;
        }
    }
}
