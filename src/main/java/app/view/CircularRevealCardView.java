package app.view;

import circularreveal.CircularRevealHelper;
import circularreveal.CircularRevealWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.google.android.material.card.MaterialCardView;

/**
 * Card view that delegates circular reveal drawing and state to a CircularRevealHelper.
 */
public class CircularRevealCardView extends MaterialCardView implements CircularRevealWidget {
    private final CircularRevealHelper revealHelper;

    @Override
    public void buildCircularRevealCache() {
        this.revealHelper.build();
    }

    @Override
    public void destroyCircularRevealCache() {
        this.revealHelper.destroy();
    }

    @Override
    public void drawCircularRevealSuper(Canvas canvas) {
        // This lets the helper draw the plain card without coming back through the overridden
        // draw.
        super.draw(canvas);
    }

    @Override
    public boolean isSuperOpaque() {
        return super.isOpaque();
    }

    @Override
    public void draw(Canvas canvas) {
        CircularRevealHelper circularRevealHelper = this.revealHelper;
        // The superclass constructor can call draw before revealHelper is assigned, so null falls
        // back to normal drawing.
        if (circularRevealHelper != null) {
            circularRevealHelper.draw(canvas);
            return;
        }
        super.draw(canvas);
    }

    public Drawable getCircularRevealOverlayDrawable() {
        return this.revealHelper.getOverlayDrawable();
    }

    @Override
    public int getCircularRevealScrimColor() {
        return this.revealHelper.getScrimColor();
    }

    @Override
    public CircularRevealWidget.RevealInfo getRevealInfo() {
        return this.revealHelper.getRevealInfo();
    }

    @Override
    public boolean isOpaque() {
        CircularRevealHelper circularRevealHelper = this.revealHelper;
        // The null check is kept for the same reason as in draw: this method may run during super
        // construction.
        if (circularRevealHelper != null) {
            return circularRevealHelper.isOpaque();
        }
        return super.isOpaque();
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        this.revealHelper.setOverlayDrawable(drawable);
    }

    @Override
    public void setCircularRevealScrimColor(int n) {
        this.revealHelper.setScrimColor(n);
    }

    @Override
    public void setRevealInfo(CircularRevealWidget.RevealInfo revealInfo) {
        this.revealHelper.setRevealInfo(revealInfo);
    }

    public CircularRevealCardView(Context context) {
        this(context, null);
    }

    public CircularRevealCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // This must stay after super(); until then, draw and isOpaque see a null helper.
        this.revealHelper = new CircularRevealHelper(this);
    }
}
