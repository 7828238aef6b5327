package app.widget;

import O4.b_2;
import O4.k_2;
import O4.l_2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.u_2;
import androidx.core.widget.c_2;

import com.google.android.material.internal.D_2;

public class MaterialCheckBox extends u_2 {
    private static final int DEF_STYLE_RES = k_2.y;
    /**
     * The rows pair with colors[0] to colors[3] in getMaterialThemeColorsTintList. ColorStateList
     * takes the first row whose states all match, so the order matters.
     */
    private static final int[][] CHECKED_STATES =
            new int[][]{
                    new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };

    private ColorStateList tintList;

    private boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context) {
        this(context, null);
    }

    /**
     * Computed on first use and cached in tintList, which nothing in this class clears.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (tintList != null) {
            return tintList;
        }
        int controlActivated = Y4.a_2.d(this, b_2.i);
        int controlHighlight = Y4.a_2.d(this, b_2.l);
        int defaultControl = Y4.a_2.d(this, b_2.p);
        int[][] states = CHECKED_STATES;
        int[] colors = new int[states.length];
        colors[0] = Y4.a_2.j(defaultControl, controlActivated, 1f);
        colors[1] = Y4.a_2.j(defaultControl, controlHighlight, 0.54f);
        colors[2] = Y4.a_2.j(defaultControl, controlHighlight, 0.38f);
        colors[3] = Y4.a_2.j(defaultControl, controlHighlight, 0.38f);
        tintList = new ColorStateList(states, colors);
        return tintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Apply the theme tint unless a custom button tint has been set.
        if (useMaterialThemeColors && c_2.b(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        // Stored before applying, so onAttachedToWindow can apply it again later.
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors)  {
            c_2.d(this, getMaterialThemeColorsTintList());
        } else {
            c_2.d(this, null);
        }
    }

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, b_2.Y);
    }

    public MaterialCheckBox(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(
                m5.a_2.c(context, attrs, defStyleAttr, DEF_STYLE_RES),
                attrs,
                defStyleAttr);
        // Attributes are read through the context given to super, the result of m5.a_2.c, not the
        // one passed in.
        context = getContext();
        TypedArray a =
                D_2.i(
                        context,
                        attrs,
                        l_2.f5,
                        defStyleAttr,
                        DEF_STYLE_RES
                       );
        // Applied only when the attribute is present; otherwise the inherited tint is left as it
        // is.
        if (a.hasValue(l_2.g5)) {
            c_2.d(
                    this,
                    f5.c_2.a(context, a, l_2.g5));
        }
        // Defaults to false. The theme tint is applied on attach or through the setter, not here.
        useMaterialThemeColors = a.getBoolean(l_2.h5, false);
        // No value is read after this, so the TypedArray can be recycled.
        a.recycle();
    }
}
