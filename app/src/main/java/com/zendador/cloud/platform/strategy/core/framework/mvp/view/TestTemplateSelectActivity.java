/*
 * Hands the caller's panel to the list through a static field rather than the intent.
 * showTestTemplateSelector stores the panel and starts the activity, and onProvideFragment takes
 * it once to choose the category for the list fragment. The list loads templates from the local
 * table when its view is created, then posts the picked one as an event and finishes.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.zendador.cloud.platform.strategy.core.business.api.domain.ParameterTemplateCategory;
import com.zendador.cloud.platform.strategy.core.dao.ParameterTemplateTableDao;
import com.zendador.cloud.platform.strategy.core.domain.ParameterTemplateItemEntity;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.framework.event.TestTemplateParameterEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the saved parameter templates of the category of the panel handed over by the caller; a pick posts
 * selectTemplate, which ticks the template's parameters and curves on the open panels, and closes the list.
 */
public class TestTemplateSelectActivity extends DefaultFragmentActivity {
    /**
     * Set just before the activity starts and cleared on first read, so a later launch or a
     * recreated activity sees null and falls back to the ParameterTest category.
     */
    private static DefaultTestTemplateFragment pending;

    public static void showTestTemplateSelector(Fragment caller, DefaultTestTemplateFragment fragment) {
        pending = fragment;
        caller.startActivity(new Intent(caller.requireContext(), TestTemplateSelectActivity.class));
    }

    @Override
    protected Fragment onProvideFragment() {
        DefaultTestTemplateFragment fragment = pending;
        pending = null;
        Bundle arguments = new Bundle();
        arguments.putSerializable(TemplateList.CATEGORY, fragment == null ? ParameterTemplateCategory.ParameterTest : fragment.getCategory());
        TemplateList list = new TemplateList();
        list.setArguments(arguments);
        return list;
    }

    /** The saved templates, by name. */
    public static class TemplateList extends ListFragment {
        static final String CATEGORY = "category";
        /**
         * Kept in the same order as the adapter's names, so a list position indexes straight into
         * it.
         */
        private List<ParameterTemplateItemEntity> templates;

        @Override
        public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            templates = ParameterTemplateTableDao.get()
                    .queryLocalParameterTemplates((ParameterTemplateCategory) requireArguments().getSerializable(CATEGORY));
            List<String> names = new ArrayList<>();
            for (ParameterTemplateItemEntity template : templates) {
                names.add(template.templateName);
            }
            setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        }

        @Override
        public void onListItemClick(@NonNull ListView list, @NonNull View view, int position, long id) {
            // The position comes from the adapter built from templates in the same order, so the
            // third row maps to templates.get(2).
            TestTemplateParameterEvent.selectTemplate().post(templates.get(position));
            requireActivity().finish();
        }
    }
}
