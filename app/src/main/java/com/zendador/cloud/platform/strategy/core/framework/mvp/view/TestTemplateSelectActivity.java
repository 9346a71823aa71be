package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;

/** Shows a parameter template panel to pick a template from; the panel is handed over by the caller. */
public class TestTemplateSelectActivity extends DefaultFragmentActivity {
    private static DefaultTestTemplateFragment pending;

    public static void showTestTemplateSelector(Fragment caller, DefaultTestTemplateFragment fragment) {
        pending = fragment;
        caller.startActivity(new Intent(caller.requireContext(), TestTemplateSelectActivity.class));
    }

    @Override
    protected Fragment onProvideFragment() {
        DefaultTestTemplateFragment fragment = pending;
        pending = null;
        return fragment;
    }
}
