/*
 * Draws one star image per list entry in the item_image_xing layout; the strings are never read,
 * so only the list's size sets how many stars appear.
 */
package com.welvivik.serviceexpert.adapter;

import androidx.annotation.Nullable;

import com.welvivik.serviceexpert.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class XingAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public XingAdapter(@Nullable List<String> data) {
        super(R.layout.item_image_xing, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setImageResource(R.id.iv_xing, R.mipmap.xingxing);
    }
}
