package com.zendador.cloud.platform.strategy.core.domain.upgrade;

import android.content.Context;
import android.net.Uri;

import com.bless.update.UpdateInfo;
import com.bless.update.UpdateManager;
import com.bless.update.UpdateOptions;
import com.zendador.cloud.platform.sdk.core.bridge.ServerConfig;
import com.zendador.cloud.platform.strategy.core.dao.UpgradeInfoTableDao;
import com.zendador.sdk.update.UpdateInfoEntity;
import com.zendador.sdk.update.UpdateType;

import java.io.File;

/**
 * One kind of update: checked on the server by its type and current version, downloaded into its own folder.
 * A check that is not forced does not take again a release that is already downloaded.
 */
public abstract class DefaultUpdateOptions extends UpdateOptions {
    private final UpdateType updateType;
    private boolean shouldForceCheckUpdate;

    public DefaultUpdateOptions(Context context, UpdateType updateType) {
        super(context);
        this.updateType = updateType;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }

    public void setShouldForceCheckUpdate(boolean shouldForceCheckUpdate) {
        this.shouldForceCheckUpdate = shouldForceCheckUpdate;
    }

    /** The installed version; by default the version of the latest downloaded release of this type. */
    protected String getCurrentVersion() {
        UpgradeInfoEntity latest = UpgradeInfoTableDao.getInstance().queryLatestUpgradeInfo(updateType);
        return latest == null || latest.getVersion() == null ? "0" : latest.getVersion();
    }

    protected Uri.Builder checkUrl() {
        return Uri.parse(new ServerConfig().gainBaseUrl() + "upgrade/check").buildUpon()
                .appendQueryParameter("type", updateType.name())
                .appendQueryParameter("version", getCurrentVersion());
    }

    @Override
    public String getCheckUrl() {
        return checkUrl().build().toString();
    }

    @Override
    public File getDownloadDirectory() {
        return new File(getContext().getFilesDir(), "upgrade/" + updateType.name());
    }

    @Override
    public boolean isNeedUpdate(UpdateInfo info) {
        if (info.getVersion() == null || compareVersion(info.getVersion(), getCurrentVersion()) <= 0) {
            return false;
        }
        return shouldForceCheckUpdate || !UpdateManager.getInstance().getDownloadFile((UpdateInfoEntity) info, this).exists();
    }

    /** Compares dotted versions part by part, numerically where both parts are numbers. */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            int c = p.matches("\\d+") && q.matches("\\d+") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
