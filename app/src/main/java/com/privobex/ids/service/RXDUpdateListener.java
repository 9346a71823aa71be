/*
 * Base listener for one SDK update check, with subclasses providing the progress UI. Progress
 * reports create the UI once and update its value. A finished download is saved through
 * UpgradeInfoTableDao and passed to the typed onDownloadComplete hook. A no-update result or an
 * error shows an optional toast and then runs the follow-up action. The follow-up is not run after
 * a successful download.
 */
package com.privobex.ids.service;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bless.update.AbstractUpdateListener;
import com.bless.update.UpdateInfo;
import com.bless.update.UpdateOptions;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.dao.UpgradeInfoTableDao;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.DefaultUpdateOptions;
import com.zendador.cloud.platform.strategy.core.domain.upgrade.UpgradeInfoEntity;
import com.zendador.sdk.update.UpdateInfoEntity;
import com.zendador.sdk.update.UpdateType;

import java.io.File;

/**
 * An update check of the SDK: the download's progress goes to the progress UI (created on the first report), the
 * finished download is recorded and handed on as its record; with nothing to install or on an error the action
 * runs. showToast tells the user that there is no update or that the check or download failed.
 */
public abstract class RXDUpdateListener extends AbstractUpdateListener {
    private final DefaultUpdateOptions updateOptions;
    private final boolean showToast;
    private final ExecuteConsumer<?> followUp;
    /**
     * This class only resets isCreateProgress to false and never sets it to true. A subclass's
     * createProgress is expected to set it, or the progress UI is created again on every report.
     */
    protected boolean isCreateProgress;
    protected boolean isCheckUpdate;
    protected boolean isDownloaded;

    public RXDUpdateListener(DefaultUpdateOptions updateOptions, boolean showToast, ExecuteConsumer<?> action) {
        this.updateOptions = updateOptions;
        this.showToast = showToast;
        this.followUp = action;
    }

    public Context getContext() {
        return updateOptions.getContext();
    }

    protected abstract void createProgress();

    protected abstract void setProgressValue(int progress);

    @Override
    public void onShowNoUpdateUI() {
        // Setting isCheckUpdate here means a later onError is reported as a download failure
        // rather than a check failure.
        isCheckUpdate = true;
        toast(R.string.app_info_upgrade_no_update);
        run();
    }

    @Override
    public void onShowUpdateProgressUI(UpdateInfo info, UpdateOptions options, int progress) {
        isCheckUpdate = true;
        if (!isCreateProgress) {
            createProgress();
        }
        setProgressValue(progress);
    }

    @Override
    public void onDownloadComplete(UpdateInfo info, UpdateOptions options, File file) {
        isDownloaded = true;
        // Casts the library's UpdateInfo to UpdateInfoEntity, so any other UpdateInfo type throws
        // a ClassCastException here. The saved record, not the raw file, is what the typed hook
        // receives.
        onDownloadComplete(updateOptions.getUpdateType(),
                UpgradeInfoTableDao.getInstance().saveDownload(updateOptions, (UpdateInfoEntity) info, file));
    }

    /**
     * Hook for subclasses. The base version only resets isCreateProgress so that a later download
     * creates its progress UI again, which an override keeps only by calling super.
     */
    public void onDownloadComplete(UpdateType type, UpgradeInfoEntity infoEntity) {
        isCreateProgress = false;
    }

    @Override
    public void onError(Exception e) {
        UpgradeNotificationHelp.get().cancelNotification();
        isCreateProgress = false;
        // Chooses the message by whether any progress or no-update report came first. An error
        // before either is shown as a check failure, and an error after either as a download
        // failure.
        toast(isCheckUpdate ? R.string.app_info_upgrade_download_failure : R.string.app_info_upgrade_check_failure);
        run();
    }

    private void toast(int message) {
        if (showToast) {
            // Uses the application context so the toast does not depend on an activity that may
            // already be finishing.
            Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private void run() {
        try {
            // The follow-up gets null. Its exceptions are logged and swallowed so they do not
            // escape the update library's callback.
            followUp.accept(null);
        } catch (Exception e) {
            Log.e("RXDUpdateListener", "follow-up action failed", e);
        }
    }
}
