// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): not served from the package
// registries here. The data sets a BarChart draws, and the size of the value text over the bars.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class BarData {

    private final List<BarDataSet> dataSets;
    private float valueTextSize = 10f;

    public BarData(List<BarDataSet> dataSets) {
        this.dataSets = new ArrayList<>(dataSets);
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    /** Size of the value labels, in dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
