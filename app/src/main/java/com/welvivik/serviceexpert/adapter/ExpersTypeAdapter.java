/*
 * Renders service-expert categories as text chips whose background and text color follow each
 * item's selected flag. The flag is read only when a row binds, so a changed flag shows after that
 * row is rebound.
 */
package com.welvivik.serviceexpert.adapter;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.bean.ExpertsTypeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 服务专家
 */
public class ExpersTypeAdapter extends BaseQuickAdapter<ExpertsTypeBean, BaseViewHolder> {
    /**
     * Context used only to resolve the two text colors.
     */
    private Context myContext;


    public ExpersTypeAdapter(@Nullable List<ExpertsTypeBean> data, Context context) {
        super(R.layout.item_text, data);
        myContext = context;
    }

    /**
     * API 23 is required because Resources.getColor(int, Theme) was added at that level; passing
     * null means no theme.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void convert(BaseViewHolder helper, ExpertsTypeBean item) {
        helper.setText(R.id.tv_text, item.getName());

        if (item.isSelect()) {
            helper.setBackgroundRes(R.id.tv_text, R.drawable.bg_blue_004b)
                    .setTextColor(R.id.tv_text, myContext.getResources().getColor(R.color.blue_004BB1, null));
        } else {
            helper.setBackgroundRes(R.id.tv_text, R.drawable.bg_gray_cc_ciru)
                    .setTextColor(R.id.tv_text, myContext.getResources().getColor(R.color.gray_999999, null));
        }
        // Logs each bind's selected flag and layout position at error level.
        LogUtil.e("777777777", "item.isSelect ==" + item.isSelect() + "---------pppp===" + helper.getLayoutPosition());

    }


}
