/*
 * Registered under the "knowledge_list" route and hosting a KnowledgeInfoListFragment, so it is
 * the target of the query form's query.
 */
package com.privobex.fawjf.sdk.ui.activities.knowledge;

import androidx.fragment.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.privobex.fawjf.sdk.framework.mvp.view.knowledge.KnowledgeInfoListFragment;

/** The knowledge base's DTC or scheme list. */
@RouterName("knowledge_list")
public class KnowledgeInfoListActivity extends DefaultFragmentActivity {

    @Override
    protected Fragment onProvideFragment() {
        return new KnowledgeInfoListFragment();
    }
}
