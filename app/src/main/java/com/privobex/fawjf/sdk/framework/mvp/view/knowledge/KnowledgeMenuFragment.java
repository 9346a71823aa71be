/*
 * Shows the knowledge-base menu as a three-column grid and routes each tapped entry to a list,
 * query or web-book screen. The router fills isHome, userId and vin before super.onCreate, so they
 * are set by the time a tap builds a web-book URL from them. Once the layout exists, the fragment
 * shows progress and asks the presenter to load menus. The presenter answers through showMenus,
 * which fills the adapter, hides the progress and swaps between the grid and a no-data tip. The
 * DTC and scheme callbacks of the shared view contract do nothing here.
 */
package com.privobex.fawjf.sdk.framework.mvp.view.knowledge;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bless.router.Router;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.domain.KnowledgeDtcEntity;
import com.privobex.fawjf.sdk.domain.KnowledgeMenuEntity;
import com.privobex.fawjf.sdk.domain.KnowledgeSchemeEntity;
import com.privobex.fawjf.sdk.framework.datamodel.KnowledgeDataModel;
import com.privobex.fawjf.sdk.framework.mvp.function.IKnowledgeRepositoryFunction;
import com.privobex.fawjf.sdk.framework.mvp.presenter.KnowledgeRepositoryPresenterImpl;
import com.privobex.fawjf.sdk.ui.adapters.knowledge.KnowledgeMenuAdapter;

import java.util.List;

@RequiresPresenter(KnowledgeRepositoryPresenterImpl.class)
public class KnowledgeMenuFragment extends DefaultTitleBarFragment<KnowledgeRepositoryPresenterImpl, KnowledgeDataModel>
        implements IKnowledgeRepositoryFunction.View {

    /**
     * Passed unchanged into each entry's getUrl together with vin and userId; it stays 0 when the
     * route does not supply it.
     */
    @RouterParam("isHome")
    protected int isHome = 0;
    @RouterParam("userId")
    protected String userId;
    @RouterParam("vin")
    protected String vin;

    protected RecyclerView recyclerView;
    protected LinearLayout tipsLayout;
    protected KnowledgeMenuAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the router fields are already set when later
        // callbacks such as the item click read them.
        Router.inject(gainActivity(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.knowledge_menu);
        titleBar.setTitleGravity(TitleBar.TitleGravity.CENTER);
    }

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_default_recycler_view;
    }

    @Override
    protected void onContentLayoutCreated(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        tipsLayout = view.findViewById(R.id.not_support_tips);

        // The adapter and click handling are set up only when the layout has this id; the menu
        // load below still starts either way.
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
            recyclerView.setAdapter(mAdapter = new KnowledgeMenuAdapter());
            mAdapter.setOnItemClickListener((data, index) -> {
                if (data == null) {
                    return;
                }

                // An entry index of 0 is treated as unset and replaced by the 1-based grid
                // position, e.g. the third cell (index 2) becomes type 3 and opens knowledge_list.
                int entityIndex = data.getIndex();
                if (entityIndex == 0) {
                    entityIndex = index + 1;
                }

                String routerName;

                RouterWrapper.ParameterBuilder paramMap = RouterWrapper.ParameterBuilder.create()
                        .addParam("title", data.getName())
                        .addParam("type", entityIndex);
                // Type 3 opens the list screen and type 4 the query screen; every other type, such
                // as 1, 2 or 5, opens the web book and is the only case that carries a url
                // parameter.
                switch (entityIndex) {
                    case 3: {
                        routerName = "knowledge_list";
                        break;
                    }
                    case 4: {
                        routerName = "knowledge_query";
                        break;
                    }
                    default: {
                        routerName = "knowledge_web_book";
                        String url = data.getUrl(KnowledgeMenuFragment.this.isHome, KnowledgeMenuFragment.this.vin, KnowledgeMenuFragment.this.userId);
                        paramMap.addParam("url", url);
                        break;
                    }
                }

                // Title, type and, for web books, the url travel as route parameters to the target
                // screen.
                RouterWrapper.newBuilder(this)
                        .setParams(paramMap.build())
                        .setRouterName(routerName)
                        .build()
                        .start();
            });
        }

        // The progress shown here is dismissed in showMenus when the presenter returns the menus.
        getUiHelper().showProgress();
        getPresenter().loadMenus();
    }

    @Override
    protected void onDisplay() {

    }

    @Override
    public void showMenus(List<KnowledgeMenuEntity> data) {
        mAdapter.setData(data);
        getUiHelper().dismissProgress();

        // A null or empty list hides the grid and shows the no-data text in the tip layout; any
        // entry shows the grid and hides the tip.
        if (tipsLayout != null) {
            if (data != null && data.size() != 0) {
                recyclerView.setVisibility(View.VISIBLE);
                tipsLayout.setVisibility(View.GONE);
            } else {
                ((TextView) tipsLayout.findViewById(R.id.tv_not_support_tips)).setText(R.string.knowledge_info_not_data_tips);
                tipsLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showDtcInfos(List<KnowledgeDtcEntity> data, int count) {

    }

    @Override
    public void showSchemeInfos(List<KnowledgeSchemeEntity> data, int count) {

    }
}
