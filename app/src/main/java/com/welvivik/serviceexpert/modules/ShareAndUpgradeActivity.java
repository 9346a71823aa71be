/*
 * Lets the user pick experts from a paged, filterable server list and send the picked accounts to
 * a share or an upgrade endpoint for one apply code. onCreate reads the token and the
 * "share_upgrade" and "applyCode" extras, builds the views and adapters, and fires four requests:
 * page 1 of the expert list and three filter option lists. Each option list has a local "全部" entry
 * at index 0, and the server options are appended after it. Picked experts live in two
 * index-aligned lists and in each row bean's select flag, and every list response re-marks rows
 * whose account is already picked. The toolbar title toggles the filter panel, confirming it
 * builds comma-joined code strings that load-more reuses, pull-to-refresh clears picks and
 * filters, and submit sends the picked accounts as a Gson body.
 */
package com.welvivik.serviceexpert.modules;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvivik.foundation.bean.UserInfo;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.RequestBuilder;
import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.adapter.ExpersTypeAdapter;
import com.welvivik.serviceexpert.adapter.ProvinceAdapter;
import com.welvivik.serviceexpert.adapter.SelectExpertsAdapter;
import com.welvivik.serviceexpert.adapter.ShareAndUpgradeAdapter;
import com.welvivik.serviceexpert.adapter.WorkExpertiseAdapter;
import com.welvivik.serviceexpert.base.BaseActivity;
import com.welvivik.serviceexpert.base.MyApplication;
import com.welvivik.serviceexpert.bean.ExpertsTypeBean;
import com.welvivik.serviceexpert.bean.ShareAndUpgradeBean;
import com.welvivik.serviceexpert.bean.ShareAndUpgrdeListBean;
import com.welvivik.serviceexpert.bean.UpdataShare;
import com.welvivik.serviceexpert.bean.WorkExpertiseBean;
import com.welvivik.serviceexpert.eventbus.MessageEvent;
import com.welvivik.serviceexpert.utils.ActManager;
import com.welvivik.serviceexpert.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享or升级专家列表
 */
