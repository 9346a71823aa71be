/*
 * Lists knowledge-base DTC entries (type 3) or repair schemes (type 4) in pages of queryNum items,
 * querying through the presenter and receiving pages back in showDtcInfos or showSchemeInfos. The
 * refresh, load-more and search handlers start queries and share pageNum and hasMore with the
 * callbacks that place results: page 0 replaces the adapter data, and later pages append to it.
 * Tapping an item routes to the DTC detail screen with isDtcAux false, or to the scheme detail
 * screen.
 */
package com.privobex.fawjf.sdk.framework.mvp.view.knowledge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bless.router.Router;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.kit.widget.search.SearchView;
import com.zendador.cloud.platform.strategy.core.ui.base.BaseRefreshFragment;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.domain.KnowledgeDtcEntity;
import com.privobex.fawjf.sdk.domain.KnowledgeMenuEntity;
import com.privobex.fawjf.sdk.domain.KnowledgeSchemeEntity;
import com.privobex.fawjf.sdk.framework.datamodel.KnowledgeDataModel;
import com.privobex.fawjf.sdk.framework.mvp.function.IKnowledgeRepositoryFunction;
import com.privobex.fawjf.sdk.framework.mvp.presenter.KnowledgeRepositoryPresenterImpl;
import com.privobex.fawjf.sdk.ui.adapters.knowledge.KnowledgeDtcInfoAdapter;
import com.privobex.fawjf.sdk.ui.adapters.knowledge.KnowledgeSchemeAdapter;

import java.util.List;

/**
 * 知识库信息列表界面
 */
