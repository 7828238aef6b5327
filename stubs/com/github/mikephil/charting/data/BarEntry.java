// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): not served from the package
// registries here. One bar: its x position, its height y, and any object the app hangs on it.
package com.github.mikephil.charting.data;

public class BarEntry {

    private float x;
    private float y;
    private Object data;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
