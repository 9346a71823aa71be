/*
 * Declares the update centre. Loading items needs an Android Context and reports through an
 * observable of UpgradeDataModel. Checking and upgrading return nothing and report to a listener
 * or continuation that the caller supplies.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import android.content.Context;

import com.bless.update.AbstractUpdateListener;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.DefaultUpdateOptions;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UpgradeDataModel;
import com.zendador.sdk.update.UpdateInfoEntity;

/** The update centre controller ("upgradeController"): the items, their check and the install of a download. */
public interface RmiUpgradeController extends RmiController<UpgradeDataModel> {
    DataModelObservable<UpgradeDataModel> loadUpdateItems(Context context);

    /**
     * The class argument accepts any subtype of UpdateInfoEntity.
     */
    void checkUpdate(DefaultUpdateOptions updateOptions, Class<? extends UpdateInfoEntity> clazz, AbstractUpdateListener updateListener);

    /**
     * The continuation is a raw ExecuteConsumer with no type argument.
     */
    void upgrade(DefaultUpdateOptions updateOptions, UpdateInfoEntity updateInfoEntity, ExecuteConsumer continuation);
}
