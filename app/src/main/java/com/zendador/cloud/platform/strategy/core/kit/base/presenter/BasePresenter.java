package com.zendador.cloud.platform.strategy.core.kit.base.presenter;

import android.content.Context;
import android.os.Bundle;

import com.zendador.cloud.platform.strategy.core.kit.base.UiHelper;
import com.zendador.nucleus.presenter.Factory;
import com.zendador.nucleus.presenter.RxPresenter;

import io.reactivex.Observable;
import io.reactivex.functions.BiConsumer;

/**
 * Presenter of the kit views: registers its tasks in onCreateTask when created and reaches the
 * view's context and UiHelper through the ContextPresenterFactoryImpl that made it.
 */
public class BasePresenter<View> extends RxPresenter<View> {

    ContextPresenterFactoryImpl<?> factory;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        onCreateTask();
    }

    protected void onCreateTask() {
    }

    public Context getContext() {
        return factory == null ? null : factory.getContext();
    }

    public UiHelper getUiHelper() {
        return factory == null ? new UiHelper(null) : factory.provideUiHelper();
    }

    public <T> void restartableFirst(int restartableId, TaskExecutor<T> executor) {
        restartableFirst(restartableId, executor.createFactory(), executor.createNext(), executor.createError());
    }

    /** One task: what it runs, and what the view gets on a result or an error (none by default). */
    public abstract class TaskExecutor<T> {

        public abstract Factory<Observable<T>> createFactory();

        public abstract BiConsumer<View, T> createNext();

        public BiConsumer<View, Throwable> createError() {
            return null;
        }
    }
}
