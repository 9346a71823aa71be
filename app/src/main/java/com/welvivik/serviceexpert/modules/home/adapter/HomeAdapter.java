/*
 * Binds home tiles from HomeToolBeans into item_home: the icon resource, the name, and a count
 * badge.
 */
package com.welvivik.serviceexpert.modules.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.adapter.SimpleBaseAdapter;
import com.welvivik.serviceexpert.adapter.ViewHolder;
import com.welvivik.serviceexpert.bean.HomeToolBean;

import java.util.List;

/** Home tiles: icon, name and a count badge (hidden at 0). */
public class HomeAdapter extends SimpleBaseAdapter<HomeToolBean> {

    public HomeAdapter(Context context, List<HomeToolBean> datas) {
        super(context, datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_home;
    }

    @Override
    protected void bind(ViewHolder holder, HomeToolBean item, int position) {
        ((ImageView) holder.getView(R.id.iv_tool)).setImageResource(item.getToolPic());
        ((TextView) holder.getView(R.id.tv_tool_name)).setText(item.getToolName());
        TextView count = holder.getView(R.id.tv_tool_count);
        // Counts above 99 are capped in text. For example, 150 shows "99+" and 7 shows "7".
        count.setText(item.getCount() > 99 ? "99+" : String.valueOf(item.getCount()));
        // The badge is hidden for 0 or any negative count, so only positive counts are seen.
        count.setVisibility(item.getCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
