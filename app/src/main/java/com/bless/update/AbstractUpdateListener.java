/*
 * Callbacks of UpdateManager.check: onStart runs on the calling thread and the rest are posted to
 * the main looper; only onStart and progress have empty defaults.
 */
package com.bless.update;

import java.io.File;

/** Callbacks of UpdateManager.check, on the main thread. */
public abstract class AbstractUpdateListener {
    public void onStart() {
    }

    public abstract void onShowNoUpdateUI();

    public void onShowUpdateProgressUI(UpdateInfo info, UpdateOptions options, int progress) {
    }

    public abstract void onDownloadComplete(UpdateInfo info, UpdateOptions options, File file);

    public abstract void onError(Exception e);
}
