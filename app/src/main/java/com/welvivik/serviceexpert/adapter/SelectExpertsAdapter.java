/*
 * Lists chosen expert names as plain strings, each with a delete icon whose taps reach the
 * adapter's child click listener.
 */
package com.welvivik.serviceexpert.adapter;

import androidx.annotation.Nullable;

import com.welvivik.serviceexpert.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SelectExpertsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SelectExpertsAdapter(@Nullable List<String> data) {
        super(R.layout.item_select_experts, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_experts_name, item)
        .addOnClickListener(R.id.iv_delete_experts);
    }
}
