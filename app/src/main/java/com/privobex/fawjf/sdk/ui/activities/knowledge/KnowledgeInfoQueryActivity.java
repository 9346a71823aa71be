/*
 * Registered as the "knowledge_query" route; hosts a KnowledgeInfoQueryFragment, which reads its
 * type and title from this activity's router parameters.
 */
package com.privobex.fawjf.sdk.ui.activities.knowledge;

import androidx.fragment.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.privobex.fawjf.sdk.framework.mvp.view.knowledge.KnowledgeInfoQueryFragment;

/** The knowledge base's DTC / symptom and scheme query form. */
@RouterName("knowledge_query")
public class KnowledgeInfoQueryActivity extends DefaultFragmentActivity {

    @Override
    protected Fragment onProvideFragment() {
        return new KnowledgeInfoQueryFragment();
    }
}
