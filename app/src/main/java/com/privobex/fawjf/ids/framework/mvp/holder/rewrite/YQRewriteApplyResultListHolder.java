/*
 * Binds the rewrite-application list layout. The constructor looks up the views, gives the
 * RecyclerView a vertical list and an adapter built with the caller's handler, and wires the
 * check-all box to that adapter. Callers then attach refresh and delete actions, push data, and
 * toggle edit mode, which shows the edit bar and switches the adapter in one step.
 */
package com.privobex.fawjf.ids.framework.mvp.holder.rewrite;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.privobex.fawjf.ids.R;
import com.privobex.fawjf.ids.bean.RewriteApplyBean;
import com.privobex.fawjf.ids.ui.adapters.rewite.YQRewriteApplyResultListAdapter;

import java.util.List;

/** The views of the rewrite-application list: pull to refresh, the list, and the edit bar (check all, delete). */
public class YQRewriteApplyResultListHolder {

    /**
     * The view IDs looked up below must exist in this layout; findViewById returns null for any
     * that are missing.
     */
    public static final int LAYOUT_ID = R.layout.fragment_yq_rewrite_apply_result_list_fawjfids;

    public final YQRewriteApplyResultListAdapter mAdapter;
    public final CheckBox mCbCheckAll;
    private final SwipeRefreshLayout refreshLayout;
    private final View editBar;
    private final View deleteButton;

    public YQRewriteApplyResultListHolder(View contentLayout, YQRewriteApplyResultListAdapter.HandleListener listener) {
        refreshLayout = contentLayout.findViewById(R.id.refresh_layout);
        editBar = contentLayout.findViewById(R.id.ll_edit);
        deleteButton = contentLayout.findViewById(R.id.btn_delete);
        mCbCheckAll = contentLayout.findViewById(R.id.cb_check_all);
        RecyclerView recyclerView = contentLayout.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(contentLayout.getContext()));
        recyclerView.setAdapter(mAdapter = new YQRewriteApplyResultListAdapter(listener));
        // Reads the box's state after the click has toggled it and passes that state to the
        // adapter.
        mCbCheckAll.setOnClickListener(v -> mAdapter.checkAll(mCbCheckAll.isChecked()));
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    public void setOnDeleteListener(View.OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    public void setRecyclerViewData(List<RewriteApplyBean> list) {
        // Stops the refresh spinner first, so a pull-to-refresh ends when the data arrives.
        refreshLayout.setRefreshing(false);
        mAdapter.setData(list);
    }

    /**
     * Bar visibility and the adapter's edit mode change together, so the two stay in step.
     */
    public void setEdit(boolean edit) {
        editBar.setVisibility(edit ? View.VISIBLE : View.GONE);
        mAdapter.setEdit(edit);
    }
}
