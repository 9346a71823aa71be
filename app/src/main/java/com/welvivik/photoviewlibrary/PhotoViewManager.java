package com.welvivik.photoviewlibrary;

import android.content.Context;
import android.content.Intent;

import com.welvivik.stubs.backend.BackendRoute;

/** Opens pictures (and video frames) full screen, zoomable, paged. */
public class PhotoViewManager {
    private static final PhotoViewManager INSTANCE = new PhotoViewManager();

    public static PhotoViewManager getInstance() {
        return INSTANCE;
    }

    /** Shows urls from position; remote urls (isLocal false) are loaded through getProxyUrl. */
    public void startPhotoView(Context context, String[] urls, int position, boolean isLocal) {
        String[] load = urls.clone();
        if (!isLocal) {
            for (int i = 0; i < load.length; i++) {
                load[i] = getProxyUrl(load[i]);
            }
        }
        Intent intent = new Intent(context, PhotoViewActivity.class)
                .putExtra(PhotoViewActivity.URLS, load).putExtra(PhotoViewActivity.POSITION, position);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The address a remote file is loaded from: its url pointed at the configured backend. */
    public String getProxyUrl(String url) {
        return BackendRoute.rewrite(url);
    }
}
