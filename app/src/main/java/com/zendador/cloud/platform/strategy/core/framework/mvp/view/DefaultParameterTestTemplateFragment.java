package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.os.Bundle;
import android.widget.EditText;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.api.domain.ParameterTemplateCategory;
import com.zendador.cloud.platform.strategy.core.framework.event.TestTemplateParameterEvent;

/**
 * The parameter template panel of the parameter test, as opened to create a template: a name, and "save" posts
 * createTemplate, which saves the ticked parameters and curves under that name.
 */
public class DefaultParameterTestTemplateFragment extends DefaultTestTemplateFragment {
    public DefaultParameterTestTemplateFragment() {
        setCategory(ParameterTemplateCategory.ParameterTest);
    }

    @Override
    protected int onBindLayoutId() {
        return R.layout.fragment_parameter_test_template_create;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        EditText name = getCreatedView().findViewById(R.id.test_template_name);
        getCreatedView().findViewById(R.id.test_template_save).setOnClickListener(v -> {
            TestTemplateParameterEvent.createTemplate().post(name.getText().toString().trim());
            requireActivity().finish();
        });
    }
}
