// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): not served from the package
// registries here. The x axis; the stand-in never draws its labels.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
}
