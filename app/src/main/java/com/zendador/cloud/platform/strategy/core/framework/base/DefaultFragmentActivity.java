/*
 * Base class for screens that host one fragment. It inflates a layout that holds a container and
 * fills that container with the fragment the subclass returns from onProvideFragment.
 */
package com.zendador.cloud.platform.strategy.core.framework.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.kit.base.view.BaseActivity;

/** An activity that shows the single fragment onProvideFragment gives. */
public abstract class DefaultFragmentActivity extends BaseActivity<DefaultPresenter.Default> {

    protected abstract Fragment onProvideFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_fragment);
        // After a configuration change, the fragment manager restores the earlier fragment into
        // the container. This check then skips adding a second one, so onProvideFragment runs only
        // while the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.default_fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.default_fragment_container, onProvideFragment())
                    .commit();
        }
    }
}
