/*
 * Shows the home screen as two three-column grids: a business grid with one technical-support
 * entry and a tool grid with two tool entries. The item lists are filled in onCreate, before
 * onCreateView builds the adapters over them. Every onResume asks the server for a count and
 * replaces the single business item with one carrying that count, so that number is refreshed each
 * time the fragment returns to the foreground. Tapping the business item opens the technical
 * support screen, while tool taps are dispatched by position.
 */
package com.welvivik.serviceexpert.modules.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.RequestBuilder;
import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.adapter.SimpleBaseAdapter;
import com.welvivik.serviceexpert.base.BaseFragment;
import com.welvivik.serviceexpert.base.MyApplication;
import com.welvivik.serviceexpert.bean.HomeToolBean;
import com.welvivik.serviceexpert.modules.TechnicalSupportActivity;
import com.welvivik.serviceexpert.modules.home.adapter.HomeAdapter;
import com.welvivik.serviceexpert.utils.RxdUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {
    private Toolbar toolbar;
    private TextView tvToolbar;
    private HomeAdapter homeBussinessAdapter;
    private HomeAdapter homeToolAdapter;
    /**
     * Backing lists handed to the two adapters; filled once in initData, so initData must run
     * before initRecyclerView.
     */
    private List<HomeToolBean> businessList = new ArrayList<>();
    private List<HomeToolBean> toolList = new ArrayList<>();
    private TextView tv_empty;

    public HomeFragment() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so both lists hold their items by the time the
        // adapters are built.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initView looks up children of the inherited view field, so it comes after the super
        // call.
        initView();
        return view;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queried on every resume so the count shown on the business item is refreshed whenever
        // the fragment comes back to the foreground.
        queryCount();
    }

    protected void initView() {
        tv_empty = view.findViewById(R.id.tv_empty);
        initRecyclerView(view);
    }

    /**
     * The order of the tool adds matters: positions 0 and 1 are what the tool click switch
     * dispatches on.
     */
    private void initData() {
        HomeToolBean toolBean = new HomeToolBean("技术支持", R.mipmap.ic_bus_tec);
        businessList.add(toolBean);
        toolBean = new HomeToolBean("手机诊断仪", R.mipmap.ic_tool_diag);
        toolList.add(toolBean);
        toolBean = new HomeToolBean("知识库", R.mipmap.knowledge);
        toolList.add(toolBean);

    }

    private void initRecyclerView(View view) {
        toolbar = view.findViewById(R.id.tool_bar);
        tvToolbar = view.findViewById(R.id.toolbar_title);
        ImageView ivOut = view.findViewById(R.id.iv_out);
        tvToolbar.setText(getString(R.string.my_home));
        ivOut.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview);
        // Three columns, so the single business item and the two tool items each fit on one row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        homeBussinessAdapter = new HomeAdapter(getContext(), businessList);

        recyclerView.setAdapter(homeBussinessAdapter);
        homeBussinessAdapter.setOnItemClickLitener(new SimpleBaseAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
                // The business grid has a single entry, so every tap opens the support screen
                // regardless of position.
                startActivity(new Intent(getActivity(), TechnicalSupportActivity.class));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        RecyclerView toolRecyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview_tool);
        toolRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        homeToolAdapter = new HomeAdapter(getContext(), toolList);

        toolRecyclerView.setAdapter(homeToolAdapter);
        homeToolAdapter.setOnItemClickLitener(new SimpleBaseAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {

                // Positions follow the order the items were added in initData; any other position
                // is ignored.
                switch (position) {
                    case 0://手机诊断仪
                        RxdUtils.rXDAdvanceDetection(getActivity());
                        break;
                    case 1://知识库
                        RxdUtils.knowledge(getActivity());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });


        // With the items added in initData the first branch is taken, hiding the empty label and
        // showing the tool grid.
        if (toolList != null && toolList.size() > 0) {
            tv_empty.setVisibility(View.GONE);
            toolRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tv_empty.setVisibility(View.VISIBLE);
            toolRecyclerView.setVisibility(View.GONE);
        }
    }

    public void queryCount() {
        // Skipped entirely when no user info is stored, since the token for the request comes from
        // it.
        if (MyApplication.getUserInfo() == null) {
            return;
        }
        // GET request with the token appended as a query parameter via String.format.
        RequestBuilder.with(getContext()).URL(String.format("%s?token=%s", "https://api.example:8081/api/qingqi/expertstation/expert/techSupportApply/unsupported/count", MyApplication.getUserInfo().getToken())).useGetMethod().onSuccess(new CommonCallback() {
            @Override
            public void onSuccess(Object object, CommonMessage rm, String responseStr) {
                // rm.data only gates the parse; the count itself is read again from the data field
                // of the raw response string.
                if (rm != null && !TextUtils.isEmpty(rm.data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseStr);
                        String str = jsonObject.getString("data");
                        if (!TextUtils.isEmpty(str)) {
                            // The data string is parsed as a decimal integer, e.g. "3" gives 3.
                            int count = Integer.parseInt(str);
                            // Both branches rebuild the list as one technical-support item: a
                            // positive count is carried over, while zero or a negative count
                            // becomes 0, e.g. -2 is stored as 0.
                            if (homeBussinessAdapter != null && count > 0) {
                                homeBussinessAdapter.getmDatas().clear();
                                HomeToolBean toolBean = new HomeToolBean("技术支持", R.mipmap.ic_bus_tec, count);
                                homeBussinessAdapter.addObj(toolBean);
                                homeBussinessAdapter.notifyDataSetChanged();
                            } else if (homeBussinessAdapter != null) {
                                homeBussinessAdapter.getmDatas().clear();
                                HomeToolBean toolBean = new HomeToolBean("技术支持", R.mipmap.ic_bus_tec, 0);
                                homeBussinessAdapter.addObj(toolBean);
                                homeBussinessAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            // Failures leave the current business item and its count in place.
            @Override
            public boolean onFailure(int code, Exception exception, CommonMessage rm, String responseStr) {

                return true;
            }
        }).excute();
    }
}
