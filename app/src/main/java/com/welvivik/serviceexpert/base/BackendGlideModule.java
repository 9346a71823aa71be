/*
 * Replaces Glide's GlideUrl-to-stream loader with one that rewrites each url through
 * BackendRoute.rewrite before fetching. As a result, images Glide fetches by url go to the
 * configured backend. applyOptions leaves Glide's defaults unchanged.
 */
package com.welvivik.serviceexpert.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.module.GlideModule;
import com.welvivik.stubs.backend.BackendRoute;

import java.io.InputStream;

/** Glide (named in the manifest) loads remote pictures from their url pointed at the configured backend, as PhotoViewManager.getProxyUrl. */
public class BackendGlideModule implements GlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace drops the default loaders for GlideUrl to InputStream and registers this factory
        // in their place.
        registry.replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @NonNull
            @Override
            public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
                return new HttpGlideUrlLoader() {
                    @Override
                    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl url, int width, int height, @NonNull Options options) {
                        // Builds a new GlideUrl from the rewritten string alone, then lets the
                        // standard HTTP loader fetch it; the rewritten url is what Glide sees from
                        // here on.
                        return super.buildLoadData(new GlideUrl(BackendRoute.rewrite(url.toStringUrl())), width, height, options);
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }
}
