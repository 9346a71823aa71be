/*
 * Connects an update library's listener to the update screen's view. The item list comes from a
 * registered task that runs off the main thread and reports on it. A check answers through
 * listener callbacks: they toggle the view's actions, show optional toasts, record a download, and
 * then either open the installer or pass the item on to upgrade. Every path through a check or an
 * upgrade ends in next, which hands the presenter's data model to the caller's follow-up.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.bless.update.AbstractUpdateListener;
import com.bless.update.UpdateInfo;
import com.bless.update.UpdateOptions;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.dao.UpgradeInfoTableDao;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.AndroidClientUpdateOptions;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.DefaultUpdateOptions;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UpgradeDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultUpgradeFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.model.DefaultUpgradeModelImpl;
import com.zendador.sdk.update.UpdateInfoEntity;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Lists the update items, checks one (the view's actions are off while it downloads) and records the download;
 * an APK goes to the installer when asked, anything else is installed through the model. The follow-up runs
 * once the check or the install is over.
 */
public class DefaultUpgradePresenterImpl
        extends DefaultPresenter<IDefaultUpgradeFunction.View, IDefaultUpgradeFunction.Model, UpgradeDataModel>
        implements IDefaultUpgradeFunction.Presenter {

    /**
     * Id under which onCreateTask registers the list task and loadUpdateItems starts it, so both
     * must use this same value.
     */
    private static final int LOAD_UPDATE_ITEMS = 1;
    /**
     * Authority passed to FileProvider.getUriForFile. It has to match a provider declared for the
     * app, or the call throws IllegalArgumentException and no installer opens.
     */
    private static final String FILE_PROVIDER = "com.smartlink.qqExpert.fileProvider";

    @Override
    protected IDefaultUpgradeFunction.Model onCreateModel(Context context) {
        return new DefaultUpgradeModelImpl(context);
    }

    @Override
    protected void onCreateTask() {
        // The model's list request runs on an io thread and its result is delivered on the main
        // thread. Success shows the items; failure is logged and forwarded to the view.
        restartableFirst(LOAD_UPDATE_ITEMS, trigger -> $model().loadUpdateItems().get()
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                (view, dataModel) -> view.showUpdateOptionsList(dataModel.getItems()),
                (view, throwable) -> {
                    throwable.printStackTrace();
                    view.onError(throwable);
                });
    }

    @Override
    public void loadUpdateItems() {
        start(LOAD_UPDATE_ITEMS);
    }

    @Override
    public void checkUpdate(DefaultUpdateOptions updateOptions, Class<? extends UpdateInfoEntity> clazz, boolean showTips) {
        // Behaves like the four-argument form, with a follow-up that does nothing.
        checkUpdate(updateOptions, clazz, showTips, dataModel -> {
        });
    }

    @Override
    public void checkUpdate(DefaultUpdateOptions updateOptions, Class<? extends UpdateInfoEntity> clazz, boolean showTips,
                            ExecuteConsumer<UpgradeDataModel> nextAction) {
        $model().checkUpdate(updateOptions, clazz, new AbstractUpdateListener() {
            @Override
            public void onShowNoUpdateUI() {
                if (showTips) {
                    getUiHelper().showToast(R.string.app_info_upgrade_no_update);
                }
                next(nextAction);
            }

            @Override
            public void onShowUpdateProgressUI(UpdateInfo info, UpdateOptions options, int progress) {
                // Actions stay disabled while a download is below 100 percent. For example,
                // progress 40 disables them and 100 enables them again.
                enableAction(progress >= 100);
            }

            @Override
            public void onDownloadComplete(UpdateInfo info, UpdateOptions options, File file) {
                enableAction(true);
                // The download is recorded whichever branch follows.
                UpgradeInfoTableDao.getInstance().saveDownload(updateOptions, (UpdateInfoEntity) info, file);
                // Options that are not Android-client options go to upgrade, which runs the
                // follow-up itself once it finishes. Returning here keeps the follow-up from
                // running twice.
                if (!(updateOptions instanceof AndroidClientUpdateOptions)) {
                    upgrade(updateOptions, (UpdateInfoEntity) info, nextAction);
                    return;
                }
                // For the Android client the APK goes to the installer only when the options ask
                // for it. The follow-up runs either way.
                if (((AndroidClientUpdateOptions) updateOptions).isInstallApk()) {
                    installApk(file);
                }
                next(nextAction);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // A failed check re-enables actions that a partial download may have disabled.
                enableAction(true);
                if (showTips) {
                    getUiHelper().showToastError(R.string.app_info_upgrade_check_failure);
                }
                next(nextAction);
            }
        });
    }

    @Override
    public void upgrade(DefaultUpdateOptions updateOptions, UpdateInfoEntity updateInfoEntity) {
        upgrade(updateOptions, updateInfoEntity, dataModel -> {
        });
    }

    @Override
    public void upgrade(DefaultUpdateOptions updateOptions, UpdateInfoEntity updateInfoEntity, ExecuteConsumer<UpgradeDataModel> nextAction) {
        $model().upgrade(updateOptions, updateInfoEntity, progress -> {
            RewriteStatus status = progress.getRewriteStatus();
            // Only final statuses end the upgrade, so the view refresh and the follow-up wait for
            // SUCCESS, ERROR or FAILURE. Other progress reports are ignored.
            if (status == RewriteStatus.SUCCESS || status == RewriteStatus.ERROR || status == RewriteStatus.FAILURE) {
                // The view may have detached during the upgrade, so it is checked before use. The
                // follow-up still runs without it.
                if (getViewType() != null) {
                    getViewType().onChangedDataModel($dataModel());
                }
                next(nextAction);
            }
        });
    }

    private void enableAction(boolean enable) {
        if (getViewType() != null) {
            getViewType().enableAction(enable);
        }
    }

    private void installApk(File apk) {
        Context context = getContext();
        // Opens the APK with ACTION_VIEW through a content URI. NEW_TASK lets the activity start
        // from a context that is not an activity, and the read grant lets the installer open the
        // file.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, FILE_PROVIDER, apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private void next(ExecuteConsumer<UpgradeDataModel> nextAction) {
        try {
            // Exceptions from the follow-up are logged and swallowed, so they never propagate into
            // the update listener or the progress callback.
            nextAction.accept($dataModel());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
