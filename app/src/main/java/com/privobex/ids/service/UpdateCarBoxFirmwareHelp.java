/*
 * Keeps the connected box's firmware version and installs a newer downloaded firmware on it. start
 * reads the version off the box on an IO thread and delivers it on the main thread, and it always
 * calls next, with an empty VersionInfoEntity on error. doCheckFirmWare compares the latest
 * downloaded firmware record against that version and starts the rewrite only when the file exists
 * and is newer. A successful rewrite updates the stored version, so the same file is not installed
 * twice.
 */
package com.privobex.ids.service;

import android.app.Activity;
import android.widget.Toast;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.RewriteStatus;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.VersionInfoEntity;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.dao.UpgradeInfoTableDao;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.DefaultUpdateOptions;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.UpgradeInfoEntity;
import com.zendador.cloud.platform.strategy.technician.helper.CarBoxFirmwareUpdateHelper;
import com.zendador.sdk.update.UpdateType;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Installs a downloaded box firmware on the connected box: start reads the box's firmware (module) version,
 * unless callCarBox turned that off, and doCheckFirmWare installs the newest downloaded firmware when it is newer.
 */
public final class UpdateCarBoxFirmwareHelp {
    private static final UpdateCarBoxFirmwareHelp INSTANCE = new UpdateCarBoxFirmwareHelp();
    /**
     * When false, start skips the box query and passes an empty VersionInfoEntity, leaving
     * boxVersion as it was.
     */
    private boolean callCarBox = true;
    /**
     * Starts at "0", so a doCheckFirmWare call before any version is read compares the download
     * against "0".
     */
    private String boxVersion = "0";

    public static UpdateCarBoxFirmwareHelp get() {
        return INSTANCE;
    }

    public void callCarBox(boolean callCarBox) {
        this.callCarBox = callCarBox;
    }

    public void start(ExecuteConsumer<VersionInfoEntity> next) {
        Observable.fromCallable(() -> {
            if (!callCarBox) {
                return new VersionInfoEntity();
            }
            VersionInfoEntity version = CarBoxManager.getInstance().getAssistantAction().getModuleVersion().execute();
            return version == null ? new VersionInfoEntity() : version;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(version -> {
            if (version.versionName != null) {
                // Strips any leading non-digit characters, for example "V1.2.3" becomes "1.2.3",
                // so that the value compares as a version number. A null versionName, as in the
                // empty fallback entity, leaves the old value.
                boxVersion = version.versionName.replaceFirst("^\\D+", "");
            }
            next.accept(version);
        }, e -> {
            e.printStackTrace();
            // On an error, next still receives an empty entity, so callers continue as if the box
            // reported no version.
            next.accept(new VersionInfoEntity());
        });
    }

    public void doCheckFirmWare() {
        UpgradeInfoEntity firmware = UpgradeInfoTableDao.getInstance().queryLatestUpgradeInfo(UpdateType.CarBoxFirmware);
        // Stops when there is no downloaded record, when its file path does not point to an
        // existing file, or when compareVersion does not rank the download above the box's
        // version.
        if (firmware == null || !new File(firmware.getFilePath()).isFile()
                || DefaultUpdateOptions.compareVersion(firmware.getVersion(), boxVersion) <= 0) {
            return;
        }
        CarBoxFirmwareUpdateHelper.getInstance().updateFirmware(firmware.getFilePath(), false, result -> {
            Activity activity = UpdateAppLifeCycle.get().getTopActivity();
            RewriteStatus status = result.getRewriteStatus();
            if (status == RewriteStatus.SUCCESS) {
                // Recording the installed version means a second doCheckFirmWare call finds the
                // same file no longer newer.
                boxVersion = firmware.getVersion();
            }
            // No toast appears while the rewrite is still in progress or when no activity is
            // alive. A success shows the upgrade tip string, and any other final status shows the
            // result's own message.
            if (activity != null && status != RewriteStatus.REWRITING) {
                Toast.makeText(activity, status == RewriteStatus.SUCCESS
                        ? activity.getString(R.string.app_info_upgrade_dialog_message_carbox_upgrade_tips) : result.message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
