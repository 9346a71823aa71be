/*
 * Registers the "repository$item_detail" route and fills the activity with a new
 * RepositoryNewItemDetailFragment each time DefaultFragmentActivity asks for its content. No route
 * parameters are read here.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.ui.actvities;

import androidx.fragment.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.modules.repository.mvp.view.RepositoryNewItemDetailFragment;

/** Hosts the detail of the knowledge item last clicked. */
@RouterName("repository$item_detail")
public class DefaultRepositoryItemDetailActivity extends DefaultFragmentActivity {

    @Override
    protected Fragment onProvideFragment() {
        return new RepositoryNewItemDetailFragment();
    }
}
