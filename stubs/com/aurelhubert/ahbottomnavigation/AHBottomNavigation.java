// Stand-in for AHBottomNavigation (com.aurelhubert:ahbottomnavigation): the only version served
// here is built on the old support libraries, which are not served. A row of tabs, each a text
// with its icon; a tap selects it and tells the listener.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends LinearLayout {

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<TextView> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int accentColor;
    private int inactiveColor;
    private int currentItem = -1;
    private boolean hidden;

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItems(List<AHBottomNavigationItem> items) {
        for (AHBottomNavigationItem item : items) {
            final int position = tabs.size();
            TextView tab = new TextView(getContext());
            tab.setText(item.getTitle(getContext()));
            tab.setGravity(Gravity.CENTER);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, item.getDrawableRes(), 0, 0);
            tab.setOnClickListener(v -> setCurrentItem(position));
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
        }
        if (currentItem < 0 && !tabs.isEmpty()) {
            currentItem = 0;
        }
        applyColors();
    }

    public void setCurrentItem(int position) {
        boolean wasSelected = position == currentItem;
        currentItem = position;
        applyColors();
        if (listener != null) {
            listener.onTabSelected(position, wasSelected);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setAccentColor(int color) {
        accentColor = color;
        applyColors();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        applyColors();
    }

    public void setDefaultBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * The flag is ignored here; in the library, forcing the tint makes the item icons take the
     * accent and inactive colors.
     */
    public void setForceTint(boolean forceTint) {
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Here the bar turns GONE at once; the library slides it out of view with an animation.
     */
    public void hideBottomNavigation() {
        hidden = true;
        setVisibility(View.GONE);
    }

    public void restoreBottomNavigation() {
        hidden = false;
        setVisibility(View.VISIBLE);
    }

    private void applyColors() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == currentItem ? accentColor : inactiveColor);
            tabs.get(i).setAlpha(i == currentItem ? 1f : 0.6f);
        }
    }
}
