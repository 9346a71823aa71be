package com.zendador.cloud.platform.strategy.core.kit.widget.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** The bar under the selected tab: one colour, a height in pixels. */
public class ColorBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;

    public ColorBar(Context context, int color, int height) {
        this.paint.setColor(color);
        this.height = height;
    }

    /** Draws the bar along the bottom of the tab view. */
    public void draw(Canvas canvas, View tab) {
        canvas.drawRect(tab.getLeft(), tab.getBottom() - height, tab.getRight(), tab.getBottom(), paint);
    }
}
