/*
 * Builds the INI settings list by hand inside a LinearLayout, with no adapter. setClassifyItems
 * clears the container, then inflates one heading per group followed by one row per entry, in list
 * order. Code that walks the children of getClassifyListView can get each row's entry back from
 * the row's tag and each edit field's code from the field's tag.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.kit.model.ClassifyItemEntity;

import java.util.List;

/**
 * The INI list: a heading per classify, then one row per entry (tagged with the entry) with its
 * name and an edit field (tagged with the entry's code) holding the value.
 */
public class DefaultIniInfoViewHolder {
    public static final int LAYOUT_ID = R.layout.fragment_default_ini_info;

    private final LinearLayout classifyListView;

    public DefaultIniInfoViewHolder(View view) {
        classifyListView = view.findViewById(R.id.ini_info_classify_list);
    }

    public ViewGroup getClassifyListView() {
        return classifyListView;
    }

    public void setClassifyItems(List<ClassifyItemEntity<IniInfoEntity>> list) {
        // Clearing first makes each call replace the whole list, and a null list leaves it empty.
        classifyListView.removeAllViews();
        if (list == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(classifyListView.getContext());
        for (ClassifyItemEntity<IniInfoEntity> group : list) {
            // Inflating with attachToRoot false applies the parent's layout params but leaves
            // addView to control the order, which interleaves headings and rows.
            TextView heading = (TextView) inflater.inflate(R.layout.item_ini_info_classify, classifyListView, false);
            heading.setText(group.getName());
            classifyListView.addView(heading);
            // A group with a null item list would throw here, and an empty one adds only its
            // heading.
            for (IniInfoEntity info : group.getItems()) {
                View row = inflater.inflate(R.layout.item_ini_info_entry, classifyListView, false);
                row.setTag(info);
                ((TextView) row.findViewById(R.id.ini_info_entry_name)).setText(info.name);
                EditText value = row.findViewById(R.id.ini_info_entry_value);
                value.setTag(info.code);
                value.setText(info.value);
                classifyListView.addView(row);
            }
        }
    }
}
