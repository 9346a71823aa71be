/*
 * Shows one tab of technical support applications as a paged, pull-to-refresh list, fetched ten at
 * a time and filtered by the tab type and an optional chassis number. Every reply is appended to a
 * single list shared with the adapter. pageNo tracks the last page requested and is rolled back
 * when a load-more fails. Tapping a row opens the detail screen; row buttons start a return or
 * accept the application, and accepting reloads from page one. EventBus messages naming this tab's
 * type replace the chassis filter and reload; the subscription lasts from onCreate to onDestroy.
 */
package com.welvivik.serviceexpert.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.RequestBuilder;
import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.adapter.TechnicalAdapter;
import com.welvivik.serviceexpert.base.BaseFragment;
import com.welvivik.serviceexpert.base.MyApplication;
import com.welvivik.serviceexpert.bean.TechSupportListBean;
import com.welvivik.serviceexpert.bean.TechnicalSupportBean;
import com.welvivik.serviceexpert.constans.IntentConstans;
import com.welvivik.serviceexpert.constans.TechnicalState;
import com.welvivik.serviceexpert.constans.URLs;
import com.welvivik.serviceexpert.eventbus.MessageEvent;
import com.welvivik.serviceexpert.modules.ReturnActivity;
import com.welvivik.serviceexpert.modules.TechnicalInformationActivity;
import com.welvivik.serviceexpert.utils.DialogUtils;
import com.welvivik.serviceexpert.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TechnicalSupportFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private RecyclerView recyclerView;
    /**
     * Argument key under which newInstance stores the tab type, which onCreate reads back into
     * type.
     */
    public static final String TECHNICAL_TYPE = "technical_support_type";
    private SmartRefreshLayout refreshLayout;
    private TechnicalAdapter technicalAdapter;
    /**
     * Last page requested: load-more advances it before sending, a failed load-more steps it back,
     * and a refresh resets it to 1.
     */
    private int pageNo = 1;
    /**
     * This is the backing list handed to the adapter in init, so every addAll or clear here needs
     * a following notifyDataSetChanged before it shows on screen.
     */
    private ArrayList<TechSupportListBean> list = new ArrayList<>();
    private String type;
    private Dialog dialog;
    private String token;
    /**
     * Chassis filter sent with every list query. It stays empty until a matching MessageEvent
     * supplies one; after that, refresh and load-more keep using it.
     */
    private String chassisNum = "";

    public static TechnicalSupportFragment newInstance(String type) {
        TechnicalSupportFragment fragment = new TechnicalSupportFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TECHNICAL_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_technical_support;
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // init reads the inherited view field, so it runs only after super.onCreateView has
        // returned.
        super.onCreateView(inflater, container, savedInstanceState);
        init();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so filter events reach this fragment for
        // its whole lifetime.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            // Without arguments, type stays null; with arguments but no key, it becomes an empty
            // string. Either way it equals no TechnicalState value.
            type = getArguments().getString(TECHNICAL_TYPE, "");
        }
        // The token is read once here and reused for every request, so a later token change is not
        // picked up by this instance.
        token = MyApplication.getUserInfo().getToken();
    }

    protected void init() {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        technicalAdapter = new TechnicalAdapter(list, type, getActivity());
        initData();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        technicalAdapter.bindToRecyclerView(recyclerView);
        technicalAdapter.setEmptyView(R.layout.empty_layout, (ViewGroup) recyclerView.getParent());
        recyclerView.setAdapter(technicalAdapter);
        // The initial load requests page 1 with an empty chassis filter; pageNo is already 1 from
        // its initializer.
        getTechSupportList(1, type, "");
        initListener();
    }

    private void initData() {

    }

    private void initListener() {
        technicalAdapter.setOnItemClickListener(this);
        technicalAdapter.setOnItemChildClickListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Rows are cleared before the request so the page-1 reply is not appended after
                // stale rows; pageNo itself is reset only once that reply arrives.
                list.clear();
                technicalAdapter.notifyDataSetChanged();
                getTechSupportList(1, type, chassisNum);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: after pages 1 and 2 are shown, pageNo becomes 3 and page 3 is
                // requested; if that request fails, onFailure steps it back to 2.
                pageNo = pageNo + 1;
                getTechSupportList(pageNo, type, chassisNum);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The loading dialog is kept in a field and cancelled in onStop, which runs once the
        // opened activity covers this fragment.
        dialog = DialogUtils.showLoadingDialog(getActivity(), "页面跳转中...", false);
        TechSupportListBean techSupportListBean = (TechSupportListBean) adapter.getItem(position);
        if (techSupportListBean != null) {
            Intent info = new Intent(getActivity(), TechnicalInformationActivity.class);
            info.putExtra(IntentConstans.APPLYCODE, techSupportListBean.getApplyCode());
            info.putExtra("type", type);
            startActivity(info);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        TechSupportListBean techSupportListBean = (TechSupportListBean) adapter.getItem(position);
        if (techSupportListBean == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_return:
                Intent returnIntent = new Intent(getActivity(), ReturnActivity.class);
                returnIntent.putExtra(IntentConstans.APPLYCODE, techSupportListBean.getApplyCode());
                startActivity(returnIntent);
                break;
            case R.id.tv_ok_handle:
                // On the new-task tab the confirm button accepts the application. On other tabs it
                // just opens the detail screen, without the type extra that a row tap adds.
                if (TextUtils.equals(TechnicalState.NEW_TASK, type)) {
                    acceptance(techSupportListBean.getApplyCode());
                } else {
                    Intent info = new Intent(getActivity(), TechnicalInformationActivity.class);
                    info.putExtra(IntentConstans.APPLYCODE, techSupportListBean.getApplyCode());
                    startActivity(info);
                }
                break;
            // The accept button accepts the application on any tab.
            case R.id.tv_acceptance:
                acceptance(techSupportListBean.getApplyCode());
                break;
        }
    }

    private void getTechSupportList(int page_number, String type, String chassisNum) {
        TypeToken<TechnicalSupportBean> typeToken = new TypeToken<TechnicalSupportBean>() {
        };
        // Builds the query by string formatting with a fixed page size of 10. For example, page 2
        // on the NEW tab sends page_number=2&page_size=10&type=NEW together with the token and
        // chassisNum values.
        RequestBuilder.with(getContext()).URL(String.format("%s?token=%s&page_number=%s&page_size=%s&type=%s&chassisNum=%s", URLs.TECHSUPPORTlIST, token, page_number, 10, type, chassisNum)).useGetMethod().onSuccess(new CommonCallback<TechnicalSupportBean>(typeToken) {
            @Override
            public void onSuccess(TechnicalSupportBean result, CommonMessage message, String extra) {
                if (result != null) {
                    // During pull-to-refresh the list was already cleared, so the page-1 result
                    // replaces it and pageNo returns to 1; otherwise the page is appended after
                    // the rows already shown.
                    if (refreshLayout.getState() == RefreshState.Refreshing) {//下拉更新改变pageNo
                        pageNo = 1;
                        list.addAll(result.getDataList());
                        technicalAdapter.notifyDataSetChanged();
                    } else {
                        list.addAll(result.getDataList());
                        technicalAdapter.notifyDataSetChanged();
                    }
                    // No more data is signalled when the page just loaded is the last one. With
                    // page_total 3, loading page 3 disables further load-more, while a later
                    // refresh (pageNo 1) re-enables it.
                    if (pageNo == result.getPage_total()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.resetNoMoreData();
                    }
                    // Both finish calls run so that whichever gesture started the request stops
                    // its indicator.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public boolean onFailure(int code, Exception e, CommonMessage message, String extra) {
                // Only a failed load-more undoes the page increment; a failed refresh leaves
                // pageNo unchanged.
                if (refreshLayout.getState() == RefreshState.Loading) {
                    pageNo = pageNo - 1;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Returns false, unlike the handler in acceptance, which shows the server message
                // itself and returns true.
                return false;
            }
        }).excute();
    }

    private void acceptance(String applyCode) {
        // Sends the token and the application code as parameters; the result body is not read,
        // only whether the call succeeded or failed.
        RequestBuilder.with(getContext()).URL(URLs.ACCEPTANCE).para("token", token).para("applyCode", applyCode).onSuccess(new CommonCallback() {
            @Override
            public void onSuccess(Object result, CommonMessage message, String extra) {
                // After acceptance, the detail screen opens for the same code, and the list
                // restarts from page 1 with the current chassis filter.
                Intent info = new Intent(getActivity(), TechnicalInformationActivity.class);
                info.putExtra(IntentConstans.APPLYCODE, applyCode);
                startActivity(info);
                pageNo = 1;
                list.clear();
                getTechSupportList(1, type, chassisNum);
            }

            @Override
            public boolean onFailure(int code, Exception e, CommonMessage message, String extra) {
                ToastUtils.showToastSafe(message.message);
                return true;
            }
        }).excute();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Covers the case where no row was ever tapped, so no dialog was created.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus no longer holds this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Every tab instance receives each event, but only the one whose type equals the event
        // message reloads. That instance keeps the event's chassis number for later refreshes and
        // load-more.
        if (TextUtils.equals(type, event.getMessage())) {
            pageNo = 1;
            list.clear();
            chassisNum = event.getChassisNum();
            getTechSupportList(1, type, chassisNum);
        }

    }
}
