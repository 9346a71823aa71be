/*
 * Holds a list of PopMenuItem. On show it builds a fresh Dialog with no title, whose ListView
 * lists each item's content text in the same order. A tap closes the dialog and runs that item's
 * action. The window is pinned to the top-right corner, just below the anchor, and is 180 dp wide.
 */
package com.zendador.cloud.platform.strategy.core.kit.tools.pop.menu;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** The items of a pop-up menu, shown as a list dialog under an anchor view; a tap closes it and runs the item. */
public class PopMenuWrapper {

    private final Context context;
    private final List<PopMenuItem> items = new ArrayList<>();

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
        // The snapshot keeps the positions of an open menu tied to the items it shows, even if the
        // list changes in the meantime.
        final List<PopMenuItem> shown = new ArrayList<>(items);
        List<String> texts = new ArrayList<>();
        for (PopMenuItem item : shown) {
            texts.add(item.getContent());
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, texts));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Dismissing first means the action runs with the menu already closed, and it receives
            // that same dialog.
            dialog.dismiss();
            shown.get(position).perform(dialog);
        });
        dialog.setContentView(listView);
        Window window = dialog.getWindow();
        if (window != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP | Gravity.END;
            // y starts at the anchor's bottom edge on screen; no x is set, so the END gravity
            // keeps the window at the right edge.
            params.y = location[1] + anchor.getHeight();
            // Converts 180 dp to pixels, e.g. 360 at density 2; the cast drops any fraction.
            params.width = (int) (180 * context.getResources().getDisplayMetrics().density);
            window.setAttributes(params);
        }
        dialog.show();
    }
}
