/*
 * Photo-zoom image view that clears its drawable once it is detached from the window, so a view
 * leaving the screen no longer holds its image.
 */
package com.welvivik.photoviewlibrary.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import uk.co.senab.photoview.PhotoView;

public class RecyclableImageView extends PhotoView {
    public RecyclableImageView(Context context) {
        super(context);
    }

    public RecyclableImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setImageDrawable(null);
    }
}
