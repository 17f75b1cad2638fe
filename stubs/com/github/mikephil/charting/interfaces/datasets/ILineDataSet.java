// Stand-in for com.github.mikephil.charting (not served by any registry), written for this app:
// what the chart and LineData need from a line data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    boolean addEntry(Entry e);

    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();

    int getColor();

    int getCircleColor();

    String getLabel();
}
