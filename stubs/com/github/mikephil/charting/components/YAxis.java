// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): not served from the package
// registries here. A y axis: the left one sets the value range BarChart draws.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {

    private float spaceTop = 10f;
    private float axisMinimum;
    private boolean axisMinCustom;

    /** Room kept above the highest bar, in percent of the whole range. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
        axisMinCustom = true;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    /** True once setAxisMinimum was called; otherwise the chart picks the minimum. */
    public boolean isAxisMinCustom() {
        return axisMinCustom;
    }
}
