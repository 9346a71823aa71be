/*
 * Shows a full-screen, black-backed ViewPager with one image page per url from the intent, opening
 * at the given position. Each page is created on demand, loaded through Glide, and removed again
 * when the pager releases it.
 */
package com.welvivik.photoviewlibrary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.welvivik.photoviewlibrary.ui.RecyclableImageView;

/** Full-screen pager of zoomable pictures (extras: urls, position). */
public class PhotoViewActivity extends Activity {
    static final String URLS = "urls";
    static final String POSITION = "position";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] urls = getIntent().getStringArrayExtra(URLS);
        ViewPager pager = new ViewPager(this);
        // Opaque black: the alpha byte is ff.
        pager.setBackgroundColor(0xff000000);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing urls extra gives an empty pager instead of a crash.
                return urls == null ? 0 : urls.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as its key, so the pager matches
                // views to keys by identity.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                RecyclableImageView image = new RecyclableImageView(container.getContext());
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Glide.with(image) ties the load to the view, so the load follows that view's
                // lifecycle.
                Glide.with(image).load(urls[position]).into(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // ViewPager clamps a position beyond the last page to the last page.
        pager.setCurrentItem(getIntent().getIntExtra(POSITION, 0));
        setContentView(pager);
    }
}
