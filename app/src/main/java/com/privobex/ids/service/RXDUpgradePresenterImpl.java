/*
 * Runs app update checks, downloads and installs behind an upgrade screen. A check hands the model
 * a listener that mirrors download progress into a notification and into the view's action switch.
 * When a download completes, the listener calls upgrade with the same options and follow-up
 * action. upgrade then branches on client type: technician clients install protocol database and
 * car box firmware updates here, while others go to the model with a progress-dialog consumer.
 * Upgrade outcomes run the caller's follow-up consumer through execute with a null argument, and
 * the update item list loads through a restartable task registered in onCreateTask.
 */
package com.privobex.ids.service;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bless.update.UpdateInfo;
import com.bless.update.UpdateManager;
import com.bless.update.UpdateOptions;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.domain.UpdateProgressInfoEntity;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.DefaultUpdateOptions;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.UpgradeInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UpgradeDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultUpgradeFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.model.DefaultUpgradeModelImpl;
import com.zendador.cloud.platform.strategy.core.kit.common.language.config.LanguageConfig;
import com.zendador.cloud.platform.strategy.core.kit.widget.toast.Toaster;
import com.zendador.cloud.platform.strategy.core.modules.umeng.UmengBehaviorCollector;
import com.zendador.cloud.platform.strategy.core.modules.umeng.event.app.IUpgradeBehaviorHandler;
import com.zendador.cloud.platform.strategy.core.tools.UpgradeDialogHelper;
import com.zendador.cloud.platform.strategy.technician.dao.VarianceInfoDao;
import com.zendador.cloud.platform.strategy.technician.helper.ProtocolConfigDataBaseUpdateHelper;
import com.zendador.sdk.update.UpdateInfoEntity;
import com.zendador.sdk.update.UpdateType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class RXDUpgradePresenterImpl
        extends DefaultPresenter<IDefaultUpgradeFunction.View, IDefaultUpgradeFunction.Model, UpgradeDataModel>
        implements IDefaultUpgradeFunction.Presenter {


    /**
     * Ordinals of these constants serve as task ids, so loadUpdateItems and onCreateTask must
     * agree on them; reordering the constants changes the ids.
     */
    protected enum TaskEnums {
        LOAD_UPDATE_ITEMS,
        CHECK_UPDATE,
        UPGRADE
    }

    @Override
    protected IDefaultUpgradeFunction.Model onCreateModel(Context context) {
        return new DefaultUpgradeModelImpl(context);
    }

    @Override
    public void loadUpdateItems() {
        start(TaskEnums.LOAD_UPDATE_ITEMS.ordinal());
    }

    @Override
    public void checkUpdate(DefaultUpdateOptions updateType,
                            final Class<? extends UpdateInfoEntity> entityClass, boolean isSilent) {
        // Records a check-update behaviour event for the chosen options before the check starts,
        // so silent checks are counted too.
        UmengBehaviorCollector.create(getContext())
                .setBehavior(IUpgradeBehaviorHandler.CheckUpdate.create(updateType))
                .exec();

        // Delegates with a consumer that does nothing, so callers without a follow-up still get a
        // non-null action for execute to call.
        this.checkUpdate(updateType, entityClass, isSilent, new ExecuteConsumer<UpgradeDataModel>() {
            @Override
            public void accept(UpgradeDataModel dataModel) throws Exception {
            }
        });
    }

    @Override
    public void checkUpdate(DefaultUpdateOptions updateType,
                            final Class<? extends UpdateInfoEntity> entityClass, boolean isSlient,
                            ExecuteConsumer<UpgradeDataModel> nextAction) {
        // Each check builds a new listener that captures the options, silent flag and follow-up,
        // so the download-complete step can pass them on to upgrade unchanged.
        RXDUpdateListener updateListener = new RXDUpdateListener(updateType, isSlient, nextAction) {

            @Override
            protected void createProgress() {
                // Marks that the progress notification exists before the first progress update is
                // pushed into it.
                isCreateProgress = true;

                UpgradeNotificationHelp.get()
                        .createAndSendProgressNotification();

                // Starts the bar at 1 rather than 0, so the notification shows movement as soon as
                // it is created.
                setProgressValue(1);
            }

            @Override
            protected void setProgressValue(int progress) {
                // The bar is scaled to 100, so a progress of 42 fills 42 of 100 and the text ends
                // in "42%".
                UpgradeNotificationHelp.get().getCurrentNotificationBuilder()
                        .setProgress(100, progress, false);

                UpgradeNotificationHelp.get().getCurrentNotificationBuilder()
                        .setContentText("downloading" + progress + "%");

                UpgradeNotificationHelp.get()
                        .updataNotification(getContext());
            }


            @Override
            public void onDownloadComplete(UpdateType type, UpgradeInfoEntity infoEntity) {
                // The base handling runs first; only then is the progress notification removed and
                // installation started.
                super.onDownloadComplete(type, infoEntity);
                UpgradeNotificationHelp.get().cancelNotification();
                // Converts the downloaded entity to the caller's entity class before upgrading, so
                // the same class reaches both check and upgrade.
                RXDUpgradePresenterImpl.this.upgrade(updateType, infoEntity.getUpdateInfo(entityClass), nextAction);
            }


            @Override
            public void onShowUpdateProgressUI(UpdateInfo updateInfo, UpdateOptions updateOptions, int progress) {
                // The switch moves only at the edges: 50 turns actions off, 100 turns them back
                // on, and 0 or values outside 0 to 100 leave the last setting.
                if (getViewType() != null ){
                    if (progress > 0 && progress < 100) {
                        enableAction = false;
                    } else if (progress == 100) {
                        enableAction = true;
                    }

                    // Sends the current value even when it did not change, so the view is reset on
                    // every progress report.
                    getViewType().enableAction(enableAction);
                }
                super.onShowUpdateProgressUI(updateInfo, updateOptions, progress);
            }

        };

        // The model performs the check and drives the listener above through its callbacks.
        $model().checkUpdate(updateType, entityClass, updateListener);
    }

    /**
     * Held on the presenter, not on the listener, so its value carries over from one check to the
     * next.
     */
    private boolean enableAction = true;

    @Override
    public void upgrade(DefaultUpdateOptions updateType, UpdateInfoEntity releaseInfoEntity) {
        this.upgrade(updateType, releaseInfoEntity, new ExecuteConsumer<UpgradeDataModel>() {
            @Override
            public void accept(UpgradeDataModel dataModel) throws Exception {
            }
        });
    }

    @Override
    public void upgrade(DefaultUpdateOptions updateType, UpdateInfoEntity releaseInfoEntity,
                        ExecuteConsumer<UpgradeDataModel> nextAction) {
        // Technician clients install the update inside this class; every other client type leaves
        // installation to the model and watches it with a progress dialog.
        if (ClientType.Technician == BoxClientConfig.getInstance()
                .getClientType()) {
            RxdSeltUpgradeHanlder(updateType, releaseInfoEntity, nextAction);
        } else {
            $model().upgrade(updateType, releaseInfoEntity, getHandlerConsumer(updateType, nextAction));
        }
    }

    protected ExecuteConsumer<UpdateProgressInfoEntity> getHandlerConsumer(DefaultUpdateOptions updateType,
                                                                           ExecuteConsumer<?> nextAction) {
        Context appContext = getContext();
        // The dialog is created at once but shown only on the first REWRITING report; its title
        // names the update type being installed.
        final ProgressDialog progressDialog = UpgradeDialogHelper.createUpgradeProgressDialog(appContext,
                appContext.getResources().getString(R.string.app_info_upgrade_tips_update_version),
                appContext.getResources().getString(R.string.app_info_upgrade_tips_upgrading)
                        + updateType.getUpdateType().getName());

        return new ExecuteConsumer<UpdateProgressInfoEntity>() {
            @Override
            public void accept(UpdateProgressInfoEntity entity) throws Exception {
                RewriteStatus progressStatus = entity.getRewriteStatus();

                // ERROR and FAILURE close the dialog, toast the entity message and run the
                // follow-up; any status not tested here is ignored.
                if (progressStatus == RewriteStatus.ERROR || progressStatus == RewriteStatus.FAILURE) {
                    progressDialog.dismiss();
                    getUiHelper().showToastError(entity.message);
                    execute(nextAction);
                } else if (progressStatus == RewriteStatus.REWRITING) {
                    // Guards against showing the dialog again on each progress report.
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    // The entity position becomes the dialog's progress value.
                    progressDialog.setProgress(entity.position);
                } else if (progressStatus == RewriteStatus.SUCCESS) {
                    progressDialog.dismiss();
                    execute(nextAction);
                }
            }
        };
    }

    public void RxdSeltUpgradeHanlder(DefaultUpdateOptions updateType,
                                      final UpdateInfoEntity releaseInfoEntity,
                                      final ExecuteConsumer<?> nextAction) {
        // Looks up where the download for this entity and these options was saved; both install
        // branches below read from that file.
        UpdateManager updateManager = UpdateManager.getInstance();
        File updateFile = updateManager.getDownloadFile(releaseInfoEntity, updateType);

        // Uses the top activity rather than the application context, because the restart dialog
        // needs a window to attach to.
        final Context appContext = UpdateAppLifeCycle.get().getTopActivity();

        UpdateType upgradeType = updateType.getUpdateType();
        if (upgradeType == UpdateType.ProtocolConfigDataBase) {
            ProtocolConfigDataBaseUpdateHelper.getInstance().updateDataBase(appContext, updateFile.getAbsolutePath(), updateResult -> {
                    RewriteStatus rewriteStatus = updateResult.getRewriteStatus();
                    // The database helper reports repeatedly; only SUCCESS starts the cache
                    // clearing and reload, REWRITING is a progress report and anything else ends
                    // the update.
                    if (rewriteStatus == RewriteStatus.SUCCESS) {
                        /** 车型数据更新后，清除缓存 */
                        VarianceInfoDao.newInstance()
                                .deleteAll();
                        /** 切换语言、加载成功后， 是否自动重新加载初始化车盒 */
                        if (BoxClientConfig.getInstance()
                                .isAutoReloadCarBox()) {
                            //更新车型数据完成后，重新下载到车盒
                            Observable.just(LanguageConfig.newInstance(appContext)
                                    .getLanguageValue())
                                    .flatMap(s -> CarBoxManager.getInstance()
                                            .getAssistantAction()
                                            .reloadCarBox(s)
                                            .get())
                                    .firstOrError()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(boxResult -> {
                                        // A reload is judged by enOK: success toasts and runs the
                                        // follow-up, while failure or an error in the stream asks
                                        // for an app restart instead.
                                        if (boxResult.enOK) {
                                            // The toast uses the application context so it does
                                            // not depend on the activity still being shown.
                                            Context applicationContext = appContext.getApplicationContext();
                                            Toaster.success(applicationContext,
                                                    applicationContext.getString(R.string.app_info_upgrade_downloaded_config_complete))
                                                    .show();
                                            // The follow-up runs only after the car box reload
                                            // finishes, not when the database write ends.
                                            execute(nextAction);
                                        } else {
                                            // A failed reload leaves the new data unloaded on the
                                            // car box, so the user is told to restart the app.
                                            showRestartAppDialog(nextAction, appContext);
                                        }
                                    }, throwable -> showRestartAppDialog(nextAction, appContext));
                        } else {
                            // With auto reload turned off, the new data only takes effect after a
                            // restart.
                            showRestartAppDialog(nextAction, appContext);
                        }
                    } else if (rewriteStatus != RewriteStatus.REWRITING) {
                        // Progress reports wait; any other end (error, failure) runs the follow-up.
                        if (rewriteStatus == RewriteStatus.ERROR || rewriteStatus == RewriteStatus.FAILURE) {
                            // Only ERROR and FAILURE carry a message worth showing; other end
                            // states go straight to the follow-up.
                            Toaster.error(appContext.getApplicationContext(), updateResult.message)
                                    .show();
                        }
                        execute(nextAction);
                    }
            });
        } else if (upgradeType == UpdateType.CarBoxFirmware) {
            // Firmware updates go to the firmware helper, which checks the firmware once starting
            // completes. Update types other than these two only run the follow-up.
            UpdateCarBoxFirmwareHelp.get().start(dataModel -> {
                // The firmware check runs after the helper's start callback, then the follow-up
                // runs.
                UpdateCarBoxFirmwareHelp.get().doCheckFirmWare();
                execute(nextAction);
            });
        } else {
            // Any other update type needs no install step here, so only the follow-up runs.
            execute(nextAction);
        }
    }

    public void showRestartAppDialog(final ExecuteConsumer<?> nextAction, Context appContext) {
        // The dialog cannot be cancelled, so its single button is the only way out and the
        // follow-up runs once, when that button is pressed.
        AlertDialog alertDialog = new AlertDialog.Builder(appContext)
                .setMessage(R.string.app_info_upgrade_downloaded_config_and_restart_app)
                .setPositiveButton(R.string.app_info_upgrade_get_it, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        execute(nextAction);
                    }
                })
                .setCancelable(false)
                .create();
        // Shown through the shared helper used for all upgrade dialogs.
        UpgradeDialogHelper.show(alertDialog);
    }

    protected void execute(final ExecuteConsumer<?> nextAction) {
        // The follow-up always receives null, so consumers must not read their argument; any
        // exception it throws is caught here and goes no further.
        try {
            nextAction.accept(null);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreateTask() {
        // Registered under the LOAD_UPDATE_ITEMS ordinal that loadUpdateItems starts; the model's
        // load runs on the io scheduler and its result is delivered on the main thread.
        restartableFirst(TaskEnums.LOAD_UPDATE_ITEMS.ordinal(), (trigger)
                        -> $model().loadUpdateItems()
                        .get()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                new BiConsumer<IDefaultUpgradeFunction.View, UpgradeDataModel>() {
                    @Override
                    public void accept(IDefaultUpgradeFunction.View view, UpgradeDataModel dataModel) throws Exception {
                        // The loaded items fill the view's list of update options.
                        view.showUpdateOptionsList(dataModel.getItems());
                    }
                },
                (view, throwable) -> {
                    // Load errors are printed and shown as a toast with the throwable's message;
                    // the view's list is left as it was.
                    throwable.printStackTrace();
                    getUiHelper().showToast(throwable.getMessage());
                });
    }

}
