/*
 * Pages through a list of image URLs, loading each into an ImageView with Glide and a loading
 * placeholder. setImages also stores the first URL as the image path in the repository
 * controller's model, and tapping any page starts the activity registered for the repository image
 * route. GlidePlaceholderDrawable draws a bitmap at its natural size, centered on the canvas.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bless.router.Router;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.modules.repository.controller.RmiRepositoryController;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import java.util.ArrayList;
import java.util.List;

public class DefaultRepositoryItemDetailAdapter extends PagerAdapter {
    public List<String> images = new ArrayList<>();

    public void setImages(List<String> images) {
        // Null is ignored and the previous list stays; an empty list is taken but leaves the
        // controller's image path as it was.
        if (images == null) {
            return;
        }
        this.images = images;
        if (!images.isEmpty()) {
            // The controller is looked up by name each time a non-empty list arrives.
            RmiRepositoryController repositoryController = ControllerSupportWrapper.getController("repositoryController");
            repositoryController.$model().setImagePath(images.get(0));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the page view that instantiateItem returned as its page key.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent; addView below attaches it to the pager.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.adaper_repository_detail, null);
        ImageView image = view.findViewById(R.id.repository_detail_item_iv);
        Glide.with(container.getContext()).load(images.get(position)).apply(new RequestOptions().placeholder(R.drawable.loading)).into(image);
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.startActivity(container.getContext(), "repository$iamge");
            }
        });
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check matches a
        // page to its view.
        return view == object;
    }

    class GlidePlaceholderDrawable extends Drawable {

        private final Bitmap mResource;
        private final Paint mPaint;
        private final int mHeight;
        private final int mWidth;
        /**
         * Reused across draw calls so drawing allocates no array; the cached bitmap size serves as
         * the minimum size.
         */
        private final float[] mMatrixValues;


        public GlidePlaceholderDrawable(Bitmap resource) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mMatrixValues = new float[9];


            mHeight = resource.getHeight();
            mWidth = resource.getWidth();
            mResource = resource;
        }

        public GlidePlaceholderDrawable(Resources resources, @DrawableRes int id) {
            this(BitmapFactory.decodeResource(resources, id));
        }

        /**
         * Alpha and color filter are ignored; the bitmap is always drawn with the fixed
         * anti-aliased paint.
         */
        @Override
        public void setAlpha(int alpha) {}

        @Override
        public void setColorFilter(ColorFilter colorFilter) {}

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        @Override
        public int getMinimumHeight() {
            return mHeight;
        }

        @Override
        public int getMinimumWidth() {
            return mWidth;
        }


        @Override
        public void draw(@NonNull Canvas canvas) {

            // Draws the bitmap centered and unscaled, undoing the canvas scale
            Matrix matrix = canvas.getMatrix();
            matrix.getValues(mMatrixValues);

            // Example: canvas width 200, bitmap width 100, canvas translate 0 and scale 2 give (50
            // - 0) / 2 = 25 and a new scale of 0.5; drawBitmap combines this with the canvas
            // matrix, giving a final scale of 1 and a left edge at 0 + 2 * 25 = 50, which centers
            // the bitmap. The width difference is halved with integer division, so an odd
            // difference loses half a pixel.
            mMatrixValues[Matrix.MTRANS_X] = ((canvas.getWidth() - mWidth) / 2 - mMatrixValues[Matrix.MTRANS_X]) / mMatrixValues[Matrix.MSCALE_X];
            mMatrixValues[Matrix.MTRANS_Y] = ((canvas.getHeight() - mHeight) / 2 - mMatrixValues[Matrix.MTRANS_Y]) / mMatrixValues[Matrix.MSCALE_Y];

            mMatrixValues[Matrix.MSCALE_X] = 1 / mMatrixValues[Matrix.MSCALE_X];
            mMatrixValues[Matrix.MSCALE_Y] = 1 / mMatrixValues[Matrix.MSCALE_Y];

            matrix.setValues(mMatrixValues);
            canvas.drawBitmap(mResource, matrix, mPaint);
        }


    }
}
