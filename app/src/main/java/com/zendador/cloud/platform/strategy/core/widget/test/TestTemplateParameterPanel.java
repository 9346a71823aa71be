/*
 * Builds its views in code: a search field, a spinner of work conditions that stays hidden until
 * some exist, a text showing the chosen condition's ranges, and a parameter list filling the rest
 * of the height. listParameters loads the parameters on an io thread and fills allItems on the
 * main thread. search and filtrateParameters only pick subsets of allItems for Rows to show. A
 * tick updates the id lists on the injected controller's data model, rebuilds the selected items
 * from allItems and posts a CurveChartTestEvent, then informs the controller; templates save and
 * restore the same id lists.
 */
package com.zendador.cloud.platform.strategy.core.widget.test;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.domain.ParameterTemplateCategory;
import com.zendador.cloud.platform.strategy.core.config.WorkConditionOption;
import com.zendador.cloud.platform.strategy.core.dao.ParameterTemplateTableDao;
import com.zendador.cloud.platform.strategy.core.domain.ParameterTemplateItemEntity;
import com.zendador.cloud.platform.strategy.core.domain.model.ParameterItemModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiTestTemplateController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.TestTemplateDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.CurveChartTestEvent;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.work.condition.WorkConditionEntity;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.work.condition.WorkConditionRangeEntity;
import com.zendador.sdk.knife.annotation.inject.ControllerInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The parameter template panel: search, the work conditions and their ranges, and the parameter list, each row
 * with a "test" and a "curve" tick. The chosen parameters live in "testTemplateController"'s model.
 */
public class TestTemplateParameterPanel extends LinearLayout {

    /**
     * Created in the constructor; model() and controller() go through it on every call.
     */
    private final Presenter presenter;
    private final EditText searchText;
    private final Spinner workConditions;
    private final TextView workConditionRanges;
    private final ListView parameterList;
    private final Rows rows = new Rows();
    /**
     * The full list last shown. search, filtrateParameters, onSelectedAll and updateSelection all
     * read from it, so filtering never loses items. showParameterItems replaces it with a copy.
     */
    private List<ParameterItemModel> allItems = new ArrayList<>();
    private ParameterTemplateCategory category;
    private boolean variance;
    private boolean shareCsv;