public class ShareAndUpgradeActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private TextView tvToolbar;
    private ImageView ivOut;
    private RecyclerView rvSelectExperts;
    private SelectExpertsAdapter selectExpertsAdapter;
    /**
     * Kept index-aligned with selectAccountList: every add and remove touches both lists, and the
     * chip's X removes by position from both, so the two must keep the same length and order.
     */
    private ArrayList<String> selectExpertsList = new ArrayList<>();//已选专家name列表
    private ArrayList<String> selectAccountList = new ArrayList<>();//已选专家account列表
    private RecyclerView rvShareUpgrade;
    private ShareAndUpgradeAdapter shareAndUpgradeAdapter;
    /**
     * Rows shown in the main list. Pages are appended here; the filter confirm clears it, and a
     * successful refresh replaces it.
     */
    private ArrayList<ShareAndUpgradeBean> shareAndUpgradeList = new ArrayList<>();
    private LinearLayout pop;
    private RecyclerView rvWorkExpertise;
    private RecyclerView rvExpertsType;
    private RecyclerView rvProvince;
    private TextView tvCancel;
    private TextView tvSure;
    private WorkExpertiseAdapter workExpertiseAdapter;
    private ExpersTypeAdapter expersTypeAdapter;
    private ProvinceAdapter provinceAdapter;
    private ArrayList<String> workExpertiseList = new ArrayList<>();
    /**
     * Option lists for the three filter grids. Index 0 is always the local "全部" entry added in
     * initData, and code elsewhere reads get(0) on that basis.
     */
    private ArrayList<WorkExpertiseBean> workExpertiseBeanList = new ArrayList<>();
    private ArrayList<ExpertsTypeBean> expertsTypeList = new ArrayList<>();
    private ArrayList<ExpertsTypeBean> provinceList = new ArrayList<>();
    private boolean isPop = true;//true：筛选框关闭
    private SmartRefreshLayout refreshLayout;
    private Button btnSubmit;
    private UserInfo userInfo;
    private String token;//用户token值
    private String share_spgrade;//标记页面是 “分享查询” or “升级处理”
    /**
     * Page last requested. onLoadMore raises it before the request, a failed load-more lowers it
     * again, and the list callback compares it with page_total.
     */
    private int pageNo = 1;
    private String applyCode;//详情单号
    /**
     * Comma-joined codes of the selected options, or "" when "全部" is selected. tv_sure builds
     * them, load-more resends them, and refresh empties them.
     */
    private String workExpertiseStr = "";
    private String expersTypeStr = "";
    private String provinceStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The token and extras are read before initView and initData because initView picks the
        // title from share_spgrade, and the first requests send token and applyCode.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_and_upgrade);
        token = MyApplication.getUserInfo().getToken();
        Intent intent = getIntent();
        share_spgrade = intent.getStringExtra("share_upgrade");
        applyCode = intent.getStringExtra("applyCode");
        initView();
        initData();
        initListener();
    }

    /**
     * Adds the "全部" entries first so they sit at index 0, binds each adapter to a field list that
     * is later changed in place and followed by a notify call, then starts the four requests; each
     * success callback appends only to its own list.
     */
    private void initData() {
        WorkExpertiseBean all = new WorkExpertiseBean();
        all.setName("全部");
        all.setSelect(true);
        workExpertiseBeanList.add(all);

        ExpertsTypeBean expertsTypeAll = new ExpertsTypeBean();
        expertsTypeAll.setName("全部");
        expertsTypeAll.setSelect(true);
        expertsTypeList.add(expertsTypeAll);

        ExpertsTypeBean provinceAll = new ExpertsTypeBean();
        provinceAll.setName("全部");
        provinceAll.setSelect(true);
        provinceList.add(provinceAll);

        selectExpertsAdapter = new SelectExpertsAdapter(selectExpertsList);
        rvSelectExperts.setAdapter(selectExpertsAdapter);

        shareAndUpgradeAdapter = new ShareAndUpgradeAdapter(shareAndUpgradeList);
        rvShareUpgrade.setAdapter(shareAndUpgradeAdapter);


        workExpertiseAdapter = new WorkExpertiseAdapter(workExpertiseBeanList, this);
        rvWorkExpertise.setAdapter(workExpertiseAdapter);
        expersTypeAdapter = new ExpersTypeAdapter(expertsTypeList, this);
        rvExpertsType.setAdapter(expersTypeAdapter);
        provinceAdapter = new ProvinceAdapter(provinceList, this);
        rvProvince.setAdapter(provinceAdapter);

        // pageNo is still 1 here, and empty strings mean no filter is chosen.
        queryExpertAndManager("", "", "", pageNo);//分享升级专家列表接口
        queryExpertType();//请求专家类型接口
        queryProvince();//请求省份接口
        queryExpertise();//请求业务专业接口
    }

    /**
     * The activity itself handles every click kind; onItemClick tells the three filter grids apart
     * by comparing adapter instances.
     */
    private void initListener() {
        ivOut.setOnClickListener(this);
        tvToolbar.setOnClickListener(this);
        selectExpertsAdapter.setOnItemChildClickListener(this);
        shareAndUpgradeAdapter.setOnItemChildClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        workExpertiseAdapter.setOnItemClickListener(this);
        expersTypeAdapter.setOnItemClickListener(this);
        provinceAdapter.setOnItemClickListener(this);
        btnSubmit.setOnClickListener(this);
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //清除已选专家
                selectAccountList.clear();
                selectExpertsList.clear();
                selectExpertsAdapter.notifyDataSetChanged();
                workExpertiseStr="";
                expersTypeStr = "";
                provinceStr = "";
                // setSelect(i == 0) leaves exactly the "全部" entry checked in each list.
                for (int i = 0; i < workExpertiseBeanList.size(); i++) workExpertiseBeanList.get(i).setSelect(i == 0);
                for (int i = 0; i < expertsTypeList.size(); i++) expertsTypeList.get(i).setSelect(i == 0);
                for (int i = 0; i < provinceList.size(); i++) provinceList.get(i).setSelect(i == 0);
                workExpertiseAdapter.notifyDataSetChanged();
                expersTypeAdapter.notifyDataSetChanged();
                provinceAdapter.notifyDataSetChanged();
                queryExpertAndManager("", "", "", 1);//分享升级专家列表接口
            }
        });
        //加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request so the next page is asked for. Example: after
                // pages 1 and 2, this requests page 3, and a failure sets pageNo back to 2.
                pageNo = pageNo + 1;
                queryExpertAndManager(workExpertiseStr, expersTypeStr, provinceStr, pageNo);//分享升级专家列表接口

            }
        });
    }

    private void no() {
    }

    private void initView() {
        tvToolbar = findViewById(R.id.toolbar_title);
        ivOut = findViewById(R.id.iv_out);
        rvSelectExperts = findViewById(R.id.rv_select_experts);
        rvShareUpgrade = findViewById(R.id.rv_share_upgrade);
        pop = findViewById(R.id.pop);
        rvWorkExpertise = findViewById(R.id.rv_work_expertise);
        rvExpertsType = findViewById(R.id.rv_experts_type);
        rvProvince = findViewById(R.id.rv_province);
        tvCancel = findViewById(R.id.tv_cancel);
        tvSure = findViewById(R.id.tv_sure);
        refreshLayout = findViewById(R.id.refreshLayout);
        btnSubmit = findViewById(R.id.btn_submit);

        // setCompoundDrawables draws with the bounds already set on the drawable, so the bounds
        // are sized to its minimum size first.
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvToolbar.setCompoundDrawables(null, null, drawable, null);
        //判断页面是升级 or 分享
        if (TextUtils.equals(share_spgrade, "share")) {
            tvToolbar.setText(getString(R.string.share_query));
        } else {
            tvToolbar.setText(getString(R.string.upgrade_processing));
        }

        //已选专家列表
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSelectExperts.setLayoutManager(linearLayoutManager1);

        //分享升级专家列表
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        rvShareUpgrade.setLayoutManager(linearLayoutManager2);

        //工作专业
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvWorkExpertise.setLayoutManager(gridLayoutManager);

        //专家类型
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvExpertsType.setLayoutManager(gridLayoutManager1);

        //省份
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvProvince.setLayoutManager(gridLayoutManager2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_out:
                //退出
                finish();
                break;
            //筛选弹窗出现消失
            case R.id.toolbar_title:
                // isPop true means the panel is hidden; each tap on the title flips both the
                // visibility and the flag.
                if (isPop) {
                    pop.setVisibility(View.VISIBLE);
                    isPop = false;
                } else {
                    pop.setVisibility(View.GONE);
                    isPop = true;
                }
                break;
            //筛选弹窗消失
            case R.id.tv_cancel:
                no();
                // Hides the panel but keeps the select flags the user set; the filter strings keep
                // their last confirmed values until the next confirm.
                pop.setVisibility(View.GONE);
                isPop = true;
                break;
            case R.id.tv_sure:
                //筛选条件确定，筛选专家，然后清除集合
                provinceStr = "";
                workExpertiseStr = "";
                expersTypeStr = "";
                for (int i = 0; i < workExpertiseBeanList.size(); i++) {
                    if (workExpertiseBeanList.get(0).isSelect()) {
                        workExpertiseStr = "";
                    } else {
                        if (workExpertiseBeanList.get(i).isSelect()) {
                            workExpertiseStr = workExpertiseStr + workExpertiseBeanList.get(i).getCode() + ",";
                        }
                    }
                }
                for (int i = 0; i < expertsTypeList.size(); i++) {
                    if (expertsTypeList.get(0).isSelect()) {
                        expersTypeStr = "";
                    } else {
                        if (expertsTypeList.get(i).isSelect()) {
                            expersTypeStr = expersTypeStr + expertsTypeList.get(i).getCode() + ",";
                        }
                    }
                }
                for (int i = 0; i < provinceList.size(); i++) {
                    if (provinceList.get(0).isSelect()) {
                        provinceStr = "";
                    } else {
                        if (provinceList.get(i).isSelect()) {
                            provinceStr = provinceStr + provinceList.get(i).getCode() + ",";
                        }
                    }
                }

                // Only a string that got at least one code has a comma, so "" passes through
                // unchanged and the trim removes just the final comma.
                if (workExpertiseStr.contains(",")) {
                    workExpertiseStr = workExpertiseStr.substring(0, workExpertiseStr.length() - 1);
                }
                if (expersTypeStr.contains(",")) {
                    expersTypeStr = expersTypeStr.substring(0, expersTypeStr.length() - 1);
                }
                if (provinceStr.contains(",")) {
                    provinceStr = provinceStr.substring(0, provinceStr.length() - 1);
                }
                // Rows are cleared before the request because the success callback appends when
                // not refreshing. pageNo resets to 1 so a later load-more asks for page 2 of the
                // filtered result.
                shareAndUpgradeList.clear();
                pop.setVisibility(View.GONE);
                isPop = true;
                //请求网络
                pageNo = 1;
                queryExpertAndManager(workExpertiseStr, expersTypeStr, provinceStr, 1);
                no();
                break;
            //提交
            case R.id.btn_submit:
                //分享
                if (TextUtils.equals(share_spgrade, "share")) {
                    share();
                } else {
                    //升级
                    upgrade();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            //移除已选专家(点击“X”)
            case R.id.iv_delete_experts:
                // The name is read before removal so the matching rows can be unchecked
                // afterwards.
                String item = (String) adapter.getItem(position);
                // Removing by the same position from both lists relies on their index alignment.
                selectExpertsList.remove(position);
                selectAccountList.remove(position);
                selectExpertsAdapter.notifyDataSetChanged();
                //点“X”,刷新选中状态
                for (int i = 0; i < shareAndUpgradeList.size(); i++) {
                    ShareAndUpgradeBean shareAndUpgradeBean = shareAndUpgradeList.get(i);
                    if (TextUtils.equals(item, shareAndUpgradeBean.getName())) {
                        shareAndUpgradeBean.setSelect(false);
                        shareAndUpgradeAdapter.notifyDataSetChanged();
                    }
                }
                break;
            //选专家
            case R.id.iv_select:

                // Toggles the row. If unchecked, its name and account are appended and it is
                // marked; if checked, the first equal name and the first equal account are removed
                // (ArrayList.remove(Object)) and it is unmarked. Only that row is redrawn.
                ShareAndUpgradeBean shareAndUpgradeBean = (ShareAndUpgradeBean) adapter.getItem(position);
                if (shareAndUpgradeBean == null || shareAndUpgradeBean.isSelect() == false) {
                    selectExpertsList.add(shareAndUpgradeBean.getName());
                    selectAccountList.add(shareAndUpgradeBean.getAccount());
                    selectExpertsAdapter.notifyDataSetChanged();
                    shareAndUpgradeBean.setSelect(true);
                    //选中
                    shareAndUpgradeAdapter.notifyItemChanged(position);
                } else {
                    selectExpertsList.remove(shareAndUpgradeBean.getName());
                    selectAccountList.remove(shareAndUpgradeBean.getAccount());
                    selectExpertsAdapter.notifyDataSetChanged();
                    shareAndUpgradeBean.setSelect(false);
                    shareAndUpgradeAdapter.notifyItemChanged(position);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Adapter instance comparison picks which grid was tapped.
        if (adapter.equals(workExpertiseAdapter)) {
            // 切换点击项的选中状态，“全部”保持选中
            WorkExpertiseBean workExpertiseBean = (WorkExpertiseBean) adapter.getItem(position);
            // An unchecked entry becomes checked. A checked "全部" stays checked, and any other
            // checked entry is unchecked.
            if (workExpertiseBean != null && workExpertiseBean.isSelect() == false) {
                workExpertiseBean.setSelect(true);
                workExpertiseAdapter.notifyDataSetChanged();
            } else {
                if (workExpertiseBean != null) {
                    if (position == 0) workExpertiseBean.setSelect(true);
                    else if (position != 0) workExpertiseBean.setSelect(false);
                    workExpertiseAdapter.notifyDataSetChanged();
                }
            }
            //点击非全部回到全部，其余回到非全部
            if (position == 0) {
                // A tap on "全部" always leaves it as the only checked entry.
                for (int i = 1; i < workExpertiseBeanList.size(); i++) {
                    workExpertiseBeanList.get(i).setSelect(false);
                }
            } else if (workExpertiseBean.isSelect()) {
                // A non-"全部" entry was just checked, so "全部" is cleared; the loop repeats the same
                // step on each pass.
                for (int i = 0; i < workExpertiseBeanList.size(); i++) {
                    workExpertiseBeanList.get(0).setSelect(false);
                    workExpertiseAdapter.notifyDataSetChanged();
                }
            } else {
                // A non-"全部" entry was just unchecked. Each unchecked entry scanned sets "全部" on,
                // and the first checked one found clears it and stops, so "全部" ends checked
                // exactly when no other entry is.
                for (int i = 1; i < workExpertiseBeanList.size(); i++) {
                    if (workExpertiseBeanList.get(i).isSelect()) {
                        workExpertiseBeanList.get(0).setSelect(false);
                        workExpertiseAdapter.notifyDataSetChanged();
                        break;
                    } else {
                        workExpertiseBeanList.get(0).setSelect(true);
                        workExpertiseAdapter.notifyDataSetChanged();
                    }
                }
            }

        }
        // Same rule for the expert type grid.
        if (adapter.equals(expersTypeAdapter)) {
            // 切换点击项的选中状态，“全部”保持选中
            ExpertsTypeBean expertsTypeBean = (ExpertsTypeBean) adapter.getItem(position);
            if (expertsTypeBean != null && expertsTypeBean.isSelect() == false) {
                expertsTypeBean.setSelect(true);
                expersTypeAdapter.notifyDataSetChanged();
            } else {
                if (expertsTypeBean != null) {
                    if (position == 0) expertsTypeBean.setSelect(true);
                    else if (position != 0) expertsTypeBean.setSelect(false);
                    expersTypeAdapter.notifyDataSetChanged();
                }
            }
            //点击非全部回到全部，其余回到非全部
            if (position == 0) {
                for (int i = 1; i < expertsTypeList.size(); i++) {
                    expertsTypeList.get(i).setSelect(false);
                    expersTypeAdapter.notifyDataSetChanged();
                }
            } else if (expertsTypeBean.isSelect()) {
                for (int i = 0; i < expertsTypeList.size(); i++) {
                    expertsTypeList.get(0).setSelect(false);
                    expersTypeAdapter.notifyDataSetChanged();
                }
            } else {
                for (int i = 1; i < expertsTypeList.size(); i++) {
                    if (expertsTypeList.get(i).isSelect()) {
                        expertsTypeList.get(0).setSelect(false);
                        expersTypeAdapter.notifyDataSetChanged();
                        break;
                    } else {
                        expertsTypeList.get(0).setSelect(true);
                        expersTypeAdapter.notifyDataSetChanged();
                    }
                }
            }

        }
        // Same rule for the province grid, whose beans are ExpertsTypeBean.
        if (adapter.equals(provinceAdapter)) {
            // 切换点击项的选中状态，“全部”保持选中
            ExpertsTypeBean expertsTypeBean = (ExpertsTypeBean) adapter.getItem(position);
            if (expertsTypeBean != null && expertsTypeBean.isSelect() == false) {
                expertsTypeBean.setSelect(true);
                provinceAdapter.notifyDataSetChanged();
            } else {
                if (expertsTypeBean != null) {
                    if (position == 0) expertsTypeBean.setSelect(true);
                    else if (position != 0) expertsTypeBean.setSelect(false);
                    provinceAdapter.notifyDataSetChanged();
                }
            }
            //点击非全部回到全部，其余回到非全部
            if (position == 0) {
                for (int i = 1; i < provinceList.size(); i++) {
                    provinceList.get(i).setSelect(false);
                    provinceAdapter.notifyDataSetChanged();
                }
            } else if (expertsTypeBean.isSelect()) {
                for (int i = 0; i < provinceList.size(); i++) {
                    provinceList.get(0).setSelect(false);
                    provinceAdapter.notifyDataSetChanged();
                }

            } else {
                for (int i = 1; i < provinceList.size(); i++) {
                    if (provinceList.get(i).isSelect()) {
                        provinceList.get(0).setSelect(false);
                        provinceAdapter.notifyDataSetChanged();
                        break;
                    } else {
                        provinceList.get(0).setSelect(true);
                        provinceAdapter.notifyDataSetChanged();
                    }
                }
            }

        }

    }

    /**
     * 分享升级专家列表接口
     */
    private void queryExpertAndManager(String workExpertiseStr, String expersTypeStr, String province, int pageNumber) {
        // Fetches one page of ten experts for applyCode with the given filter code strings. The
        // anonymous TypeToken subclass records the generic response type and is passed to the
        // callback's constructor.
        TypeToken type = new TypeToken<ShareAndUpgrdeListBean>() {
        };
        RequestBuilder.with(this)
                .URL("https://expert-service.example:8081/api/qingqi/expertstation/queryExpertAndManagerListForExpert")
                .para("token", token)
                .para("applyCode", applyCode)
                .para("expertType", expersTypeStr)
                .para("expertise", workExpertiseStr)
                .para("province", province)
                .para("page_number", pageNumber)
                .para("page_size", 10)
                .onSuccess(new CommonCallback<ShareAndUpgrdeListBean>(type) {
                    @Override
                    public void onSuccess(ShareAndUpgrdeListBean data, CommonMessage message, String extra) {
                        if (data != null) {
                            List<ShareAndUpgradeBean> list = data.getList();
                            // Each incoming row is re-marked from selectAccountList, so an account
                            // picked earlier shows checked when it appears again on a later page
                            // or under another filter.
                            for (ShareAndUpgradeBean bean : list) {
                                bean.setSelect(selectAccountList.contains(bean.getAccount()));
                            }
                            // During pull-to-refresh the page replaces the rows and pageNo becomes
                            // 1. In any other state (first load, load-more, filter confirm that
                            // already cleared the list) it is appended.
                            if (refreshLayout.getState() == RefreshState.Refreshing) {
                                shareAndUpgradeList.clear();
                                pageNo = 1;
                                shareAndUpgradeList.addAll(list);
                                shareAndUpgradeAdapter.notifyDataSetChanged();
                            } else {
                                shareAndUpgradeList.addAll(list);
                                shareAndUpgradeAdapter.notifyDataSetChanged();
                            }
                            // When the page just loaded equals page_total, load-more is shut off;
                            // otherwise it is re-enabled. Example: page_total 3 and pageNo 3 shows
                            // the no-more-data footer.
                            if (pageNo == data.getPage_total()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.resetNoMoreData();
                            }
                            // Both indicators are finished whichever action started the request.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public boolean onFailure(int code, Exception e, CommonMessage message, String extra) {
                        // Only a failed load-more undoes the increment from onLoadMore; refresh
                        // and filter requests leave pageNo as it is.
                        if (refreshLayout.getState() == RefreshState.Loading) {
                            pageNo = pageNo - 1;
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        ToastUtils.showToastSafe(message.message);
                        return true;
                    }
                }).excute();
    }

    /**
     * 专家类型
     */
    private void queryExpertType() {
        // Loads the expert type options. Each flag is forced to false so only the local "全部"
        // starts checked, and the options are appended after index 0.
        TypeToken type = new TypeToken<List<ExpertsTypeBean>>() {
        };
        RequestBuilder.with(this)
                .URL("https://expert-service.example:8081/api/qingqi/expertstation/queryExpertTypeList")
                .para("token", token)
                .onSuccess(new CommonCallback<List<ExpertsTypeBean>>(type) {
                    @Override
                    public void onSuccess(List<ExpertsTypeBean> data, CommonMessage message, String extra) {
                        if (data != null) {
                            for (int i = 0; i < data.size(); i++) {
                                data.get(i).setSelect(false);
                            }
                            expertsTypeList.addAll(data);
                            expersTypeAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public boolean onFailure(int code, Exception e, CommonMessage message, String extra) {
                        return true;
                    }
                }).excute();
    }

    /**
     * 请求省份接口
     */
    private void queryProvince() {
        // Loads the province options the same way: flags cleared, then appended after the local
        // "全部" entry.
        TypeToken type = new TypeToken<List<ExpertsTypeBean>>() {
        };
        RequestBuilder.with(this)
                .URL("https://expert-service.example:8081/api/qingqi/expertstation/queryProvinceList")
                .para("token", token)
                .onSuccess(new CommonCallback<List<ExpertsTypeBean>>(type) {
                    @Override
                    public void onSuccess(List<ExpertsTypeBean> data, CommonMessage message, String extra) {
                        if (data != null) {
                            for (int i = 0; i < data.size(); i++) {
                                data.get(i).setSelect(false);
                            }
                            provinceList.addAll(data);
                            provinceAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public boolean onFailure(int code, Exception e, CommonMessage message, String extra) {
                        return true;
                    }
                }).excute();
    }

    /**
     * 请求业务专业接口
     */
    private void queryExpertise() {
        // Loads the business expertise options the same way, into the list the first grid shows.
        TypeToken type = new TypeToken<List<WorkExpertiseBean>>() {
        };
        RequestBuilder.with(this)
                .URL("https://expert-service.example:8081/api/qingqi/expertstation/queryBusinessExpertiseList")
                .para("token", token)
                .onSuccess(new CommonCallback<List<WorkExpertiseBean>>(type) {
                    @Override
                    public void onSuccess(List<WorkExpertiseBean> data, CommonMessage message, String extra) {
                        if (data != null) {
                            for (int i = 0; i < data.size(); i++) {
                                data.get(i).setSelect(false);
                            }
                            workExpertiseBeanList.addAll(data);
                            workExpertiseAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public boolean onFailure(int code, Exception e, CommonMessage message, String extra) {
                        return true;
                    }
                }).excute();
    }

    /**
     * 升级处理
     */
    private void upgrade() {
        // Sends applyCode, token and the picked accounts as a Gson JSON body to the upgrade
        // endpoint; here the token goes in the body, not as a parameter.
        UpdataShare updataShare = new UpdataShare();
        updataShare.setApplyCode(applyCode);
        updataShare.setToken(token);
        updataShare.setExpertList(selectAccountList);
        Gson gson = new Gson();
        String jsonParams = gson.toJson(updataShare);
        RequestBuilder.with(this)
                .URL("https://expert-service.example:8081/api/qingqi/expertstation/expert/techSupportApply/upgrade")
                .body(jsonParams)
                .onSuccess(new CommonCallback() {
                    @Override
                    public void onSuccess(Object data, CommonMessage message, String extra) {
                            ToastUtils.showShort("升级处理成功");
                            // Asks ActManager to finish any open TechnicalInformationActivity,
                            // then opens a new one for the same applyCode with type "DOING",
                            // closes this screen, and posts a MessageEvent tagged "MINE" for
                            // EventBus subscribers.
                            ActManager.getActManager().finishActivity(TechnicalInformationActivity.class);
                            Intent intent = new Intent(ShareAndUpgradeActivity.this.getActivity(), TechnicalInformationActivity.class);
                            intent.putExtra("applyCode", applyCode);
                            intent.putExtra("type", "DOING");
                            startActivity(intent);
                            finish();
                            //更新状态页面eventbus
                            EventBus.getDefault().post(new MessageEvent("", "MINE"));
                    }

                    @Override
                    public boolean onFailure(int code, Exception e, CommonMessage message, String extra) {
                        // The server message is shown, and the picks stay so the user can submit
                        // again.
                        ToastUtils.showToastSafe(message.message);
                        return true;
                    }
                }).excute();
    }

    /**
     * 分享查询
     */
    private void share() {
        // Same body as upgrade but sent to the share endpoint. On success it only closes this
        // screen and posts the "MINE" event, with no navigation.
        UpdataShare updataShare = new UpdataShare();
        updataShare.setApplyCode(applyCode);
        updataShare.setToken(token);
        updataShare.setExpertList(selectAccountList);
        Gson gson = new Gson();
        String jsonParams = gson.toJson(updataShare);
        RequestBuilder.with(this)
                .URL("https://expert-service.example:8081/api/qingqi/expertstation/expert/techSupportApply/share")
                .body(jsonParams)
                .onSuccess(new CommonCallback() {
                    @Override
                    public void onSuccess(Object data, CommonMessage message, String extra) {
                        ToastUtils.showShort("分享查询成功");
                        finish();
                        EventBus.getDefault().post(new MessageEvent("", "MINE"));
                    }

                    @Override
                    public boolean onFailure(int code, Exception e, CommonMessage message, String extra) {
                        ToastUtils.showToastSafe(message.message);
                        return true;
                    }
                }).excute();
    }
}
