package com.zendador.cloud.platform.strategy.core.modules.repository.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Shows its content, or an empty-state text with a picture in its place when there is nothing to show. */
public class StatusLayout extends FrameLayout {
    private final List<View> contentViews = new ArrayList<>();
    private TextView emptyView;

    public StatusLayout(Context context) {
        super(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The children from the layout file (the empty-state view excluded). */
    public List<View> getContentViews() {
        contentViews.clear();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != emptyView) {
                contentViews.add(getChildAt(i));
            }
        }
        return contentViews;
    }

    /** With size 0 the content is hidden and the message shown above the picture; otherwise the content shows. */
    public void isEmpty(int size, String message, int drawableRes) {
        boolean empty = size == 0;
        if (empty && emptyView == null) {
            emptyView = new TextView(getContext());
            emptyView.setGravity(Gravity.CENTER);
            addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (emptyView != null) {
            emptyView.setText(message);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
            emptyView.setVisibility(empty ? VISIBLE : GONE);
        }
        for (View view : getContentViews()) {
            view.setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
