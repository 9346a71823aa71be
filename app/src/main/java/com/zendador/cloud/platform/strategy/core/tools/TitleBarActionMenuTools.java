/*
 * Builds title-bar pop-menu items through one shared factory: each public method picks an
 * OperationType and its string resource, and create fills a fresh PopMenuItem with the type's
 * ordinal as id, the resolved text and the caller's action.
 */
package com.zendador.cloud.platform.strategy.core.tools;

import android.content.Context;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.config.OperationType;
import com.zendador.cloud.platform.strategy.core.kit.tools.pop.menu.PopMenuItem;

/** The read/write/export/import items of a title-bar menu; each item's id is its OperationType ordinal. */
public final class TitleBarActionMenuTools {

    private TitleBarActionMenuTools() {
    }

    public static <T> PopMenuItem<T> createReadOperationMenuItem(Context context, PopMenuItem.Action<T> action) {
        return create(context, OperationType.READ, R.string.corebiz_menu_read, action);
    }

    public static <T> PopMenuItem<T> createWriteOperationMenuItem(Context context, PopMenuItem.Action<T> action) {
        return create(context, OperationType.WRITE, R.string.corebiz_menu_write, action);
    }

    public static <T> PopMenuItem<T> createExportOperationMenuItem(Context context, PopMenuItem.Action<T> action) {
        return create(context, OperationType.EXPORT, R.string.corebiz_menu_export, action);
    }

    public static <T> PopMenuItem<T> createImportOperationMenuItem(Context context, PopMenuItem.Action<T> action) {
        return create(context, OperationType.IMPORT, R.string.corebiz_menu_import, action);
    }

    /**
     * Because the id is the enum ordinal, reordering OperationType's constants changes every item
     * id built here; each call returns a new item, so a caller can adjust one item without
     * touching the others.
     */
    private static <T> PopMenuItem<T> create(Context context, OperationType type, int textId, PopMenuItem.Action<T> action) {
        PopMenuItem<T> item = new PopMenuItem<>();
        item.setItemId(type.ordinal());
        item.setContent(context.getString(textId));
        item.setAction(action);
        return item;
    }
}
