/*
 * Hosts the offline EOL rewrite screen, opened through the router name
 * detection$rewrite$eol_offline. The base class adds the returned DefaultEolRewriteOfflineFragment
 * to its container on first creation only.
 */
package com.zendador.cloud.platform.strategy.core.framework.activities;

import androidx.fragment.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultEolRewriteOfflineFragment;

/** The offline EOL rewrite screen. */
@RouterName("detection$rewrite$eol_offline")
public class DefaultEolRewriteOfflineActivity extends DefaultFragmentActivity {
    @Override
    protected Fragment onProvideFragment() {
        return new DefaultEolRewriteOfflineFragment();
    }
}
