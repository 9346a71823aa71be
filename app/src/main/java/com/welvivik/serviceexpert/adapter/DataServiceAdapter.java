/*
 * Lists operation-history records. Each row shows a title, a creation time and a nested,
 * non-scrolling list of the record's text entries, and the last row hides its connector line.
 * onDestroy pauses and releases the shared MediaPlayerOperation player, then rebinds the rows.
 */
package com.welvivik.serviceexpert.adapter;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.base.MyApplication;
import com.welvivik.serviceexpert.bean.OperateRecordBean;
import com.welvivik.serviceexpert.utils.MediaPlayerOperation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DataServiceAdapter extends BaseQuickAdapter<OperateRecordBean, BaseViewHolder> {
    private List<OperateRecordBean> list;
    private String token;
    private Activity context;

    public DataServiceAdapter(@Nullable List<OperateRecordBean> data, Activity mContext) {
        super(R.layout.item_history, data);
        list = data;
        context = mContext;
        // The user's token is read once, at construction, from MyApplication.
        token = MyApplication.getUserInfo().getToken();
    }

    @Override
    protected void convert(BaseViewHolder helper, OperateRecordBean item) {
        helper.setText(R.id.tv_service_type, item.getTitle())
                .setText(R.id.tv_time_content, item.getCreateTime());
        // Only the row at the final index of the constructor's list hides view_service_line;
        // setGone(id, false) sets GONE and true sets VISIBLE.
        if (helper.getLayoutPosition() == list.size() - 1) {
            helper.setGone(R.id.view_service_line, false);
        } else {
            helper.setGone(R.id.view_service_line, true);
        }
        // This local shadows the list field for the rest of the method.
        final List<OperateRecordBean.TextJson> list = item.getTextJson();
        final RecyclerView recyclerView = helper.getView(R.id.rv_support_text);
        // Vertical scrolling is disabled so the inner list lays out all its rows inside the outer
        // row instead of scrolling on its own.
        recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        TextSupportAdapter adapter = new TextSupportAdapter(context, list);
        recyclerView.setAdapter(adapter);
    }


    /**
     * 停止播放、释放MediaPlayer
     */
    public void onDestroy() {
        MediaPlayerOperation.pause();
        MediaPlayerOperation.release();
        notifyDataSetChanged();
    }
}
