/*
 * Shows up to eight FileBean thumbnails with Glide. Entries marked as video by type or fileType 3
 * also show the play overlay iv_pv.
 */
package com.welvivik.serviceexpert.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.bean.FileBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ImageAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {
    private Context context;
    private List list;

    public ImageAdapter(Context context, @Nullable List<FileBean> data) {
        super(R.layout.item_image, data);
        this.context = context;
        this.list = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean item) {

        ImageView ivPic = helper.getView(R.id.iv_related_materials);

        // type 3 is checked first; otherwise fileType 3 takes the same path, so either value marks
        // a video cover.
        if (item.getType() == 3) {//视频封面
            helper.setGone(R.id.iv_pv, true);
            initFirstImg(item.getUrl(), ivPic);
        } else {
            //视频详情
            if (item.getFileType() == 3) {
                helper.setGone(R.id.iv_pv, true);
                initFirstImg(item.getUrl(), ivPic);
            } else {
                helper.setGone(R.id.iv_pv, false);
                // For other files the overlay is hidden and the URL is loaded, with img_error
                // shown until the load finishes.
                Glide.with(context).load(item.getUrl()).placeholder(context.getResources().getDrawable(R.drawable.img_error)).into(ivPic);
            }
        }
    }

    @Override
    public int getItemCount() {
        //这里限制最多N项，可征对实际需求进行处理
        return Math.min(getData().size(), 8);
    }


    /**
     * 获取视频第一帧
     *
     * @param imgUrl
     */
    private void initFirstImg(String imgUrl, ImageView imageView) {
        // Loads the video URL with the same Glide call and placeholder used for still images.
        Glide.with(context).load(imgUrl).placeholder(context.getResources().getDrawable(R.drawable.img_error)).into(imageView);
    }
}
