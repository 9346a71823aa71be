/*
 * Checks for, downloads and applies a protocol configuration database update for the car box, and
 * reports the outcome to a caller-supplied callback. checkUpdate gives UpdateManager an
 * RXDUpdateListener that drives a progress notification while downloading. When the download
 * completes, upgrade feeds the file to the database update helper, and getHandlerConsumer reacts
 * to each status it reports. A success clears stored vehicle identification data and then either
 * reloads the car box in the background or asks the user to restart the app. The caller's action
 * runs through execute when no update is found, the update fails, the reload succeeds or the
 * restart dialog is confirmed.
 */
package com.privobex.fawjf.sdk.helper;

import android.app.AlertDialog;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.bless.update.UpdateInfo;
import com.bless.update.UpdateManager;
import com.bless.update.UpdateOptions;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.domain.UpdateProgressInfoEntity;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.DefaultUpdateOptions;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.UpgradeInfoEntity;
import com.zendador.cloud.platform.strategy.core.kit.common.language.config.LanguageConfig;
import com.zendador.cloud.platform.strategy.core.kit.widget.toast.Toaster;
import com.zendador.cloud.platform.strategy.core.tools.UpgradeDialogHelper;
import com.zendador.cloud.platform.strategy.technician.dao.VarianceInfoDao;
import com.zendador.cloud.platform.strategy.technician.domain.upgrade.ProtocolConfigDataBaseUpdateInfo;
import com.zendador.cloud.platform.strategy.technician.domain.upgrade.ProtocolConfigDataBaseUpdateOptions;
import com.zendador.cloud.platform.strategy.technician.helper.ProtocolConfigDataBaseUpdateHelper;
import com.zendador.sdk.update.UpdateInfoEntity;
import com.zendador.sdk.update.UpdateType;
import com.privobex.fawjf.ids.R;
import com.privobex.ids.service.RXDUpdateListener;
import com.privobex.ids.service.UpgradeNotificationHelp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class CarBoxProtocolUpgradeHelper {
    private final DefaultUpdateOptions mUpdateOptions;
    private final Context mContext;

    public CarBoxProtocolUpgradeHelper(Context context) {
        // The notification helper is initialised first, because the download callbacks later
        // create, update and cancel notifications through it.
        UpgradeNotificationHelp.get().init(context);
        mContext = context;
        mUpdateOptions = new ProtocolConfigDataBaseUpdateOptions(context, false);
        // The same options instance is reused for the check, locating the downloaded file and the
        // database update.
        mUpdateOptions.setShouldForceCheckUpdate(false);
    }


    public void checkUpdate(ExecuteConsumer<Object> action) {
        // Shows toasts by default.
        checkUpdate(true, action);
    }

    public void checkUpdate(boolean showToast, ExecuteConsumer<Object> action) {
        RXDUpdateListener listener = new RXDUpdateListener(mUpdateOptions, showToast, action) {

            @Override
            public Context getContext() {
                return CarBoxProtocolUpgradeHelper.this.mContext;
            }

            @Override
            public void onStart() {
                // Resets the listener's download and check flags at the start of each check, so
                // one listener never carries state from an earlier run.
                isDownloaded = false;
                isCheckUpdate = false;
            }

            @Override
            public void onShowNoUpdateUI() {
                // When nothing newer is available, the caller continues immediately with a null
                // argument.
                CarBoxProtocolUpgradeHelper.this.execute(action);
            }

            @Override
            protected void createProgress() {
                isCreateProgress = true;
                UpgradeNotificationHelp.get().createAndSendProgressNotification();
                // Creates the progress notification already showing 1% so it does not appear empty
                // before the first real progress value.
                setProgressValue(1);
            }

            @Override
            protected void setProgressValue(int value) {
                NotificationCompat.Builder mBuilder = UpgradeNotificationHelp.get().getCurrentNotificationBuilder();
                // Max is fixed at 100, so value is a percentage; 42 shows a bar at 42 and the text
                // "downloading42%".
                mBuilder.setProgress(100, value, false);
                mBuilder.setContentText("downloading" + value + "%");
                UpgradeNotificationHelp.get().updataNotification(getContext());
            }

            @Override
            public void onDownloadComplete(UpdateType updateType, UpgradeInfoEntity upgradeInfo) {
                super.onDownloadComplete(updateType, upgradeInfo);
                // The download notification is removed before the database is rewritten; the
                // SUCCESS branch cancels it again.
                UpgradeNotificationHelp.get().cancelNotification();
                CarBoxProtocolUpgradeHelper.this.upgrade(CarBoxProtocolUpgradeHelper.this.mUpdateOptions,
                        upgradeInfo.getUpdateInfo(ProtocolConfigDataBaseUpdateInfo.class),
                        CarBoxProtocolUpgradeHelper.this.getHandlerConsumer(action));
            }

            @Override
            public void onShowUpdateProgressUI(UpdateInfo info, UpdateOptions options, int progress) {
                super.onShowUpdateProgressUI(info, options, progress);
            }
        };
        UpdateManager.getInstance().check(mUpdateOptions, ProtocolConfigDataBaseUpdateInfo.class, listener);
    }

    public void upgrade(DefaultUpdateOptions options, UpdateInfoEntity updateInfo, ExecuteConsumer<UpdateProgressInfoEntity> action) {
        // The downloaded file is looked up from the same update info and options used for the
        // download, then its absolute path goes to the database rewrite.
        File file = UpdateManager.getInstance().getDownloadFile(updateInfo, options);
        ProtocolConfigDataBaseUpdateHelper.getInstance().updateDataBase(options.getContext(), file.getAbsolutePath(),
                result -> {
                    // Each result from the database helper is copied field by field into a
                    // progress entity, so the status code, position, total and message reach the
                    // consumer for every report.
                    UpdateProgressInfoEntity progressInfo = new UpdateProgressInfoEntity();
                    progressInfo.statusCode = result.statusCode;
                    progressInfo.position = result.position;
                    progressInfo.message = result.message;
                    progressInfo.total = result.total;
                    action.accept(progressInfo);
                });
    }

    protected ExecuteConsumer<UpdateProgressInfoEntity> getHandlerConsumer(ExecuteConsumer<Object> action) {
        return progressInfo -> {
            RewriteStatus state = progressInfo.getRewriteStatus();
            // Error and failure show the helper's message and still hand control back to the
            // caller; statuses other than these and SUCCESS are ignored, so intermediate progress
            // reports do nothing here.
            if (state == RewriteStatus.ERROR || state == RewriteStatus.FAILURE) {
                Toaster.error(mContext.getApplicationContext(), progressInfo.message).show();
                execute(action);
                return;
            }

            if (state == RewriteStatus.SUCCESS) {
                //清楚标识数据，重新获取车辆标识
                VarianceInfoDao.newInstance().deleteAll();

                //取消更新通知
                UpgradeNotificationHelp.get().cancelNotification();

                // With auto reload on, the language value is read and the car box reload runs on
                // an IO thread, and only the first result or error is delivered back on the main
                // thread.
                if (BoxClientConfig.getInstance().isAutoReloadCarBox()) {
                    Observable
                            .just(LanguageConfig.newInstance(mContext).getLanguageValue())
                            .flatMap(value -> CarBoxManager.getInstance().getAssistantAction()
                                    .reloadCarBox(value).get())
                            .firstOrError()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(data -> {
                                // A successful reload confirms with a toast and continues; a
                                // failed reload or any error falls back to the restart prompt.
                                if (data.enOK) {
                                    Context context = mContext.getApplicationContext();
                                    Toaster.success(context, context.getString(R.string.app_info_upgrade_downloaded_config_complete)).show();
                                    execute(action);
                                } else {
                                    showRestartAppDialog(action);
                                }
                            }, e -> {
                                showRestartAppDialog(action);
                            });

                } else {
                    showRestartAppDialog(action);
                }
            }
        };
    }

    /**
     * The dialog cannot be cancelled, so the caller's action runs only when the positive button is
     * pressed.
     */
    protected void showRestartAppDialog(ExecuteConsumer<?> action) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setMessage(R.string.app_info_upgrade_downloaded_config_and_restart_app)
                .setPositiveButton(R.string.app_info_upgrade_get_it, (dialog, which) -> {
                    dialog.dismiss();
                    execute(action);
                })
                .setCancelable(false)
                .create();

        UpgradeDialogHelper.show(alertDialog);
    }

    protected void execute(ExecuteConsumer<?> consumer) {
        try {
            // The consumer receives null, and any exception it throws is discarded so it cannot
            // break the update callback chain.
            consumer.accept(null);
        } catch (Exception ignored) {
        }
    }
}
