/*
 * Shows the current user's messages in a paged list inside a pull-to-refresh layout. The token is
 * captured from the application's user info when the view is created and is sent with every list
 * and mark-read request. The first page loads during setup, pull-to-refresh restarts at page 1,
 * and load-more advances pageNo; the success and failure callbacks use the refresh layout's
 * Loading state to tell a page append from a full reload. Tapping a message marks it read on the
 * server and, for three message codes, opens the related request by its applyCode.
 */
package com.welvivik.serviceexpert.modules.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.RequestBuilder;
import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.base.BaseFragment;
import com.welvivik.serviceexpert.base.MyApplication;
import com.welvivik.serviceexpert.bean.MessageBean;
import com.welvivik.serviceexpert.bean.MessageListBean;
import com.welvivik.serviceexpert.bean.PushMsgEvent;
import com.welvivik.serviceexpert.bean.UserInfoBean;
import com.welvivik.serviceexpert.constans.URLs;
import com.welvivik.serviceexpert.modules.TechnicalInformationActivity;
import com.welvivik.serviceexpert.modules.home.adapter.MessageAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 消息
 */
public class MessageFragment extends BaseFragment {
    private Toolbar toolbar;
    private TextView tvToolbar;
    private RecyclerView rvMessage;
    private TextView tv_nodata;
    private MessageAdapter messageAdapter1;
    private SmartRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private UserInfoBean userInfo;
    /**
     * Backing data for the adapter; cleared on refresh or on any non-append success, and appended
     * to during load-more.
     */
    private ArrayList<MessageBean> list = new ArrayList<>();
    /**
     * Page last requested; reset to 1 after any non-append success and rolled back when a
     * load-more fails.
     */
    private int pageNo = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Captured once here; later list and mark-read requests reuse this token rather than
        // re-reading the application's user info.
        userInfo = MyApplication.getApplication().getUserInfo();
        init();

        return view;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_message;
    }

    private void init() {
        toolbar = view.findViewById(R.id.tool_bar);
        tvToolbar = view.findViewById(R.id.toolbar_title);
        ImageView ivOut = view.findViewById(R.id.iv_out);
        tvToolbar.setText(getString(R.string.my_message));
        ivOut.setVisibility(View.GONE);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        progressBar = view.findViewById(R.id.progressBar);
        rvMessage = view.findViewById(R.id.rv_message);
        tv_nodata = view.findViewById(R.id.tv_nodata);
        rvMessage.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 初始化adpter
        messageAdapter1 = new MessageAdapter(list);
        messageAdapter1.bindToRecyclerView(rvMessage);
        rvMessage.setAdapter(messageAdapter1);
        messageAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                try {
                    MessageBean messageBean = (MessageBean) adapter.getData().get(position);
                    // 设置消息状态为已读
                    setMessageFlag(messageBean.getMsgId());
                    // Only codes 803, 804 and 805 can open a detail screen; other codes are just
                    // marked read.
                    if (messageBean.getMessageCode() == 803 || messageBean.getMessageCode() == 804 || messageBean.getMessageCode() == 805) {
                        JSONObject jsonObject = null;
                        // An empty extra leaves jsonObject null, so no screen is opened.
                        if (!TextUtils.isEmpty(messageBean.getMessageExtra())) {
                            jsonObject = new JSONObject(messageBean.getMessageExtra());
                        }
                        if (jsonObject != null && jsonObject.has("applyCode")) {
                            // Marks the row read locally; the redraw that shows it comes from the
                            // adapter refresh in setMessageFlag's success callback.
                            list.get(position).setReadFlag(1);
                            String applyCode = jsonObject.getString("applyCode");
                            Intent intent = new Intent(getActivity(), TechnicalInformationActivity.class);
                            intent.putExtra("applyCode", applyCode);
                            getActivity().startActivity(intent);
                        }
                    }
                } catch (Exception E) {

                }
            }
        });
        // First page, requested while the view is being set up; the refresh and load-more
        // listeners are attached after this call is issued.
        getMessageList(1);

        initListener();
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The list is emptied before the request so stale rows are not shown during the
                // reload; page 1 is then fetched.
                list.clear();
                messageAdapter1.notifyDataSetChanged();
                getMessageList(1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before requesting; onFailure rolls it back, e.g. 2 becomes 3, the
                // request fails, it returns to 2, and the next load-more asks for page 3 again.
                pageNo = pageNo + 1;
                getMessageList(pageNo);
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 获取消息列表的数据
     *
     * @param page
     */
    private void getMessageList(int page) {
        // 准备解析json格式的数据
        TypeToken typeToken = new TypeToken<MessageListBean>() {
        };
        // Ten messages per page; the TypeToken handed to the callback describes the
        // MessageListBean type the result is delivered as.
        RequestBuilder.with(getActivity()).URL(URLs.MESSAGE_LIST).para("token", userInfo.getToken())
                .para("page_number", page)
                .para("page_size", 10)
                .onSuccess(new CommonCallback<MessageListBean>(typeToken) {
                    @Override
                    public void onSuccess(MessageListBean result, CommonMessage rm, String responseStr) {
                        if (result != null) {
                            // The progress bar is hidden only once a non-null result arrives; a
                            // null result leaves views and refresh indicators as they are.
                            progressBar.setVisibility(View.GONE);
                            if (result.getList() != null && result.getList().size() > 0) {
                                rvMessage.setVisibility(View.VISIBLE);
                                tv_nodata.setVisibility(View.GONE);
                                // Outside a load-more (first load or pull-to-refresh) the result
                                // replaces the list and pageNo returns to 1; during load-more it
                                // is appended.
                                if (refreshLayout.getState() != RefreshState.Loading) {
                                    list.clear();
                                    pageNo = 1;
                                }
                                list.addAll(result.getList());
                                messageAdapter1.notifyDataSetChanged();
                                // Reaching page_total disables further load-more, e.g. page 3 of
                                // 3; any other page re-enables it after an earlier no-more-data
                                // state.
                                if (pageNo == result.getPage_total()) {//最后一页
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.resetNoMoreData();
                                }
                            } else {
                                // An empty or missing page swaps the list view for the no-data
                                // label.
                                rvMessage.setVisibility(View.GONE);
                                tv_nodata.setVisibility(View.VISIBLE);
                            }
                            // Both finish calls run so whichever gesture started the request has
                            // its indicator stopped.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public boolean onFailure(int code, Exception e, CommonMessage message, String extra) {
                        // Only a failed load-more rolls pageNo back, so the same page is requested
                        // on the next attempt.
                        if (refreshLayout.getState() == RefreshState.Loading) {
                            pageNo = pageNo - 1;
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        return false;
                    }
                }).excute();


    }


    /**
     * 设置消息为已读
     *
     * @param msgId
     */
    private void setMessageFlag(String msgId) {
        // Only success is handled here; the request carries the token and the id of the tapped
        // message.
        RequestBuilder.with(getActivity()).URL(URLs.UPDATE_MESSAGE_FLAG).para("token", userInfo.getToken())
                .para("msgId", msgId)
                .onSuccess(new CommonCallback() {
                    @Override
                    public void onSuccess(Object object, CommonMessage rm, String responseStr) {
                        // Redraws the rows so a read flag set by the click handler becomes
                        // visible.
                        messageAdapter1.notifyDataSetChanged();
                        // 刷新未读的消息条数
                        EventBus.getDefault().post(new PushMsgEvent(""));
                    }
                }).excute();
    }

}
