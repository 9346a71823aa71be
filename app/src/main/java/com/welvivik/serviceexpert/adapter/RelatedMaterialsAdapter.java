/*
 * Shows attached photos and videos as thumbnails, plus a placeholder tile with a counter. Each
 * PhotoBean's item type picks the layout: types 1 and 3 use the photo row, and type 2 uses the
 * placeholder. Taps on delete, photo and placeholder are reported through the adapter's child
 * click listener.
 */
package com.welvivik.serviceexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.welvivik.photoviewlibrary.PhotoViewManager;
import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.bean.PhotoBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 留言适配器
 */

public class RelatedMaterialsAdapter extends BaseMultiItemQuickAdapter<PhotoBean, BaseViewHolder> {
    private Context myContext;
    private List list;

    public RelatedMaterialsAdapter(List<PhotoBean> data, Context context) {
        super(data);
        addItemType(1, R.layout.message_feedback_photo);
        addItemType(3, R.layout.message_feedback_photo);
        addItemType(2, R.layout.message_feedback_placeholder);
        myContext = context;
        list = data;
    }

    @Override
    protected void convert(BaseViewHolder holder, PhotoBean photoBean) {
        switch (holder.getItemViewType()) {
            case 1:
            case 3:
                String url = photoBean.getPhotoPath();
                ImageView imageView = holder.getView(R.id.iv_photo);
                ImageView ivPlay = holder.getView(R.id.iv_play);
                // Suffix matching is case-sensitive; a path that ends in none of jpg, png, jpeg or
                // mp4 sets neither the image nor the play icon.
                if (url.endsWith("jpg") || url.endsWith("png") || url.endsWith("jpeg")) {
                    ivPlay.setVisibility(View.GONE);
                    //加载本地或者网络图片
                    Glide.with(myContext).load(photoBean.getPhotoPath()).into(imageView);
                } else if (url.endsWith("mp4")) {
                    // mp4 paths are routed through PhotoViewManager's proxy URL before Glide loads
                    // the frame, and the play icon is shown.
                    String proxy = PhotoViewManager.getInstance().getProxyUrl(url);
                    ivPlay.setVisibility(View.VISIBLE);
                    initFirstImg(proxy, imageView);
                }
                holder.addOnClickListener(R.id.iv_delete)
                        .addOnClickListener(R.id.iv_photo);
                break;
            case 2:
                holder.addOnClickListener(R.id.iv_placeholder_pic);
                // The count leaves out one entry, taken to be this placeholder: three photos plus
                // the placeholder show （3/8）.
                holder.setText(R.id.tv_count, "（" + (list.size() - 1) + "/8）");
                break;
        }
    }

    @Override
    public int getItemCount() {
        // At most eight entries are shown; with nine, only the first eight bind.
        if (list.size() < 8)
            return list.size();
        else
            return 8;
    }


    /**
     * 获取视频第一帧
     *
     * @param imgUrl
     */
    private void initFirstImg(String imgUrl, ImageView imageView) {
        Glide.with(myContext).load(imgUrl).into(imageView);
    }

}
