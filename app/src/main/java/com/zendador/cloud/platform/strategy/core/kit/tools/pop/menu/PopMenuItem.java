package com.zendador.cloud.platform.strategy.core.kit.tools.pop.menu;

import android.app.Dialog;

/** One entry of a pop-up menu: an id, its text and what a tap on it does. */
public class PopMenuItem<T> {

    /** Runs when the item is tapped, with the menu dialog it was tapped in. */
    public interface Action<T> {
        void onAction(Dialog menuDialog);
    }

    private int itemId;
    private String content;
    private Action<T> action;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAction(Action<T> action) {
        this.action = action;
    }

    public void perform(Dialog menuDialog) {
        if (action != null) {
            action.onAction(menuDialog);
        }
    }
}
