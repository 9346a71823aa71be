/*
 * Hosts the repository home page fragment under the router name "repository$home_page". The
 * fragment is created once and reused, and it decides whether back navigation may leave the
 * activity.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.ui.actvities;

import androidx.fragment.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.modules.repository.mvp.view.RepositoryNewHomePageFragment;

@RouterName("repository$home_page")
public class DefaultRepositoryHomePageActivity extends DefaultFragmentActivity {

    protected RepositoryNewHomePageFragment fragment;

    @Override
    protected Fragment onProvideFragment() {
        // Created lazily and cached, so repeated calls return the same instance.
        if (fragment == null) {
            fragment = new RepositoryNewHomePageFragment();
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // Back only proceeds when the fragment returns true; if the fragment was never created,
        // back presses are ignored.
        if (fragment != null && fragment.isBackPressed()) {
            super.onBackPressed();
        }
    }
}
