/*
 * Shows a query form for one knowledge type and, on query, routes to "knowledge_list" carrying the
 * form's inputs. The type and title come from the launching activity's router parameters, and the
 * type also shapes the view holder that builds the form. Nothing is loaded on display; the screen
 * only forwards what the user entered.
 */
package com.privobex.fawjf.sdk.framework.mvp.view.knowledge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bless.router.Router;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultPresenter;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.framework.mvp.holder.knowledge.KnowledgeInfoQueryViewHolder;

/** The query form of a knowledge menu: its query opens the matching list (knowledge_list) of the same type. */
@RequiresPresenter(DefaultPresenter.Default.class)
public class KnowledgeInfoQueryFragment extends DefaultTitleBarFragment<DefaultPresenter.Default, DataModel> {

    @RouterParam("type")
    protected int type;
    @RouterParam("title")
    protected String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before the base onCreate, so type and title already hold the router
        // values when the base class's setup runs.
        Router.inject(gainActivity(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // An empty or null title falls back to the generic knowledge menu label.
        titleBar.setTitle(TextUtils.isEmpty(title) ? getString(R.string.knowledge_menu) : title);
        titleBar.setTitleGravity(TitleBar.TitleGravity.CENTER);
    }

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_knowledge_info_query;
    }

    @Override
    protected void onContentLayoutCreated(View view) {
        KnowledgeInfoQueryViewHolder holder = new KnowledgeInfoQueryViewHolder(view, type);
        // Query type, DTC text and scheme text are read from the holder at tap time, so the list
        // receives what the form shows then; title and type pass through unchanged.
        holder.queryButton.setOnClickListener(v -> RouterWrapper.newBuilder(this)
                .setRouterName("knowledge_list")
                .setParams(RouterWrapper.ParameterBuilder.create()
                        .addParam("title", title)
                        .addParam("type", type)
                        .addParam("queryType", holder.getQueryType())
                        .addParam("content", holder.getDtcText())
                        .addParam("scheme", holder.getSchemeText()).build())
                .build().start());
    }

    @Override
    protected void onDisplay() {
    }
}
