/*
 * Extends the detection menu with a car-box firmware upgrade flow and forwards the activity
 * lifecycle to an auto-upgrade helper. checkFirmWare runs its check once per instance:
 * doCheckFirmWare looks for an upgrade package on an IO thread and hands one entity to the main
 * thread. There the stored hardware version chooses forceUpdate or nextStep. Both paths prompt the
 * user, then pass the package path and the isFirst flag to the firmware update helper and track
 * its rewrite status in a horizontal progress dialog. The fields isFirst and check are the state
 * these steps share.
 */
package com.zendador.cloud.platform.strategy.technician.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.bless.update.UpdateInfo;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;
import com.zendador.cloud.platform.sdk.service.api.exception.HttpRequestException;
import com.zendador.cloud.platform.sdk.service.api.support.ResponseObserver;
import com.zendador.cloud.platform.strategy.core.dao.UpgradeInfoTableDao;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.UpgradeInfoEntity;
import com.zendador.cloud.platform.strategy.core.kit.base.UiHelper;
import com.zendador.cloud.platform.strategy.core.kit.tools.compress.CompressWrapper;
import com.zendador.cloud.platform.strategy.core.kit.tools.file.simple.FileUtils;
import com.zendador.cloud.platform.strategy.core.sdk.ForegroundCallbacks;
import com.zendador.cloud.platform.strategy.core.tools.AutoUpgradeHelper;
import com.zendador.cloud.platform.strategy.core.ui.activities.detection.DefaultDetectionMenuActivity;
import com.zendador.cloud.platform.strategy.technician.R;
import com.zendador.cloud.platform.strategy.technician.domain.CarBoxInfoSettingsPreferencesFactory;
import com.zendador.cloud.platform.strategy.technician.domain.upgrade.CarBoxFirmwareUpdateInfo;
import com.zendador.cloud.platform.strategy.technician.domain.upgrade.CarBoxFirmwareUpdateOptions;
import com.zendador.cloud.platform.strategy.technician.domain.upgrade.CarBoxFirmwareUpgradeOptions;
import com.zendador.cloud.platform.strategy.technician.helper.CarBoxFirmwareUpdateHelper;
import com.zendador.cloud.platform.strategy.technician.helper.wifi.hotspot.HotSpotManager;
import com.zendador.cloud.platform.strategy.technician.ui.fragments.DefaultTechnicianDetectionMenuFragment;
import com.zendador.sdk.update.UpdateType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

@RouterName({"detection$menu", "detection$menu$vehicle"})
public class DefaultTechnicianDetectionMenuActivity extends DefaultDetectionMenuActivity {

    /**
     * 是否是首次升级
     */
    protected boolean isFirst = false;
    // Guard flag for checkFirmWare. It is cleared on the first call and set back nowhere in this
    // class, so the check runs at most once per activity instance.
    protected boolean check = true;
    protected int port;
    protected String host = "";


    @Override
    protected Fragment onProvideFragment() {
        // Lazily creates the menu fragment once; the fragment field is declared by the parent
        // activity.
        if(fragment == null){
            fragment = new DefaultTechnicianDetectionMenuFragment();
        }
        return fragment;
    }

