// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): not served from the package
// registries here. A plain View that keeps the BarData it is given and draws one rectangle per
// entry, with its value written inside the bar (or above it).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * A plain View with no touch handling: taps, highlighting, pinch zoom and drag do nothing here,
 * unlike MPAndroidChart's BarChart, which supports them.
 */
public class BarChart extends View {

    /** Share of each x slot a bar fills. */
    private static final float BAR_WIDTH = 0.85f;

    /**
     * Kept only so their setters can be called; onDraw draws no description, legend, axis labels
     * or grid lines, whereas MPAndroidChart draws each one that is enabled.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    private boolean drawValueAboveBar = true;
    private boolean drawBarShadow = false;
    private BarData data;

    private final Paint barPaint = new Paint();
    private final Paint shadowPaint = new Paint();
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.rgb(140, 234, 255));
        shadowPaint.setColor(Color.rgb(215, 215, 215));
        valuePaint.setColor(Color.rgb(63, 63, 63));
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    /** Keeps the data; call invalidate() to draw it. */
    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        // value and x ranges over every entry of every set
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (BarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return; // no entries
        }
        float bottom = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : Math.min(0f, minY);
        float top = Math.max(maxY, bottom);
        top += (top - bottom) * axisLeft.getSpaceTop() / 100f;
        if (top <= bottom) {
            top = bottom + 1f;
        }

        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float chartTop = getPaddingTop();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float slot = width / (maxX - minX + 1f);
        float density = getResources().getDisplayMetrics().density;
        valuePaint.setTextSize(data.getValueTextSize() * density);
        float zero = chartTop + height * (top - Math.max(bottom, Math.min(0f, top))) / (top - bottom);

        for (BarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float center = left + slot * (e.getX() - minX + 0.5f);
                float half = slot * BAR_WIDTH / 2f;
                float value = Math.max(bottom, Math.min(top, e.getY()));
                float y = chartTop + height * (top - value) / (top - bottom);
                if (drawBarShadow) {
                    canvas.drawRect(center - half, chartTop, center + half, chartTop + height, shadowPaint);
                }
                canvas.drawRect(center - half, Math.min(y, zero), center + half, Math.max(y, zero), barPaint);

                String label = formatValue(e.getY());
                float textY = drawValueAboveBar
                        ? y - 4 * density
                        : y + valuePaint.getTextSize() + 2 * density;
                canvas.drawText(label, center, textY, valuePaint);
            }
        }
    }

    private static String formatValue(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
