/*
 * Runs a one-time silent update check for an activity, acting as the view for
 * DefaultUpgradePresenterImpl. The host activity forwards onCreate, onSaveInstanceState, onResume,
 * onPause and onDestroy to it. The first onResume attaches the view and asks the presenter to load
 * update items, and the presenter answers through showUpdateOptionsList. Each option is then
 * checked one at a time, with the next check started from the previous check's callback and with
 * APK install and forced checks turned off. isCanFinish holds the last enableAction value and is
 * set true when the chain completes.
 */
package com.zendador.cloud.platform.strategy.core.tools;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.AndroidClientUpdateOptions;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.DefaultUpdateOptions;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UpgradeDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultUpgradeFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultUpgradePresenterImpl;
import com.zendador.cloud.platform.strategy.core.kit.base.UiHelper;
import com.zendador.cloud.platform.strategy.core.kit.base.presenter.ContextPresenterFactoryImpl;
import com.zendador.nucleus.factory.PresenterFactory;
import com.zendador.nucleus.factory.ReflectionPresenterFactory;
import com.zendador.nucleus.view.PresenterLifecycleDelegate;
import com.zendador.sdk.update.UpdateInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class AutoUpgradeHelper implements IDefaultUpgradeFunction.View {
    private static final String PRESENTER_STATE_KEY = "presenter_state";
    private Activity activity;

    /**
     * Built with a reflection factory, then given a factory that delegates to the context factory,
     * so presenters come from the latter.
     */
    private PresenterLifecycleDelegate<DefaultUpgradePresenterImpl> presenterDelegate;
    private boolean isCanFinish = true;
    /**
     * Makes _loadUpdateItems run only on the first onResume of this helper.
     */
    private boolean hasCheckUpdated = false;
    ContextPresenterFactoryImpl<DefaultUpgradePresenterImpl> defaultUpgradePresenterContextPresenterFactory;


    public AutoUpgradeHelper(Activity activity) {
        this.presenterDelegate = new PresenterLifecycleDelegate<>(new ReflectionPresenterFactory<>(DefaultUpgradePresenterImpl.class));
        this.activity = activity;

        defaultUpgradePresenterContextPresenterFactory = ContextPresenterFactoryImpl.create(activity,
                new ReflectionPresenterFactory<>(DefaultUpgradePresenterImpl.class));
        presenterDelegate.setPresenterFactory(new PresenterFactory<DefaultUpgradePresenterImpl>() {
            @Override
            public DefaultUpgradePresenterImpl createPresenter() {
                return defaultUpgradePresenterContextPresenterFactory.createPresenter();
            }
        });
    }

    public boolean isCanFinish() {
        return isCanFinish;
    }

    private List<Pair<DefaultUpdateOptions, Class<? extends UpdateInfoEntity>>> items;
    @Override
    public void showUpdateOptionsList(List<Pair<DefaultUpdateOptions, Class<? extends UpdateInfoEntity>>> items) {
        // A null list becomes empty, so no check starts and isCanFinish keeps its value.
        this.items = items != null ? items : new ArrayList<>();
        _checkUpdate();
    }

    private void _loadUpdateItems() {
        getPresenter().loadUpdateItems();
    }

    /**
     * Cursor shared by the whole chain; another showUpdateOptionsList call resets it to the first
     * item.
     */
    private int size = 0;
    private int position = 0;
    private void _checkUpdate() {
        size = items.size();
        position = 0;
        if (position<size){
            // This consumer runs once, when the chain ends or when advancing it throws.
            _checkUpdate(items.get(position), new ExecuteConsumer() {
                @Override
                public void accept(Object o) throws Exception {
                    isCanFinish = true;
                }
            });
        }
    }

    private void _checkUpdate(Pair<DefaultUpdateOptions, Class<? extends UpdateInfoEntity>> pair, ExecuteConsumer consumer) {
        DefaultUpdateOptions updateOptions = pair.first;
        Class<? extends UpdateInfoEntity> itemClazz = pair.second;

        // If the activity is gone the chain stops silently and the final consumer never runs.
        if (activity==null || activity.isFinishing()){
            return;
        }

        // Options are changed in place before each check.
        if (updateOptions instanceof AndroidClientUpdateOptions) {
            ((AndroidClientUpdateOptions) updateOptions).setInstallApk(false);
        }
        updateOptions.setShouldForceCheckUpdate(false);

        getPresenter().checkUpdate(updateOptions, itemClazz, false, (ExecuteConsumer<UpgradeDataModel>) value -> {
            if (activity==null || activity.isFinishing()){
                return;
            }

            try {
                // Example with three items, size 3: the callbacks at positions 0 and 1 advance to
                // 1 and 2, and at 2 the test 2 < 2 fails, so the consumer runs.
                if (position<size-1) {
                    position++;
                    _checkUpdate(items.get(position), consumer);
                } else {
                    consumer.accept(null);
                }
            } catch (Exception e) {
                // An exception while advancing ends the chain early through the same final
                // consumer.
                consumer.accept(null);
            }
        });
    }

    @Override
    public void setEnableAction(ExecuteConsumer<Boolean> setEnableActionConsumer) {
    }

    @Override
    public void enableAction(boolean enable) {
        // Evaluates to enable itself.
        isCanFinish = enable != Boolean.FALSE;
    }

    @Override
    public void onChangedDataModel(UpgradeDataModel upgradeDataModel) {
    }

    @Override
    public void onUpdateDataModel(UpgradeDataModel updateDataModel) {
    }

    @Override
    public UiHelper getUiHelper() {
        // The factory is set to null in onDestroy, so this must not be called after it.
        return defaultUpgradePresenterContextPresenterFactory.provideUiHelper();
    }

    @Override
    public void onError(Throwable throwable) {
    }

    public DefaultUpgradePresenterImpl getPresenter() {
        return presenterDelegate.getPresenter();
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores presenter state saved under PRESENTER_STATE_KEY by onSaveInstanceState.
            presenterDelegate.onRestoreInstanceState(savedInstanceState.getBundle(PRESENTER_STATE_KEY));
        }
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
        Bundle presenterState = presenterDelegate.onSaveInstanceState();
        outState.putBundle(PRESENTER_STATE_KEY, presenterState);
    }

    public void onResume() {
        // The view is attached on every resume and dropped in onPause.
        presenterDelegate.onResume(this);
        if (!hasCheckUpdated) {
            hasCheckUpdated = true;
            _loadUpdateItems();
        }
    }

    public void onPause() {
        presenterDelegate.onDropView();
    }

    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A destroy caused by a configuration change is passed as not permanent.
            boolean permanently = !activity.isChangingConfigurations();
            presenterDelegate.onDestroy(permanently);
        }

        // The null check makes a second onDestroy skip destroying the factory again.
        if (defaultUpgradePresenterContextPresenterFactory!=null){
            defaultUpgradePresenterContextPresenterFactory.destroy();
            defaultUpgradePresenterContextPresenterFactory = null;
        }
    }
}
