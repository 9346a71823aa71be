/*
 * Binds technical-support request cards: apply time, chassis number, support name, apply and
 * work-order numbers, and big-customer and dump-truck labels. The type string given at
 * construction selects which action controls show (NEW, MINE, DOING or DONE), and DONE also draws
 * a star row for rated requests. The list field is shared by all binds: each rated DONE row clears
 * and refills it, then hands that same list to a new XingAdapter.
 */
package com.welvivik.serviceexpert.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.bean.TechSupportListBean;
import com.welvivik.serviceexpert.utils.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 技术支持
 */
public class TechnicalAdapter extends BaseQuickAdapter<TechSupportListBean, BaseViewHolder> {
    private String type;
    private Context myContext;
    private ArrayList list = new ArrayList<>();

    public TechnicalAdapter(@Nullable List<TechSupportListBean> data, String type, Context context) {
        super(R.layout.item_technical, data);
        this.type = type;
        myContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TechSupportListBean item) {
        // createTime must be a numeric string; otherwise Long.parseLong throws
        // NumberFormatException.
        helper.setText(R.id.tv_apply_time, TimeUtil.getDate_yyyyMMddHHmm(Long.parseLong(item.getCreateTime())))
                .setText(R.id.tv_name, item.getChassisNum())
                .setText(R.id.tv_type, item.getSupportName())
                .setText(R.id.tv_apply_number, String.format(myContext.getResources().getString(R.string.apply_number), item.getApplyCode()));

        // setVisible switches between VISIBLE and INVISIBLE, so an empty work-order code still
        // keeps its space in the layout.
        if (TextUtils.isEmpty(item.getWoCode())) {
            helper.setVisible(R.id.tv_work_order_number, false);
        } else {
            helper.setVisible(R.id.tv_work_order_number, true);
            helper.setText(R.id.tv_work_order_number, String.format(myContext.getResources().getString(R.string.work_order_number), item.getWoCode()));
        }

        // bigCustomer 1 shows the label, where star 0 reads 大客户 and star 3 reads 3星大客户; other
        // values hide it.
        if (item.getBigCustomer() == 1) {
            helper.setGone(R.id.tv_big_customer, true);
            if (item.getBigCustomerStar() == 0) {
                helper.setText(R.id.tv_big_customer, "大客户");
            } else {
                helper.setText(R.id.tv_big_customer, item.getBigCustomerStar() + "星大客户");
            }
        } else {
            helper.setGone(R.id.tv_big_customer, false);
        }

        // Only 1 and 0 are handled; any other carTypeDump value leaves the label as it was.
        if (item.getCarTypeDump() == 1) {
            helper.setGone(R.id.tv_carTruckType, true);
            helper.setText(R.id.tv_carTruckType, "自卸车");
        } else if (item.getCarTypeDump() == 0) {
            helper.setGone(R.id.tv_carTruckType, false);
        }
        // Taps on the return, acceptance and handle buttons reach the adapter's child click
        // listener.
        helper.addOnClickListener(R.id.tv_return)
                .addOnClickListener(R.id.tv_acceptance)
                .addOnClickListener(R.id.tv_ok_handle);

        // A null type throws NullPointerException on this String switch; unknown values leave
        // these views untouched.
        switch (type) {
            case "NEW":
                // NEW rows show a 受理 button unless applyStatus is 100, in which case ll_out shows
                // instead.
                if (100 != item.getApplyStatus()) {
                    helper.setGone(R.id.tv_ok_handle, true)
                            .setText(R.id.tv_ok_handle, "受理")
                            .setGone(R.id.ll_out, false);
                } else {
                    helper.setGone(R.id.tv_ok_handle, false)
                            .setGone(R.id.ll_out, true);
                }
                break;
            case "MINE":
                // MINE shows the handle button without setting its text.
                helper.setGone(R.id.tv_ok_handle, true)
                        .setGone(R.id.ll_out, false);
                break;
            case "DOING":
                helper.setGone(R.id.tv_ok_handle, false)
                        .setGone(R.id.ll_out, false)
                        .setGone(R.id.ll_satisfied_evaluate, false);
                break;
            case "DONE":
                // Rated requests get one list entry per star: evaluateStar 3 fills "0", "1" and
                // "2", which draws three items in a horizontal RecyclerView.
                if (item.getEvaluateStar() > 0) {
                    list.clear();
                    helper.setGone(R.id.tv_ok_handle, false)
                            .setGone(R.id.ll_out, false)
                            .setGone(R.id.ll_satisfied_evaluate, true);
                    for (int i = 0; i < item.getEvaluateStar(); i++) {
                        list.add(i + "");
                    }
                    RecyclerView rvXing = helper.getView(R.id.rv_xingxing);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(myContext);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rvXing.setLayoutManager(layoutManager);
                    rvXing.setFocusableInTouchMode(false);
                    rvXing.requestFocus();
                    XingAdapter adapter = new XingAdapter(list);
                    rvXing.setAdapter(adapter);
                } else {
                    // Unrated DONE requests hide the button, ll_out and the evaluation area.
                    helper.setGone(R.id.tv_ok_handle, false)
                            .setGone(R.id.ll_out, false)
                            .setGone(R.id.ll_satisfied_evaluate, false);
                }
                break;
        }
    }
}
