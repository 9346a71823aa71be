/*
 * Shows attachment file names in a list, one row per FileBean.
 */
package com.welvivik.serviceexpert.adapter;

import androidx.annotation.Nullable;

import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.bean.FileBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 附件
 */
public class EnclosureAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {


    public EnclosureAdapter(@Nullable List<FileBean> data) {
        super(R.layout.item_enclosure, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean item) {

        // Only the file name is bound, and the delete icon is hidden on every row, so attachments
        // can't be removed from this list.
        helper.setText(R.id.tv_enclosure_name, item.getFileName())
                .setGone(R.id.iv_delete, false);
    }
}
