/*
 * Renders expert contact cards for selection. Each card shows the name with its account, role,
 * company, phone and WeChat number, up to three expertise tags split from a comma-separated
 * string, and a select icon driven by the item's flag. Taps on the select icon reach the child
 * click listener.
 */
package com.welvivik.serviceexpert.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.bean.ShareAndUpgradeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShareAndUpgradeAdapter extends BaseQuickAdapter<ShareAndUpgradeBean, BaseViewHolder> {

    public ShareAndUpgradeAdapter(@Nullable List<ShareAndUpgradeBean> data) {
        super(R.layout.item_share_or_upgrade, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareAndUpgradeBean item) {
        helper.setText(R.id.tv_upgrade_name, item.getName() + "(" + item.getAccount() + ")")
        .setText(R.id.tv_role, item.getExpertType())
                .setText(R.id.tv_company_content, item.getCompany())
                .setText(R.id.tv_phone_number, item.getPhone())
                .setText(R.id.tv_wx_number, item.getWechatNumber())
                .addOnClickListener(R.id.iv_select);
        // Empty or null expertise hides the whole tag row.
        if (TextUtils.isEmpty(item.getExpertise())) {
            helper.setGone(R.id.ll_expertise, false);
        } else if (!TextUtils.isEmpty(item.getExpertise()) && item.getExpertise().contains(",")) {
            // split drops trailing empty parts, so "a," yields one part and "," yields none.
            String[] serviceType = item.getExpertise().split(",");
            // One part shows only the first tag; zero parts hide the tag row and blank the first
            // tag.
            if (serviceType.length < 2) {
                helper.setGone(R.id.ll_expertise, serviceType.length == 1)
                        .setGone(R.id.tv_expertise_1, true)
                        .setGone(R.id.tv_expertise_2, false)
                        .setGone(R.id.tv_expertise_3, false)
                        .setText(R.id.tv_expertise_1, serviceType.length == 1 ? serviceType[0] : "");
            } else if (serviceType.length == 2) {
                helper.setGone(R.id.ll_expertise, true)
                        .setGone(R.id.tv_expertise_3, false)
                        .setGone(R.id.tv_expertise_2, true)
                        .setGone(R.id.tv_expertise_1, true)
                        .setText(R.id.tv_expertise_1, serviceType[0])
                        .setText(R.id.tv_expertise_2, serviceType[1]);
            } else {
                // Three or more parts fill the three tag texts with the first three; "a,b,c,d"
                // puts a, b and c in the tags and drops d.
                helper.setGone(R.id.ll_expertise, true)
                        .setGone(R.id.tv_expertise_3, true)
                        .setGone(R.id.tv_expertise_2, true)
                        .setGone(R.id.tv_expertise_3, true)
                        .setText(R.id.tv_expertise_1, serviceType[0])
                        .setText(R.id.tv_expertise_2, serviceType[1])
                        .setText(R.id.tv_expertise_3, serviceType[2]);
            }
        } else if (!TextUtils.isEmpty(item.getExpertise()) && !item.getExpertise().contains(",")) {

            // Text without a comma becomes a single tag holding the whole string.
            helper.setGone(R.id.ll_expertise, true)
                    .setGone(R.id.tv_expertise_1, true)
                    .setGone(R.id.tv_expertise_2, false)
                    .setGone(R.id.tv_expertise_3, false)
                    .setText(R.id.tv_expertise_1, item.getExpertise());
        }

        // The icon mirrors the item's select flag at bind time.
        if (item.isSelect()) {
            helper.setImageResource(R.id.iv_select, R.mipmap.icon_select);
        } else {
            helper.setImageResource(R.id.iv_select, R.mipmap.icon_select_no);
        }
    }

    /**
     * Each position gets its own view type, so RecyclerView keeps a separate recycle pool per
     * position and never reuses a holder bound for one position at another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
