/*
 * Keeps up to 60 recent values for each named curve and draws them as lines. addSample appends one
 * value per curve, trims the oldest value past 60, drops curves missing from the sample, then
 * requests a redraw. onDraw works out each curve's min and max afresh, draws one legend row per
 * curve at the top and draws the lines in the area below.
 */
package com.zendador.cloud.platform.strategy.core.widget.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameter curves over time: one line per parameter, each scaled between its own lowest and highest value
 * (the parameters have different units), the latest samples from left to right, a legend with the latest values.
 */
public class CurveChartView extends View {
    private static final int MAX_POINTS = 60;
    /**
     * At most two decimals with no trailing zeros: 12.50 prints as "12.5" and 3.0 as "3".
     */
    private static final DecimalFormat NUMBER = new DecimalFormat("0.##");
    /**
     * Colours are picked by curve position, so the sixth curve reuses the first colour.
     */
    private static final int[] COLORS = {Color.BLUE, Color.RED, Color.rgb(0, 150, 0), Color.MAGENTA, Color.rgb(230, 140, 0)};

    /**
     * Insertion order fixes the legend rows and the colours. When a curve ends, the curves after
     * it move up a row and change colour.
     */
    private final Map<String, List<Float>> curves = new LinkedHashMap<>();
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CurveChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        text.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Adds one sample of each curve (title to value); a curve not named here ends. */
    public void addSample(Map<String, Float> values) {
        // Removes curves whose title is not in this sample; the remaining curves keep their order
        // and points.
        curves.keySet().retainAll(values.keySet());
        for (Map.Entry<String, Float> value : values.entrySet()) {
            List<Float> points = curves.get(value.getKey());
            if (points == null) {
                points = new ArrayList<>();
                curves.put(value.getKey(), points);
            }
            points.add(value.getValue());
            // Each call adds one point per curve, so a curve can be at most one over the cap and
            // removing one point is enough: the 61st sample drops the first.
            if (points.size() > MAX_POINTS) {
                points.remove(0);
            }
        }
        invalidate();
    }

    /**
     * This is the live map, not a copy; changes made to it appear at the next redraw.
     */
    public Map<String, List<Float>> getCurves() {
        return curves;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float legend = text.getTextSize() * 1.3f;
        // The plot's top leaves room for one legend row per curve plus one more. With 3 curves and
        // a text size of 12, legend is 15.6 and top is 62.4.
        float top = legend * (curves.size() + 1);
        // One legend height is kept free below the plot's baseline.
        float bottom = getHeight() - legend;
        float width = getWidth();
        line.setColor(Color.GRAY);
        canvas.drawLine(0, bottom, width, bottom, line);
        canvas.drawLine(0, top, 0, bottom, line);
        int index = 0;
        for (Map.Entry<String, List<Float>> curve : curves.entrySet()) {
            List<Float> points = curve.getValue();
            float min = Float.MAX_VALUE;
            float max = -Float.MAX_VALUE;
            for (float point : points) {
                min = Math.min(min, point);
                max = Math.max(max, point);
            }
            // A flat curve, with all values equal, uses a range of 1 so the division stays finite;
            // every point then lies on the baseline.
            float range = max > min ? max - min : 1;
            int color = COLORS[index % COLORS.length];
            line.setColor(color);
            text.setColor(color);
            // Each legend row shows the latest value and the curve's current range. A curve always
            // has at least one point, because every curve is created with a value.
            canvas.drawText(curve.getKey() + ": " + NUMBER.format(points.get(points.size() - 1)) + " (" + NUMBER.format(min) + " – " + NUMBER.format(max) + ")",
                    10, legend * ++index, text);
            // The spacing fits 60 points across the width in 59 gaps. With fewer samples the line
            // stops short of the right edge, with the oldest point at the left.
            float step = width / (MAX_POINTS - 1);
            for (int i = 1; i < points.size(); i++) {
                // The y value maps min to bottom and max to top; with min 10 and max 30, a value
                // of 20 lands halfway between them.
                canvas.drawLine(step * (i - 1), bottom - (points.get(i - 1) - min) / range * (bottom - top),
                        step * i, bottom - (points.get(i) - min) / range * (bottom - top), line);
            }
        }
    }
}
