/*
 * Registered as the "knowledge_home" route; hosts a new KnowledgeMenuFragment as the base
 * activity's only content.
 */
package com.privobex.fawjf.sdk.ui.activities.knowledge;

import androidx.fragment.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.privobex.fawjf.sdk.framework.mvp.view.knowledge.KnowledgeMenuFragment;

/** The knowledge base menu (the SDK's knowledge home). */
@RouterName("knowledge_home")
public class KnowledgeMenuActivity extends DefaultFragmentActivity {

    @Override
    protected Fragment onProvideFragment() {
        return new KnowledgeMenuFragment();
    }
}
