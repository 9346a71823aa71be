/*
 * Lists service provinces as selectable text chips. Each row is styled blue when its item is
 * selected and gray otherwise, using the item_text layout and ExpertsTypeBean items.
 */
package com.welvivik.serviceexpert.adapter;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.bean.ExpertsTypeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 请选择服务省份
 */
public class ProvinceAdapter extends BaseQuickAdapter<ExpertsTypeBean, BaseViewHolder> {
    private Context myContext;

    public ProvinceAdapter(@Nullable List<ExpertsTypeBean> data, Context context) {
        super(R.layout.item_text, data);
        myContext = context;
    }

    /**
     * Needs API 23 for the getColor overload that takes a Theme; passing null applies no theme.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void convert(BaseViewHolder helper, ExpertsTypeBean item) {
        helper.setText(R.id.tv_text, item.getName());

        // Selection is read from the bean at bind time, so after the flag is toggled the adapter
        // must be notified before the row is restyled.
        if (item.isSelect()) {
            helper.setBackgroundRes(R.id.tv_text, R.drawable.bg_blue_004b)
                    .setTextColor(R.id.tv_text, myContext.getResources().getColor(R.color.blue_004BB1, null));
        } else {
            helper.setBackgroundRes(R.id.tv_text, R.drawable.bg_gray_cc_ciru)
                    .setTextColor(R.id.tv_text, myContext.getResources().getColor(R.color.gray_999999, null));
        }
    }


}
