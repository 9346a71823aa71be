package com.bless.update;

import android.content.Context;

import java.io.File;

/** Where one kind of update is checked and stored, and when it is wanted. */
public abstract class UpdateOptions {
    private final Context context;

    protected UpdateOptions(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract String getCheckUrl();

    public abstract File getDownloadDirectory();

    public abstract boolean isNeedUpdate(UpdateInfo info);
}
