/*
 * Turns an edit text into a single-line search box. The constructor fixes single-line input, asks
 * the keyboard for a search action and installs an editor-action listener. That listener forwards
 * to whatever listener setOnSearchClickListener last stored.
 */
package com.zendador.cloud.platform.strategy.core.kit.widget.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/** One-line search field; the keyboard's search key runs the search listener. */
public class SearchView extends AppCompatEditText {

    private OnClickListener searchListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Counts as a search on the keyboard's search action or on the release of a hardware Enter
        // key, so the key-down half of an Enter press does not run it a second time; returning the
        // flag consumes only those events.
        setOnEditorActionListener((v, actionId, event) -> {
            boolean search = actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP);
            if (search && searchListener != null) {
                searchListener.onClick(this);
            }
            return search;
        });
    }

    /**
     * Passing null stops forwarding; the listener receives this view as its argument.
     */
    public void setOnSearchClickListener(OnClickListener listener) {
        this.searchListener = listener;
    }
}
