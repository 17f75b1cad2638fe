// Stand-in for com.github.mikephil.charting (not served by any registry), written for this app:
// the y axis settings; which side a data set belongs to is an AxisDependency.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }
}
