/*
 * Draws a filled pie with one wedge for each ChartSlice, whose angle is its percent of 360
 * degrees. Wedges start at twelve o'clock and run clockwise, since Canvas puts 0 degrees at three
 * o'clock. setValues replaces the list and redraws, and a null list becomes empty, so nothing is
 * drawn.
 */
package com.zenvaro.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import chart.ChartSlice;

/**
 * The category pie: one slice per ChartSlice, its sweep its percent of the circle.
 */
public class Pacpie extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private List<ChartSlice> slices = new ArrayList<>();

    public Pacpie(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setValues(List<ChartSlice> values) {
        slices = values == null ? new ArrayList<>() : values;
        invalidate();
    }

    public List<ChartSlice> getValues() {
        return slices;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The pie is the largest square inside the padding, centred. A 300x200 view with no
        // padding gives a 200px square at left 50, top 0.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left, top, left + size, top + size);
        float start = -90;
        for (ChartSlice slice : slices) {
            // A slice of 25 percent sweeps 90 degrees, and percents adding up to 100 close the
            // circle exactly.
            float sweep = slice.getPercent() * 360f / 100f;
            paint.setColor(slice.getColor());
            canvas.drawArc(bounds, start, sweep, true, paint);
            start += sweep;
        }
    }
}
