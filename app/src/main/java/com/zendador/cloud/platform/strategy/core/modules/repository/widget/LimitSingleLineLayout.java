/*
 * Labels are built one TextView per addLabel call, either inflated from the layout set with
 * setTextViewDrawable or plain, and each passes clicks to whichever listener is set at click time.
 * onMeasure and onLayout walk the children with the same left-to-right rule: a label moves to a
 * new row only when it is not first in its row and would pass the inner width. In single-line
 * mode, measuring stops at the first overflow, and layout gives every later child a zero-size
 * frame. The spacing and mode setters only store values that the next measure and layout use.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeTagData;

import java.util.List;

/** Lays out text labels in rows (or in one row only, dropping what does not fit); each label's tag is its position. */
public class LimitSingleLineLayout extends ViewGroup {

    public interface OnItemTextViewClickListener {
        void onClick(TextView view);
    }

    private int textViewLayout;
    private int rowSpace;
    private int leftAndRightSpace;
    private boolean singleLine;
    private TextUtils.TruncateAt ellipsize;
    private OnItemTextViewClickListener listener;

    public LimitSingleLineLayout(Context context) {
        super(context);
    }

    public LimitSingleLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextViewDrawable(int layoutId) {
        this.textViewLayout = layoutId;
    }

    public void setRowSpace(int rowSpace) {
        this.rowSpace = rowSpace;
    }

    public void setLeftAndRightSpace(int leftAndRightSpace) {
        this.leftAndRightSpace = leftAndRightSpace;
    }

    public void setIsSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        this.ellipsize = ellipsize;
    }

    public void setOnItemTextViewClickListener(OnItemTextViewClickListener listener) {
        this.listener = listener;
    }

    public <T extends KnowledgeTagData> void setLabelsGenericity(List<T> labels) {
        removeAllViews();
        for (T label : labels) {
            addLabel(label.getName());
        }
    }

    /** Shows the labels, after the present ones when append is true. */
    public void setLabels(List<String> labels, boolean append) {
        if (!append) {
            removeAllViews();
        }
        for (String label : labels) {
            addLabel(label);
        }
    }

    private void addLabel(String text) {
        TextView view = textViewLayout != 0
                ? (TextView) LayoutInflater.from(getContext()).inflate(textViewLayout, this, false) : new TextView(getContext());
        view.setText(text);
        view.setSingleLine(true);
        if (ellipsize != null) {
            view.setEllipsize(ellipsize);
        }
        // The tag is the child count before adding, so labels are numbered from 0; with append,
        // the numbers go on from the labels already shown.
        view.setTag(getChildCount());
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick((TextView) v);
            }
        });
        addView(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = width - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Wrap-content labels are measured no wider than the inner width.
            measureChild(child, MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST), heightMeasureSpec);
            // With an inner width of 300, spacing 10 and labels 100, 120 and 90 wide, x goes to
            // 110 and then 240. Since 240 + 90 = 330 passes 300, the third label starts row two at
            // y = rowHeight + rowSpace, or ends measuring in single-line mode.
            if (x > 0 && x + child.getMeasuredWidth() > available) {
                if (singleLine) {
                    break;
                }
                x = 0;
                y += rowHeight + rowSpace;
                rowHeight = 0;
            }
            // The spacing is added after every label, also the last in a row, and counts toward
            // the next overflow test.
            x += child.getMeasuredWidth() + leftAndRightSpace;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The height is the top of the last row plus its tallest label plus padding, adjusted to
        // the parent's height spec by resolveSize.
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        boolean hidden = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This is the same test as in onMeasure, so labels land where they were measured; once
            // hidden is set in single-line mode, the test is skipped for the rest.
            if (!hidden && x > 0 && x + child.getMeasuredWidth() > available) {
                hidden = singleLine;
                x = 0;
                y += rowHeight + rowSpace;
                rowHeight = 0;
            }
            if (hidden) {
                // A zero-size frame keeps overflowing labels attached but invisible, even those
                // narrow enough to fit after the break.
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = getPaddingLeft() + x, top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + leftAndRightSpace;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
