package com.example.updatelibrary;

import java.io.Serializable;

/** The update server's answer: the newest version and where its apk is. */
public class AppInfo implements Serializable {
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String updateContent;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpdateContent() {
        return updateContent;
    }
}
