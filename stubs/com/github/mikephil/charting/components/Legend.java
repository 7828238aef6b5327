// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): not served from the package
// registries here. The chart's legend; the stand-in never draws it.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