    // The update centre's items (app, protocol database, box firmware) are checked in the
    // background while the menu is shown; the menu does not close while one downloads.
    protected AutoUpgradeHelper autoUpgradeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is built after super.onCreate, so the activity is initialised before the
        // helper receives the saved state.
        autoUpgradeHelper = new AutoUpgradeHelper(this);
        autoUpgradeHelper.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        autoUpgradeHelper.onResume();
    }

    @Override
    protected void onPause() {
        // Pause and destroy reach the helper before super, the reverse of create, resume and save,
        // which reach it after super.
        autoUpgradeHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        autoUpgradeHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        autoUpgradeHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While isCanFinish is false the back press is swallowed and the activity stays open.
        if (autoUpgradeHelper.isCanFinish()) {
            super.onBackPressed();
        }
    }

    public void checkFirmWare() {
        if (!check)
            return;
        check = false;
        doCheckFirmWare();
    }

    protected void doCheckFirmWare() {
        getUiHelper().showProgress();
        DefaultTechnicianDetectionMenuActivity activity = DefaultTechnicianDetectionMenuActivity.this;
        // Each branch emits exactly one entity and returns. It is a stored record whose file
        // exists and still needs flashing, else a new entity built from the newest local firmware
        // file, else an empty entity with no file path.
        Observable.<UpgradeInfoEntity>create(emitter -> {
            // Step One : 查询最新的固件
            UpgradeInfoEntity upgradeInfo = UpgradeInfoTableDao.getInstance()
                    .queryLatestUpgradeInfo(UpdateType.CarBoxFirmware);
            if (upgradeInfo != null) {
                File uploadFile = new File(upgradeInfo.getFilePath());
                if (uploadFile.exists() && uploadFile.isFile()) {
                    // Step Two : 检查固件是否需要升级
                    CarBoxFirmwareUpgradeOptions validator =
                            new CarBoxFirmwareUpgradeOptions(activity.getContext());
                    // The stored record is used only when it carries CarBoxFirmwareUpdateInfo
                    // details and the validator reports that the box needs this version; otherwise
                    // the search falls through to the newest local file.
                    if (upgradeInfo.getUpdateInfo(CarBoxFirmwareUpdateInfo.class) != null
                            && validator.isNeedUpdate(upgradeInfo)) {
                        emitter.onNext(upgradeInfo);
                        return;
                    }
                }
            }
            upgradeInfo = new UpgradeInfoEntity();
            CarBoxFirmwareUpdateOptions validator = new CarBoxFirmwareUpdateOptions(activity.getContext());
            String filePath = validator.obtainLatestFile();
            if (filePath != null) {
                // Only a file that the static check says needs an update is wrapped; the entity
                // gets that path and a fresh CarBoxFirmwareUpdateInfo.
                if (CarBoxFirmwareUpgradeOptions.isNeedUpdate(filePath)) {
                    upgradeInfo.setFilePath(filePath);

                    CarBoxFirmwareUpdateInfo updateInfo = new CarBoxFirmwareUpdateInfo();
                    upgradeInfo.setUpdateInfo(updateInfo);

                    emitter.onNext(upgradeInfo);
                    return;
                }
            }
            emitter.onNext(new UpgradeInfoEntity());
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<UpgradeInfoEntity>() {

                    @Override
                    protected void onError(HttpRequestException error) {
                        // A failure only closes the progress indicator, and no prompt is shown.
                        // Because check is already false, checkFirmWare will not run the check
                        // again.
                        getUiHelper().dismissProgress();
                    }

                    @Override
                    public void onNext(@NonNull UpgradeInfoEntity entity) {
                        getUiHelper().dismissProgress();

                        // Version routing: "B12_X" starts with B and goes to forceUpdate, and
                        // "A1_BL" has BL as its second part and also forces. "A1_C" goes to
                        // nextStep, and an empty version splits into one empty part and also goes
                        // to nextStep.
                        String[] strings = CarBoxInfoSettingsPreferencesFactory.get().getHardwareVersion().split("_");
                        if (strings.length > 0 && strings[0].startsWith("B")) {
                            forceUpdate(entity);
                        } else if (strings.length > 1 && "BL".equals(strings[1])) {
                            forceUpdate(entity);
                        } else {
                            nextStep(entity);
                        }

                    }
                });
    }

    /**
     * B开头特殊版本强制升级
     */
    protected void forceUpdate(UpgradeInfoEntity entity) {
        // With no package path there is nothing to flash, so the forced flow stops silently; this
        // includes the empty entity emitted when no firmware was found.
        if (entity == null || TextUtils.isEmpty(entity.getFilePath())) {
            return;
        }
        DefaultTechnicianDetectionMenuActivity activity = this;
        // Only a confirm button is supplied, so this dialog offers no way to skip the upgrade.
        getUiHelper().showTips(
                getContext().getString(R.string.app_info_upgrade_firmware_upgrade),
                getContext().getResources().getString(R.string.firmware_update_force_update),
                getContext().getString(R.string.app_info_upgrade_upgrade),
                (dialog, which) -> {

                    // The dialog is created on confirm but shown only when the first REWRITING
                    // result arrives.
                    ProgressDialog progressDialog = createProgressDialog();

                    CarBoxFirmwareUpdateHelper.getInstance().updateFirmware(entity.getFilePath(),
                            isFirst, result -> {
                                // ERROR and FAILURE close the dialog and show the result message
                                // if there is one. REWRITING sets max and position from the
                                // result, e.g. position 40 of total 200 fills a fifth of the bar.
                                // SUCCESS closes it and shows a notice that cannot be cancelled;
                                // any other status is ignored.
                                if (result.getRewriteStatus() == RewriteStatus.ERROR
                                        || result.getRewriteStatus() == RewriteStatus.FAILURE) {
                                    progressDialog.dismiss();
                                    if (!TextUtils.isEmpty(result.message)) {
                                        activity.getUiHelper().showToastError(result.message);
                                    }
                                } else if (result.getRewriteStatus() == RewriteStatus.REWRITING) {
                                    if (!progressDialog.isShowing()) {
                                        progressDialog.show();
                                    }
                                    progressDialog.setMax(result.total);
                                    progressDialog.setProgress(result.position);
                                } else if (result.getRewriteStatus() == RewriteStatus.SUCCESS) {
                                    progressDialog.dismiss();

                                    new AlertDialog.Builder(activity.getContext())
                                            .setMessage(R.string.app_info_upgrade_dialog_message_carbox_upgrade_tips)
                                            .setPositiveButton(R.string.app_info_upgrade_get_it,
                                                    (dialog1, which1) -> dialog1.dismiss())
                                            .setCancelable(false)
                                            .create()
                                            .show();
                                }
                            });

                });
    }

    /**
     * 非B开头版本的升级提示流程
     */
    protected void nextStep(UpgradeInfoEntity entity) {
        File file = null;
        boolean isForceUpdate = false;
        // No package path means no record or file was found. The flow then treats this as the
        // box's first upgrade: it sets isFirst and points at a fixed archive name in the options
        // directory, with the unpacked firmware expected in its firmware subfolder.
        if (entity == null
                || TextUtils.isEmpty(entity.getFilePath())) {
            // 说明是底盘首次升级
            isFirst = true;
            CarBoxFirmwareUpdateOptions validator = new CarBoxFirmwareUpdateOptions(getContext());
            String directory = validator.getFileDirectory();
            entity = new UpgradeInfoEntity();
            entity.setFilePath(directory + "/10000.zip");
            file = new File(directory + "/firmware");
            File obdFile = CarBoxFirmwareUpdateHelper.getInstance().selectRightObdFile(file);
            // Without a matching OBD file in the folder there is nothing to flash, so no prompt is
            // shown.
            if (obdFile == null)
                return;
        } else {
            // Unpacks the package into a firmware folder beside it before searching that folder
            // for the OBD file.
            file = getObdFile(entity);
            File obdFile = CarBoxFirmwareUpdateHelper.getInstance().selectRightObdFile(file);
            if (obdFile == null)
                return;

            // The force flag comes only from the entity's update info; the first-time branch keeps
            // it false.
            UpdateInfo updateInfo = entity.getUpdateInfo();
            if (updateInfo != null) {
                isForceUpdate = updateInfo.isForceUpdate();
            }
        }
        UiHelper uiHelper = getUiHelper();
        String title = getContext().getString(R.string.app_info_upgrade_firmware_upgrade);
        String message = getContext().getString(R.string.app_info_upgrade_upgrade);
        // These copies exist because lambdas capture only effectively final locals; isFirst is a
        // field and is read when the user confirms.
        UpgradeInfoEntity finalEntity = entity;
        boolean finalIsForceUpdate = isForceUpdate;
        DefaultTechnicianDetectionMenuActivity activity = this;
        uiHelper.showTips(title, message, (dialog, which) -> {
            ProgressDialog progressDialog = createProgressDialog();

            CarBoxFirmwareUpdateHelper.getInstance().updateFirmware(finalEntity.getFilePath(),
                    isFirst, result -> {
                        if (result.getRewriteStatus() == RewriteStatus.ERROR
                                || result.getRewriteStatus() == RewriteStatus.FAILURE) {
                            progressDialog.dismiss();
                            if (!TextUtils.isEmpty(result.message)) {
                                activity.getUiHelper().showToastError(result.message);
                            }
                        } else if (result.getRewriteStatus() == RewriteStatus.REWRITING) {
                            if (!progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                            progressDialog.setMax(result.total);
                            progressDialog.setProgress(result.position);
                        } else if (result.getRewriteStatus() == RewriteStatus.SUCCESS) {
                            progressDialog.dismiss();
                            new AlertDialog.Builder(activity.getContext())
                                    .setMessage(R.string.app_info_upgrade_dialog_message_carbox_upgrade_tips)
                                    .setPositiveButton(R.string.app_info_upgrade_get_it,
                                            (dialog1, which1) -> dialog1.dismiss())
                                    .setCancelable(false)
                                    .create()
                                    .show();

                        }
                    });
        }, isForceUpdate ? getContext().getString(R.string.app_info_upgrade_quit)
                : getContext().getString(R.string.app_info_upgrade_next_time)
                , (dialog1, which) -> {
                    // Declining a forced update finishes the activity, turns off the Wi-Fi hotspot
                    // and kills the process. Exceptions from the last two are swallowed, so a
                    // failure in one does not stop the other.
                    if (finalIsForceUpdate) {
                        Activity mContext = getContext();
                        if (mContext != null) {
                            mContext.finish();
                            try {
                                new HotSpotManager(mContext.getApplicationContext()).turnOffWifiHotSpot();
                            } catch (Exception e) {
                            }
                        }
                        try {
                            ForegroundCallbacks.get().killProcess();
                        } catch (Exception e) {
                        }
                    }
                });
    }

    protected File getObdFile(UpgradeInfoEntity upgradeInfo) {
        File uploadFile = new File(upgradeInfo.getFilePath());
        String parentPath = uploadFile.getParent();
        String name = "/firmware";
        String firmwareUnzipDirectory = parentPath + name;
        // The folder is emptied first, so files from an earlier extraction cannot be picked up as
        // the new firmware.
        FileUtils.delAllFile(firmwareUnzipDirectory);
        // Extraction errors are only printed. The folder is returned anyway, and
        // selectRightObdFile decides whether it holds usable firmware; for a package at
        // dir/pkg.zip the result is dir/firmware.
        try {
            // Step One : 解压升级文件
            CompressWrapper.extract(uploadFile.getAbsolutePath(),
                    firmwareUnzipDirectory);
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = new File(firmwareUnzipDirectory);
        return file;
    }

    protected ProgressDialog createProgressDialog() {
        // The dialog cannot be cancelled by back or an outside touch, so it stays until a rewrite
        // result dismisses it; the 0 of 100 defaults are replaced by the first REWRITING total.
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIcon(R.drawable.app_logo);
        progressDialog.setTitle(getContext().getString(R.string.app_info_upgrade_firmware_update));
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.setMessage(getContext().getString(R.string.app_info_upgrade_updating_newest_firmware));
        return progressDialog;
    }

}
