package com.zendador.cloud.platform.strategy.core.domain.upgrade;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zendador.sdk.update.UpdateType;

/** The app's own APK: its current version is the installed version name; installApk opens the installer after the download. */
public class AndroidClientUpdateOptions extends DefaultUpdateOptions {
    private boolean installApk;

    public AndroidClientUpdateOptions(Context context, UpdateType updateType) {
        super(context, updateType);
    }

    public boolean isInstallApk() {
        return installApk;
    }

    public void setInstallApk(boolean installApk) {
        this.installApk = installApk;
    }

    @Override
    protected String getCurrentVersion() {
        try {
            String name = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
            return name == null ? "0" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
