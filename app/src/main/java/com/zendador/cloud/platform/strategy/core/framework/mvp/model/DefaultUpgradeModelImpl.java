/*
 * Connects the update screen to the injected upgrade controller. Loading items returns the
 * controller's observable for the caller to execute, and a check reports through the listener the
 * caller passes in. An install replaces the controller's completion callback with a single
 * progress entity for the consumer.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.model;

import android.content.Context;

import com.bless.update.AbstractUpdateListener;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.domain.UpdateProgressInfoEntity;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.DefaultUpdateOptions;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiUpgradeController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UpgradeDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultUpgradeFunction;
import com.zendador.sdk.knife.annotation.inject.ControllerInject;
import com.zendador.sdk.update.UpdateInfoEntity;

/** The update centre over "upgradeController"; the controller's end of an install reaches the consumer as SUCCESS. */
public class DefaultUpgradeModelImpl extends DefaultModel<UpgradeDataModel> implements IDefaultUpgradeFunction.Model {

    /**
     * Injected by the framework under the name upgradeController; it is never assigned here.
     */
    @ControllerInject(name = "upgradeController")
    protected RmiUpgradeController controller;

    public DefaultUpgradeModelImpl(Context context) {
        super(context);
    }

    @Override
    public RmiUpgradeController getController() {
        return controller;
    }

    @Override
    public DataModelObservable<UpgradeDataModel> loadUpdateItems() {
        // The observable is not executed here; the caller decides when it runs.
        return getController().loadUpdateItems(getContext());
    }

    @Override
    public void checkUpdate(DefaultUpdateOptions updateOptions, Class<? extends UpdateInfoEntity> clazz, AbstractUpdateListener updateListener) {
        getController().checkUpdate(updateOptions, clazz, updateListener);
    }

    @Override
    public void upgrade(DefaultUpdateOptions updateOptions, UpdateInfoEntity updateInfoEntity, ExecuteConsumer<UpdateProgressInfoEntity> consumer) {
        // The value handed to the callback is not read, so every call of the callback produces the
        // same result.
        getController().upgrade(updateOptions, updateInfoEntity, done -> {
            UpdateProgressInfoEntity progress = new UpdateProgressInfoEntity();
            // The status is SUCCESS, and position equals total at 100, so the consumer sees a
            // completed install.
            progress.statusCode = RewriteStatus.SUCCESS.getStatusCode();
            progress.position = progress.total = 100;
            consumer.accept(progress);
        });
    }
}