@RequiresPresenter(KnowledgeRepositoryPresenterImpl.class)
public class KnowledgeInfoListFragment extends BaseRefreshFragment<KnowledgeRepositoryPresenterImpl, KnowledgeDataModel>
        implements IKnowledgeRepositoryFunction.View {

    /**
     * Passed unchanged to queryScheme and used nowhere else.
     */
    @RouterParam(value = "queryType")
    protected int queryType = 0;

    /**
     * Selects the list: 3 for DTCs and 4 for schemes; any other value starts no query.
     */
    @RouterParam(value = "type")
    protected int type;

    @RouterParam(value = "title")
    protected String title;

    @RouterParam(value = "content")
    protected String content;

    @RouterParam(value = "scheme")
    protected String scheme;

    protected SearchView searchView;
    /**
     * Set from the search box; while it is empty, query falls back to the route's content or
     * scheme.
     */
    protected String keyword;

    protected RecyclerView recyclerView;
    protected LinearLayout tipsLayout;

    protected KnowledgeDtcInfoAdapter dtcInfoAdapter;
    protected KnowledgeSchemeAdapter schemeAdapter;

    /**
     * Page size, and also the total a first page must exceed before load more is offered.
     */
    public final int queryNum = 10;
    /**
     * Page of the query in flight; the result callbacks read it to choose between replacing and
     * appending, so it is set before query is called.
     */
    protected volatile int pageNum = 0;
    /**
     * Recomputed from each result's total; the load-more handler queries only while it is true.
     */
    protected boolean hasMore = true;

    public KnowledgeInfoListFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Router.inject(gainActivity(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        if (TextUtils.isEmpty(title)) {
            titleBar.setTitle(R.string.knowledge_menu);
        } else {
            titleBar.setTitle(title);
        }
        titleBar.setTitleGravity(TitleBar.TitleGravity.CENTER);
    }

    @Override
    protected void initRefreshLayout() {
        // Load more stays off until a first page reports more than queryNum items in total.
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setEnableLoadMore(false);
            mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
                // When hasMore is false, the handler shows a toast and ends the load-more state
                // without querying.
                if (hasMore) query(++pageNum);
                else {
                    getUiHelper().showToast("已全部加载完成了！");
                    refreshLayout.finishLoadMore();
                }
            });
            mSmartRefreshLayout.setEnableRefresh(true);
            // Pull-to-refresh restarts at page 0, so its result replaces the list.
            mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
                pageNum = 0;
                query(pageNum);
            });
        }
    }

    @Override
    protected void onDisplay() {
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_knowledge_info_list;
    }

    @Override
    protected void onContentLayout(View view) {
        searchView = view.findViewById(R.id.search_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        tipsLayout = view.findViewById(R.id.not_support_tips);

        recyclerView.setPadding(0, 0, 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));

        TextView emptyText = view.findViewById(R.id.tv_not_support_tips);

        // Progress is shown before the first query and dismissed when a result reaches either show
        // callback.
        getUiHelper().showProgress();
        if (type == 3){
            emptyText.setText(R.string.knowledge_info_dtc_not_data_tips);
            searchView.setHint(R.string.knowledge_info_dtc_tips);
            // The first page uses the route content directly, since no keyword exists yet.
            getPresenter().queryDtc(0, queryNum, this.content);
        } else if (type == 4){
            emptyText.setText(R.string.knowledge_info_scheme_not_data_tips);
            searchView.setHint(R.string.knowledge_info_scheme_tips);
            getPresenter().queryScheme(0, queryNum, this.queryType, this.content, this.scheme);
        }
        // A search resets to page 0, so its results replace the list rather than being appended.
        searchView.setOnSearchClickListener(v -> {
            this.keyword = searchView.getText().toString().trim();
            pageNum = 0;
            query(pageNum);
        });
    }

    protected void query(int page) {
        getUiHelper().showProgress();
        if (type == 3) {
            // An empty keyword falls back to the route value; for schemes the keyword takes the
            // scheme argument's place, while content is still sent as it is.
            getPresenter().queryDtc(page, queryNum, TextUtils.isEmpty(keyword) ? this.content : keyword);
        } else if (type == 4) {
            getPresenter().queryScheme(page, queryNum, this.queryType, this.content, TextUtils.isEmpty(keyword) ? this.scheme : keyword);
        }
    }

    @Override
    public void showMenus(List<KnowledgeMenuEntity> entityList) {

    }

    @Override
    public void showDtcInfos(List<KnowledgeDtcEntity> entityList, int totalNum) {
        // The adapter and its click listener are made once, on the first result, and reused for
        // later pages.
        if (dtcInfoAdapter == null) {
            dtcInfoAdapter = new KnowledgeDtcInfoAdapter();
            dtcInfoAdapter.setOnItemClickListener((entity, index) -> {
                if (entity == null) return;
                // The detail screen gets isDtcAux false and the entry's content, so it requests
                // the code's details only when that content is empty; the ECU type may carry the
                // type in parentheses.
                RouterWrapper.newBuilder(this)
                        .setRouterName("knowledge_dtc_detail")
                        .setParams(RouterWrapper.ParameterBuilder.create()
                                .addParam("isDtcAux", false)
                                .addParam("detailTitle", this.title)
                                .addParam("code", entity.getDtcCode())
                                .addParam("type", entity.getEcuType())
                                .addParam("ecuModel", entity.getEcuModel())
                                .addParam("content", entity.getDtcContent())
                                .addParam("ecuCode", entity.getEcuCode()).build())
                        .build().start();
            });
            recyclerView.setAdapter(dtcInfoAdapter);
        }
        // A first page replaces the data, ends the refresh and shows the tips view when it is
        // empty; load more is enabled only when the total exceeds one page, so a total of 25
        // enables it because 25 > 10.
        if (pageNum == 0) {
            dtcInfoAdapter.setData(entityList);
            mSmartRefreshLayout.finishRefresh();
            updateLayout(entityList == null || entityList.size() == 0);
            mSmartRefreshLayout.setEnableLoadMore(this.hasMore = totalNum > queryNum);
        } else {
            // For later pages hasMore compares the total with the pageNum + 1 pages shown so far,
            // e.g. page 1 with total 25 gives 25 > 20, which is true.
            this.hasMore = totalNum > ((pageNum + 1) * queryNum);
            dtcInfoAdapter.addMenus(entityList);
            mSmartRefreshLayout.finishLoadMore();
        }
        getUiHelper().dismissProgress();
    }

    @Override
    public void showSchemeInfos(List<KnowledgeSchemeEntity> entityList, int totalNum) {
        if (schemeAdapter == null) {
            schemeAdapter = new KnowledgeSchemeAdapter();
            schemeAdapter.setOnItemClickListener((entity, index) -> {
                if (entity == null) return;
                // The scheme detail route carries the list title, the scheme's name as content,
                // and its URL.
                RouterWrapper.newBuilder(this)
                        .setRouterName("knowledge_scheme_detail")
                        .setParams(RouterWrapper.ParameterBuilder.create()
                                .addParam("title", this.title)
                                .addParam("content", entity.getName())
                                .addParam("url", entity.getUrl()).build())
                        .build()
                        .start();
            });
            recyclerView.setAdapter(schemeAdapter);
        }
        if (pageNum == 0) {
            schemeAdapter.setData(entityList);
            mSmartRefreshLayout.finishRefresh();
            updateLayout(entityList == null || entityList.size() == 0);
            mSmartRefreshLayout.setEnableLoadMore(this.hasMore = totalNum > queryNum);
        } else {
            // Same rule as for DTCs: after page 2 with a total of 30, 30 > 30 is false, so later
            // load-more attempts only show the toast.
            this.hasMore = totalNum > ((pageNum + 1) * queryNum);
            schemeAdapter.addMenus(entityList);
            mSmartRefreshLayout.finishLoadMore();
        }
        getUiHelper().dismissProgress();
    }

    /**
     * Toggles between the tips view and the list, leaving exactly one of them visible.
     */
    protected void updateLayout(boolean isEmpty) {
        tipsLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }
}
