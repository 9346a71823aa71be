/*
 * Starting and rebuilding a hosted fragment both go through the intent. show stores the fragment
 * class name and arguments as extras, and onProvideFragment reads them back to create and
 * configure the fragment.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;

/** Shows a fragment given by class (and its arguments) in a screen of its own. */
public class FragmentContainerActivity extends DefaultFragmentActivity {
    private static final String EXTRA_FRAGMENT = "fragment";
    private static final String EXTRA_ARGUMENTS = "arguments";

    public static void show(Context context, Class<? extends Fragment> fragmentClass, Bundle arguments) {
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        intent.putExtra(EXTRA_ARGUMENTS, arguments);
        context.startActivity(intent);
    }

    @Override
    protected Fragment onProvideFragment() {
        // FragmentFactory instantiates by class name, so the fragment class needs a public
        // no-argument constructor; its arguments come only from the bundle extra.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
        fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGUMENTS));
        return fragment;
    }
}
