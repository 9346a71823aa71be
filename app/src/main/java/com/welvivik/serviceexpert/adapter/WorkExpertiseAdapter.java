/*
 * Shows each expertise as a text chip in item_text and styles it by the bean's selected flag: blue
 * background and text when selected, gray otherwise. The style is read from the bean only at bind
 * time, so a change of selection needs a rebind to show.
 */
package com.welvivik.serviceexpert.adapter;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.bean.WorkExpertiseBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WorkExpertiseAdapter extends BaseQuickAdapter<WorkExpertiseBean, BaseViewHolder> {
    private Context myContext;

    public WorkExpertiseAdapter(@Nullable List<WorkExpertiseBean> data, Context context) {
        super(R.layout.item_text, data);
        this.myContext = context;
    }

    /**
     * getColor with a theme argument needs API 23, which is why convert carries this annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void convert(BaseViewHolder helper, WorkExpertiseBean item) {
        helper.setText(R.id.tv_text, item.getName());

        if (item.isSelect()) {//选中的样式
            helper.setBackgroundRes(R.id.tv_text, R.drawable.bg_blue_004b)
                    .setTextColor(R.id.tv_text, myContext.getResources().getColor(R.color.blue_004BB1, null));
        } else {//未选中状态
            helper.setBackgroundRes(R.id.tv_text, R.drawable.bg_gray_cc_ciru)
                    .setTextColor(R.id.tv_text, myContext.getResources().getColor(R.color.gray_999999, null));
        }

        // Logs the selection flag and layout position on every bind.
        LogUtil.e("7777777770000", "item.isSelect ==" + item.isSelect() + "---------pppp===" + helper.getLayoutPosition());

    }


}
