package com.bless.update;

/** A release the update server offers. */
public interface UpdateInfo {
    String getVersion();

    String getDownloadUrl();

    boolean isForceUpdate();
}
