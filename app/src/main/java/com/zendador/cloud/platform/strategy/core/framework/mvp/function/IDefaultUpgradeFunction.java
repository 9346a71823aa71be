/*
 * Contracts for an update centre. The Model loads the items as a DataModelObservable. It checks
 * one item by reporting to an AbstractUpdateListener, and installs one while sending
 * UpdateProgressInfoEntity progress to a consumer. The View lists each DefaultUpdateOptions paired
 * with an UpdateInfoEntity subclass.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.function;

import android.util.Pair;

import com.bless.update.AbstractUpdateListener;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.domain.UpdateProgressInfoEntity;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.DefaultUpdateOptions;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.base.IDefaultView;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UpgradeDataModel;
import com.zendador.sdk.update.UpdateInfoEntity;

import java.util.List;

/** Update centre: list the update items, check one, install what was downloaded. */
public interface IDefaultUpgradeFunction {

    interface View extends IDefaultView<UpgradeDataModel> {
        /**
         * Each Pair holds the options and the UpdateInfoEntity subclass that checkUpdate takes as
         * its clazz argument.
         */
        void showUpdateOptionsList(List<Pair<DefaultUpdateOptions, Class<? extends UpdateInfoEntity>>> items);

        /**
         * Hands the View a Boolean consumer, while enableAction takes the flag directly.
         */
        void setEnableAction(ExecuteConsumer<Boolean> setEnableActionConsumer);

        void enableAction(boolean enable);

        void onChangedDataModel(UpgradeDataModel upgradeDataModel);
    }

    interface Model extends IDefaultModel<UpgradeDataModel> {
        DataModelObservable<UpgradeDataModel> loadUpdateItems();

        void checkUpdate(DefaultUpdateOptions updateOptions, Class<? extends UpdateInfoEntity> clazz, AbstractUpdateListener updateListener);

        void upgrade(DefaultUpdateOptions updateOptions, UpdateInfoEntity updateInfoEntity, ExecuteConsumer<UpdateProgressInfoEntity> consumer);
    }

    interface Presenter {
        void loadUpdateItems();

        void checkUpdate(DefaultUpdateOptions updateOptions, Class<? extends UpdateInfoEntity> clazz, boolean showTips);

        /**
         * The nextAction overloads add an ExecuteConsumer<UpgradeDataModel>. The Model's
         * checkUpdate takes no showTips flag and reports through an AbstractUpdateListener
         * instead.
         */
        void checkUpdate(DefaultUpdateOptions updateOptions, Class<? extends UpdateInfoEntity> clazz, boolean showTips,
                         ExecuteConsumer<UpgradeDataModel> nextAction);

        void upgrade(DefaultUpdateOptions updateOptions, UpdateInfoEntity updateInfoEntity);

        void upgrade(DefaultUpdateOptions updateOptions, UpdateInfoEntity updateInfoEntity, ExecuteConsumer<UpgradeDataModel> nextAction);
    }
}
