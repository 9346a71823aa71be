/*
 * Each setPages call rebuilds the dot row from scratch, so the row always matches the latest count
 * and current page.
 */
package com.privobex.fawjf.ids.widget.page;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/** A row of dots, one per page, the current page's dark; hidden with one page or none. */
public class PageIndicatorView extends LinearLayout {

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setPages(int count, int current) {
        removeAllViews();
        // Dot size is 6 dp in pixels. At density 2.0 each dot is 12 px square, with 6 px margins
        // on the left and right.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // A current index outside 0..count-1 leaves every dot light.
            shape.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
            dot.setBackground(shape);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        // A count of 0 or 1 hides the row with GONE, so it also takes no layout space.
        setVisibility(count > 1 ? VISIBLE : GONE);
    }
}