    public TestTemplateParameterPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        presenter = new Presenter(context);
        searchText = new EditText(context);
        searchText.setSingleLine();
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every edit, using the field's full current text.
                search(s.toString());
            }
        });
        workConditions = new Spinner(context);
        // Stays hidden until showWorkConditionList receives a non-empty list.
        workConditions.setVisibility(GONE);
        workConditions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a condition asks the controller for its ranges, which then fill
                // workConditionRanges.
                queryWorkConditionRange((WorkConditionEntity) parent.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        workConditionRanges = new TextView(context);
        parameterList = new ListView(context);
        parameterList.setAdapter(rows);
        addView(searchText);
        addView(workConditions);
        addView(workConditionRanges);
        // A height of 0 with weight 1 gives the list all the height left below the other views.
        addView(parameterList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public Presenter getPresenter() {
        return presenter;
    }

    private TestTemplateDataModel model() {
        return presenter.$model().getDataModel();
    }

    private RmiTestTemplateController controller() {
        return presenter.$model().getController();
    }

    public void setCategory(ParameterTemplateCategory category) {
        this.category = category;
    }

    public void setVariance(boolean variance) {
        this.variance = variance;
    }

    public void setSearchEnabled(boolean enabled) {
        searchText.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setShareCsv(boolean shareCsv) {
        this.shareCsv = shareCsv;
    }

    /**
     * Reads the parameters with their work conditions (which the controller keeps on its model) and shows them. The
     * controller appends to the model's list, which every open panel shares: each read empties it first and takes
     * what it read, one at a time.
     */
    public void listParameters() {
        Observable.fromCallable(() -> {
            // The lock on the shared data model keeps two panels from interleaving one panel's
            // clear with another panel's read.
            synchronized (model()) {
                // The list is emptied first, because the controller appends to it instead of
                // replacing it.
                model().getParameterItems().clear();
                // execute runs synchronously on this io thread. The copy is taken inside the lock,
                // so a later clear by another panel cannot empty the list shown here.
                return new ArrayList<>(controller().listParameters(WorkConditionOption.ON).execute().getParameterItems());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    // Work conditions are read from the model, which the controller filled during
                    // the same call.
                    showWorkConditionList(model().getWorkConditionList());
                    showParameterItems(items);
                }, Throwable::printStackTrace);
    }

    public void showParameterItems(List<ParameterItemModel> items) {
        // A copy, so later changes to the caller's list do not change allItems; null becomes an
        // empty list.
        allItems = items == null ? new ArrayList<>() : new ArrayList<>(items);
        rows.show(allItems);
    }

    public void showWorkConditionList(List<WorkConditionEntity> list) {
        workConditions.setVisibility(list == null || list.isEmpty() ? GONE : VISIBLE);
        workConditions.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item,
                list == null ? new ArrayList<>() : list));
    }

    /** Shows the parameters whose title holds the keyword, in any case (all for an empty one). */
    public void search(String keyword) {
        // The keyword is trimmed and lower-cased with Locale.ROOT, so matching does not depend on
        // the device language. An empty key is contained in every title, so all items show. For
        // example, " RPM " becomes "rpm" and matches "Engine rpm". A null title is compared as
        // "null".
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<ParameterItemModel> found = new ArrayList<>();
        for (ParameterItemModel item : allItems) {
            if (String.valueOf(item.getTitle()).toLowerCase(Locale.ROOT).contains(key)) {
                found.add(item);
            }
        }
        rows.show(found);
    }

    /** Shows only the parameters of the comma-separated sids (the dynamic test's monitored ones). */
    public void filtrateParameters(String sids) {
        // Entries are compared exactly as split, so they must have no spaces: "12,13" matches sids
        // 12 and 13, while "12, 13" matches only 12. A null string shows no items.
        List<String> wanted = Arrays.asList(sids == null ? new String[0] : sids.split(","));
        List<ParameterItemModel> found = new ArrayList<>();
        for (ParameterItemModel item : allItems) {
            if (wanted.contains(String.valueOf(item.sid))) {
                found.add(item);
            }
        }
        rows.show(found);
    }

    public void selectParameter(Integer sid, Boolean selected) {
        // The model is updated and the selection event posted before the controller hears of the
        // change. A null selected counts as false here but is passed to the controller as it is.
        onSelectedParameter(sid, Boolean.TRUE.equals(selected));
        controller().selectParameter(sid, selected);
        rows.notifyDataSetChanged();
    }

    public void selectCurve(Integer sid, Boolean selected) {
        TestTemplateDataModel model = model();
        // Only the curve id list is toggled; unlike a test tick, this neither rebuilds the
        // selected items nor posts an event.
        model.setCurveIds(toggle(model.getCurveIds(), String.valueOf(sid), Boolean.TRUE.equals(selected)));
        controller().selectCurve(sid, selected);
        rows.notifyDataSetChanged();
    }

    public void showToChart(ParameterItemModel item) {
        controller().showToChart(item);
    }

    public void selectAll(Boolean selected) {
        // Ticks every loaded parameter, including ones hidden by the current search, then tells
        // the controller.
        onSelectedAll(Boolean.TRUE.equals(selected));
        controller().selectAll(selected);
    }

    /** Ticks the parameters and curves of a saved template. */
    public void selectTemplate(ParameterTemplateItemEntity template) {
        TestTemplateDataModel model = model();
        model.setTemplateName(template.templateName);
        // Copies, so the model and the template entity do not share lists.
        model.setParameterIds(template.paramIds == null ? new ArrayList<>() : new ArrayList<>(template.paramIds));
        model.setCurveIds(template.curveIds == null ? new ArrayList<>() : new ArrayList<>(template.curveIds));
        updateSelection();
    }

    /** Saves the ticked parameters and curves as a template of this category and vehicle configuration, unless that name is taken. */
    public void createParameterTemplate(String templateName) {
        ParameterTemplateTableDao dao = ParameterTemplateTableDao.get();
        // Returns without saving when the name is empty or already taken in this category.
        // setCategory must be called first, because category is used here and below.
        if (templateName == null || templateName.isEmpty() || dao.isExistParameterTemplate(templateName, category)) {
            return;
        }
        ParameterTemplateItemEntity template = new ParameterTemplateItemEntity();
        template.templateName = templateName;
        template.category = category.getCategory();
        template.vehicleConfig = PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class).getVehicleConfig();
        // The model's own lists are stored in the template, not copies.
        template.paramIds = model().getParameterIds();
        template.curveIds = model().getCurveIds();
        dao.save(template);
    }

    public void queryWorkConditionRange(WorkConditionEntity condition) {
        // On success the range text is rebuilt from the model rather than from the value emitted.
        controller().queryWorkConditionRange(condition).get().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(model -> updateWorkConditionRange(), Throwable::printStackTrace);
    }

    public void updateWorkConditionRange() {
        StringBuilder text = new StringBuilder();
        List<WorkConditionRangeEntity> ranges = model().getWorkConditionRangeList();
        if (ranges != null) {
            for (WorkConditionRangeEntity range : ranges) {
                // One range per line, each written with the range's toString. A null or empty list
                // clears the text.
                text.append(text.length() == 0 ? "" : "\n").append(range);
            }
        }
        workConditionRanges.setText(text);
    }

    public void onSelectedAll(boolean selected) {
        List<String> ids = new ArrayList<>();
        // Unticking gives an empty id list; ticking gives the sid of every loaded item.
        if (selected) {
            for (ParameterItemModel item : allItems) {
                ids.add(String.valueOf(item.sid));
            }
        }
        model().setParameterIds(ids);
        updateSelection();
    }

    public void onSelectedParameter(Integer sid, boolean selected) {
        TestTemplateDataModel model = model();
        // Records on the model which parameter was touched last and its new state.
        model.setSid(sid);
        model.setSelected(selected);
        model.setParameterIds(toggle(model.getParameterIds(), String.valueOf(sid), selected));
        updateSelection();
    }

    /** The chosen items follow the ticked ids; the test screen hears of the new choice. */
    private void updateSelection() {
        TestTemplateDataModel model = model();
        List<ParameterItemModel> selected = new ArrayList<>();
        for (ParameterItemModel item : allItems) {
            // Selected items follow allItems' order, not the order of ticking. Ids that match no
            // loaded item are skipped.
            if (model.getParameterIds() != null && model.getParameterIds().contains(String.valueOf(item.sid))) {
                selected.add(item);
            }
        }
        model.setSelectedParamItems(selected);
        rows.notifyDataSetChanged();
        // Posted on every change, even when nothing is selected.
        CurveChartTestEvent.start().post(new CurveChartTestEvent.StartArgs(selected));
    }

    /**
     * Works on a copy and removes the id before optionally adding it back, so a tick never
     * duplicates an id. With ["3","5"], ticking "3" gives ["5","3"] and unticking it gives ["5"].
     * A null list starts empty.
     */
    private static List<String> toggle(List<String> ids, String id, boolean on) {
        List<String> list = ids == null ? new ArrayList<>() : new ArrayList<>(ids);
        list.remove(id);
        if (on) {
            list.add(id);
        }
        return list;
    }

    /** The panel's presenter: its model is "testTemplateController"'s. */
    public static class Presenter {
        private final Model model;

        Presenter(Context context) {
            model = new Model(context);
        }

        public Model $model() {
            return model;
        }
    }

    public static class Model extends DefaultModel<TestTemplateDataModel> {
        @ControllerInject(name = "testTemplateController")
        protected RmiTestTemplateController controller;

        public Model(Context context) {
            super(context);
        }

        @Override
        public RmiTestTemplateController getController() {
            return controller;
        }
    }

    /** One row per parameter: its title, a "test" tick and a "curve" tick. */
    private class Rows extends BaseAdapter {
        /**
         * The list passed to show is kept as is: show(allItems) shares allItems, while search
         * passes a new list.
         */
        private List<ParameterItemModel> items = new ArrayList<>();

        void show(List<ParameterItemModel> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ParameterItemModel getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is built on every call and convertView is ignored, so each checkbox listener
         * always belongs to the current item. The tick states are read from the model's id lists,
         * so notifyDataSetChanged shows the model's current state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ParameterItemModel item = getItem(position);
            TestTemplateDataModel model = model();
            String sid = String.valueOf(item.sid);
            LinearLayout row = new LinearLayout(parent.getContext());
            CheckBox test = new CheckBox(parent.getContext());
            test.setText(item.getTitle());
            test.setChecked(model.getParameterIds() != null && model.getParameterIds().contains(sid));
            // By the time the click arrives, the CheckBox has already toggled itself, so isChecked
            // is the new state.
            test.setOnClickListener(v -> selectParameter(item.sid, test.isChecked()));
            CheckBox curve = new CheckBox(parent.getContext());
            curve.setChecked(model.getCurveIds() != null && model.getCurveIds().contains(sid));
            // The curve box has no text, so its content description names the parameter for
            // accessibility services.
            curve.setContentDescription(parent.getContext().getString(R.string.parameter_test_curve_description, item.getTitle()));
            curve.setOnClickListener(v -> selectCurve(item.sid, curve.isChecked()));
            // The test box takes the spare width, which places the curve box at the row's right
            // end.
            row.addView(test, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            row.addView(curve);
            return row;
        }
    }
}
