/*
 * Custom view that draws one horizontal bar: a faint full-width track, an accent fill sized by
 * value over maxValue, and the value printed inside followed by a dollar sign. onMeasure stores
 * the resolved size in barWidth and barHeight, and onDraw scales against them, so drawing relies
 * on a prior measure pass.
 */
package com.zenvaro.balance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ChartBar extends View {
    private Paint accentPaint;
    private int barHeight;
    private Paint barPaint;
    private int barWidth;
    public String label;
    public float maxValue;
    private Paint textPaint;
    Rect textBounds;
    public float value;

    public ChartBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.value = 200;
        this.maxValue = 200;
        this.textBounds = new Rect();
        this.initPaints();
        this.label = "Alex";
    }

    // Bar length in pixels for value relative to maxValue.
    private int scaleValue(float maxValue, float value) {
        // Example: barWidth 400, value 50 and maxValue 200 give 400*50/200 = 100. The math is done
        // in float, so maxValue 0 gives infinity, which the int cast turns into the largest int,
        // or 0 when value is also 0.
        return (int) (this.barWidth * value / maxValue);
    }

    private void initPaints() {
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(Color.parseColor("#000000"));
        this.accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.accentPaint.setColor(Color.parseColor("#58B1E8"));
        this.barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.barPaint.setColor(Color.parseColor("#EED558"));
        this.barPaint.setStyle(Paint.Style.FILL);
        // setColor also sets alpha, so the alpha has to come after it or the track would turn
        // opaque.
        this.barPaint.setAlpha(50);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, this.barWidth, this.barHeight, this.barPaint);
        canvas.drawRect(0, 0, this.scaleValue(this.maxValue, this.value), this.barHeight, this.accentPaint);
        // Only the first character is measured, so the vertical centering uses that glyph's
        // height.
        this.textPaint.getTextBounds(this.value + "$", 0, 1, this.textBounds);
        int textOffset = (this.barHeight - this.textBounds.height()) / 2;

        canvas.drawText(this.value + "$", 20, textOffset + 18, this.textPaint);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minWidth = (this.getPaddingLeft() + this.getPaddingRight()) + this.getSuggestedMinimumWidth();
        int width = View.resolveSizeAndState(minWidth, widthMeasureSpec, 1);
        View.MeasureSpec.getSize(width);
        this.getPaddingBottom();
        this.getPaddingTop();
        // The requested height is the resolved width's size, so the bar comes out square unless
        // the parent's height spec limits it.
        int height = View.resolveSizeAndState(View.MeasureSpec.getSize(width), heightMeasureSpec, 0);
        this.barWidth = width;
        this.barHeight = height;

        this.setMeasuredDimension(width, height);
    }
}
