// Stand-in for AHBottomNavigation (com.aurelhubert:ahbottomnavigation): the only version served
// here is built on the old support libraries, which are not served. One tab of the bar.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;

public class AHBottomNavigationItem {
    private final int titleRes;
    private final int drawableRes;

    public AHBottomNavigationItem(int titleRes, int drawableRes, int colorRes) {
        this.titleRes = titleRes;
        this.drawableRes = drawableRes;
    }

    public String getTitle(Context context) {
        return context.getString(titleRes);
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}
