/*
 * Lists the things that can be updated and applies a downloaded update: this Android client
 * always, the protocol config database only when logged in, and the car box firmware always.
 * Checking for updates is handed to UpdateManager. After a download, upgrade rewrites the protocol
 * database and may reload the car box, or for firmware only shows a dialog. Each finished path
 * calls the caller's continuation through execute, which ignores any exception it throws. Update
 * types other than these two get no handling, and their continuation is never called.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Pair;

import com.bless.update.AbstractUpdateListener;
import com.bless.update.UpdateManager;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.domain.IUserInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.api.domain.TechnicianUserEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.business.config.PreferenceConfigsKey;
import com.zendador.cloud.platform.strategy.core.domain.UpdateProgressInfoEntity;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.AndroidClientUpdateInfo;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.AndroidClientUpdateOptions;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.DefaultUpdateOptions;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiUpgradeController;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UpgradeDataModel;
import com.zendador.cloud.platform.strategy.core.kit.common.language.config.LanguageConfig;
import com.zendador.cloud.platform.strategy.core.kit.widget.toast.Toaster;
import com.zendador.cloud.platform.strategy.core.tools.UpgradeDialogHelper;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.cloud.platform.strategy.technician.dao.VarianceInfoDao;
import com.zendador.cloud.platform.strategy.technician.domain.upgrade.CarBoxFirmwareUpdateInfo;
import com.zendador.cloud.platform.strategy.technician.domain.upgrade.CarBoxFirmwareUpdateOptions;
import com.zendador.cloud.platform.strategy.technician.domain.upgrade.ProtocolConfigDataBaseUpdateInfo;
import com.zendador.cloud.platform.strategy.technician.domain.upgrade.ProtocolConfigDataBaseUpdateOptions;
import com.zendador.cloud.platform.strategy.technician.helper.ProtocolConfigDataBaseUpdateHelper;
import com.zendador.sdk.knife.annotation.Controller;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.zendador.sdk.update.UpdateInfoEntity;
import com.zendador.sdk.update.UpdateType;
import com.privobex.fawjf.sdk.aop.VarianceChecker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RequiresDataModel(UpgradeDataModel.class)
@Controller(name = "upgradeController")
public class DefaultUpgradeControllerImpl extends AbstractController<UpgradeDataModel> implements RmiUpgradeController {
    public DefaultUpgradeControllerImpl() {
    }

    @Override
    public DataModelObservable<UpgradeDataModel> loadUpdateItems(Context context) {
        return DataModelObservable.put(emitter -> {
            UpgradeDataModel dataModel;
            // Pairs each update option with the info class used to read its check result. They are
            // added in this order: client, protocol database if logged in, firmware.
            List<Pair<DefaultUpdateOptions, Class<? extends UpdateInfoEntity>>> items = new ArrayList<>();


            AndroidClientUpdateOptions technicianAndroidClientUpdateOptions = new AndroidClientUpdateOptions(context, UpdateType.TechnicianAndroidClient);
            // The client option forces a check and installs the downloaded APK.
            technicianAndroidClientUpdateOptions.setShouldForceCheckUpdate(true);
            technicianAndroidClientUpdateOptions.setInstallApk(true);
            items.add(new Pair<>(technicianAndroidClientUpdateOptions, AndroidClientUpdateInfo.class));

            // The protocol database is offered only to a logged-in user.
            if (isLogin()) {
                TechnicianUserEntity technicianUserEntity = PreferenceSettings.getInstance().obtainTargetInfo(PreferenceConfigsKey.CURRENT_USER_INFO, TechnicianUserEntity.class);
                // A stored user whose isChecker() returns exactly 1 gets options built with true.
                // A missing user or any other value gets options built with false.
                if (technicianUserEntity != null && technicianUserEntity.isChecker() == 1) {
                    ProtocolConfigDataBaseUpdateOptions protocolUpdateOptions = new ProtocolConfigDataBaseUpdateOptions(context, true);
                    protocolUpdateOptions.setShouldForceCheckUpdate(true);
                    items.add(new Pair<>(protocolUpdateOptions, ProtocolConfigDataBaseUpdateInfo.class));
                } else {
                    ProtocolConfigDataBaseUpdateOptions protocolUpdateOptions = new ProtocolConfigDataBaseUpdateOptions(context, false);
                    protocolUpdateOptions.setShouldForceCheckUpdate(true);
                    items.add(new Pair<>(protocolUpdateOptions, ProtocolConfigDataBaseUpdateInfo.class));
                }
            }
            CarBoxFirmwareUpdateOptions carBoxFirmware = new CarBoxFirmwareUpdateOptions(context);
            carBoxFirmware.setShouldForceCheckUpdate(true);
            items.add(new Pair<>(carBoxFirmware, CarBoxFirmwareUpdateInfo.class));

            // The items replace whatever list the model held before.
            dataModel = this.getDataModel().execute();
            dataModel.setItems(items);
            emitter.onNext(dataModel);
        });
    }

    @Override
    public void checkUpdate(DefaultUpdateOptions updateOptions, Class<? extends UpdateInfoEntity> clazz, AbstractUpdateListener updateListener) {
        UpdateManager.getInstance().check(updateOptions, clazz, updateListener);
    }

    @Override
    public void upgrade(DefaultUpdateOptions updateOptions, UpdateInfoEntity updateInfoEntity, ExecuteConsumer continuation) {
        UpdateType updateType = updateOptions.getUpdateType();
        // Finds the downloaded file for this info entity and these options.
        File file = UpdateManager.getInstance().getDownloadFile(updateInfoEntity, updateOptions);
        Context context = updateOptions.getContext();
        if (updateType == UpdateType.ProtocolConfigDataBase) {
            // The callback can fire more than once, reporting REWRITING while the rewrite is still
            // in progress.
            ProtocolConfigDataBaseUpdateHelper.getInstance().updateDataBase(context, file.getAbsolutePath(), protocolInfoResult -> {
                RewriteStatus status = protocolInfoResult.getRewriteStatus();
                if (status == RewriteStatus.SUCCESS) {
                    // On a successful rewrite, the rows in the variance info DAO are deleted
                    // before any reload.
                    VarianceInfoDao.newInstance().deleteAll();
                    if (BoxClientConfig.getInstance().isAutoReloadCarBox()) {
                        // Reads the current language and reloads the car box with it. Only the
                        // first result is taken, the work runs on the io scheduler, and the result
                        // is handled on the main thread.
                        Observable.just(LanguageConfig.newInstance(context).getLanguageValue())
                                .flatMap(lang -> CarBoxManager.getInstance().getAssistantAction().reloadCarBox(lang).get())
                                .firstOrError()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                    // A successful reload shows a success toast and calls the
                                    // continuation. A failed result or an error shows the restart
                                    // dialog instead.
                                    if (result.enOK) {
                                        Context appContext = context.getApplicationContext();
                                        Toaster.success(appContext, appContext.getString(R.string.app_info_upgrade_downloaded_config_complete)).show();
                                        execute(continuation);
                                    } else {
                                        showRestartAppDialog(continuation, context);
                                    }
                                }, throwable -> showRestartAppDialog(continuation, context));

                    } else {
                        // With auto-reload turned off, the user is asked to restart the app.
                        showRestartAppDialog(continuation, context);
                    }
                } else if (status != RewriteStatus.REWRITING) {
                    // Progress reports wait. Only ERROR and FAILURE show a toast; every other end
                    // calls the continuation.
                    if (status == RewriteStatus.ERROR || status == RewriteStatus.FAILURE) {
                        // Uses the application context so the toast does not depend on the passed
                        // context.
                        Context appContext = context.getApplicationContext();
                        Toaster.error(appContext, protocolInfoResult.message).show();
                    }
                    // Reached for every final status that is not SUCCESS, including ERROR and
                    // FAILURE after their toast.
                    execute(continuation);
                }
            });
        } else if (updateType == UpdateType.CarBoxFirmware) {
            // Firmware is not applied here; a dialog that cannot be cancelled is shown, and the
            // continuation runs only when its positive button is pressed.
            UpgradeDialogHelper.show(new AlertDialog.Builder(context)
                                             .setMessage(R.string.app_info_upgrade_downloaded_box_and_connect_box)
                                             .setPositiveButton(R.string.app_info_upgrade_get_it, (dialog, which) -> {
                                                 dialog.dismiss();
                                                 UpdateProgressInfoEntity updateProgressInfo = new UpdateProgressInfoEntity();
                                                 updateProgressInfo.statusCode = RewriteStatus.SUCCESS.getStatusCode();
                                                 execute(continuation);
                                             })
                                             .setCancelable(false)
                                             .create());
        }
    }

    /**
     * Passes null to the continuation and ignores any exception, so a failing continuation cannot
     * break the update flow.
     */
    protected void execute(ExecuteConsumer<?> continuation) {
        try {
            continuation.accept(null);
        } catch (Exception ignored) {
        }
    }

    /**
     * The dialog cannot be cancelled, so its positive button is the only way to reach the
     * continuation.
     */
    public void showRestartAppDialog(ExecuteConsumer<?> continuation, Context context) {
        UpgradeDialogHelper.show(new AlertDialog.Builder(context)
                                         .setMessage(R.string.app_info_upgrade_downloaded_config_and_restart_app)
                                         .setPositiveButton(R.string.app_info_upgrade_get_it, (dialog, which) -> {
                                             dialog.dismiss();
                                             execute(continuation);
                                         })
                                         .setCancelable(false)
                                         .create());
    }

    /**
     * Reads the login state from the controller registered as loginController, which must be a
     * DefaultUserInfoControllerImpl or the cast throws.
     */
    @VarianceChecker
    public boolean isLogin() {
        IUserInfoEntity userInfo = ((DefaultUserInfoControllerImpl) ControllerSupportWrapper.getController("loginController")).$model().getUserInfo();
        // Null user info or a null status counts as logged out, and only a status equal to 1
        // counts as logged in.
        return userInfo != null && userInfo.getLoginStatus() != null && userInfo.getLoginStatus() == 1;
    }
}
