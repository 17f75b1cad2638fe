// Stand-in for com.github.mikephil.charting (not served by any registry), written for this app:
// the data sets shown by a LineChart, with min/max over all of them.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {

    private final List<ILineDataSet> dataSets = new ArrayList<>();
    /**
     * Only overall y bounds are kept here. The library's LineData also tracks x bounds and
     * separate left-axis and right-axis bounds, which a data set's axis dependency would affect.
     */
    private float yMin = Float.MAX_VALUE;
    private float yMax = -Float.MAX_VALUE;

    public LineData() {
    }

    public LineData(ILineDataSet... sets) {
        dataSets.addAll(Arrays.asList(sets));
        notifyDataChanged();
    }

    public void setValueTextColor(int color) {
        for (ILineDataSet set : dataSets) {
            if (set instanceof LineDataSet) {
                ((LineDataSet) set).setValueTextColor(color);
            }
        }
    }

    public ILineDataSet getDataSetByIndex(int index) {
        if (index < 0 || index >= dataSets.size()) {
            return null;
        }
        return dataSets.get(index);
    }

    public void addDataSet(ILineDataSet set) {
        if (set == null) {
            return;
        }
        dataSets.add(set);
        notifyDataChanged();
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public void addEntry(Entry e, int dataSetIndex) {
        ILineDataSet set = getDataSetByIndex(dataSetIndex);
        if (set == null || !set.addEntry(e)) {
            return;
        }
        yMin = Math.min(yMin, e.getY());
        yMax = Math.max(yMax, e.getY());
    }

    public void notifyDataChanged() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : dataSets) {
            if (set.getEntryCount() > 0) {
                yMin = Math.min(yMin, set.getYMin());
                yMax = Math.max(yMax, set.getYMax());
            }
        }
    }

    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
