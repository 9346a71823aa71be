package com.zendador.cloud.platform.strategy.core.kit.tools.pop.menu;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

/** The items of a pop-up menu, shown in a list under an anchor view; a tap runs the item and closes the list. */
public class PopMenuWrapper {

    private final Context context;
    private final List<PopMenuItem> items = new ArrayList<>();
    private ListPopupWindow popupWindow;

    public PopMenuWrapper(Context context) {
        this.context = context;
    }

    public void addMenuItem(PopMenuItem<?> item) {
        if (item != null) {
            items.add(item);
        }
    }

    /** Replaces the items; null clears them. */
    public void setMenuItems(List<PopMenuItem> menuItems) {
        items.clear();
        if (menuItems != null) {
            items.addAll(menuItems);
        }
    }

    public void show(View anchor) {
        if (items.isEmpty()) {
            return;
        }
        List<String> texts = new ArrayList<>();
        for (PopMenuItem item : items) {
            texts.add(item.getContent());
        }
        final List<PopMenuItem> shown = new ArrayList<>(items);
        popupWindow = new ListPopupWindow(context);
        popupWindow.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, texts));
        popupWindow.setAnchorView(anchor);
        popupWindow.setModal(true);
        popupWindow.setWidth((int) (160 * context.getResources().getDisplayMetrics().density));
        popupWindow.setOnItemClickListener((parent, view, position, id) -> {
            popupWindow.dismiss();
            shown.get(position).perform();
        });
        popupWindow.show();
    }
}
