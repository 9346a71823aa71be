package com.zendador.sdk.update;

import com.bless.update.UpdateInfo;

/** The update server's answer to a check (JSON: version, downloadUrl, forceUpdate). */
public class UpdateInfoEntity implements UpdateInfo {
    protected String version;
    protected String downloadUrl;
    protected boolean forceUpdate;

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
