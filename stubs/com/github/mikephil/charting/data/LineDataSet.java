// Stand-in for com.github.mikephil.charting (not served by any registry), written for this app:
// a labelled list of entries with its drawing settings and running min/max.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {

    private final List<Entry> entries;
    private final String label;
    /**
     * The axis dependency and the line, circle, fill, highlight and value settings below are only
     * stored. No getter reads them, so unlike the library they change nothing on this stub's
     * chart.
     */
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private int color = Color.rgb(140, 234, 255);
    private int circleColor = Color.rgb(140, 234, 255);
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private int fillAlpha = 85;
    private int fillColor = Color.rgb(140, 234, 255);
    private int highLightColor = Color.rgb(255, 187, 115);
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 10f;
    private boolean drawValues = true;
    private float yMin = Float.MAX_VALUE;
    private float yMax = -Float.MAX_VALUE;
    private float xMin = Float.MAX_VALUE;
    private float xMax = -Float.MAX_VALUE;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
        for (Entry e : this.entries) {
            include(e);
        }
    }

    private void include(Entry e) {
        yMin = Math.min(yMin, e.getY());
        yMax = Math.max(yMax, e.getY());
        xMin = Math.min(xMin, e.getX());
        xMax = Math.max(xMax, e.getX());
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        this.axisDependency = dependency;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    /**
     * The library clamps the line width to between 0.2 and 10, but this stub stores any value as
     * given.
     */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setCircleRadius(float radius) {
        this.circleRadius = radius;
    }

    public void setFillAlpha(int alpha) {
        this.fillAlpha = alpha;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public boolean addEntry(Entry e) {
        if (e == null) {
            return false;
        }
        entries.add(e);
        include(e);
        return true;
    }

    @Override
    public float getYMin() {
        return yMin;
    }

    @Override
    public float getYMax() {
        return yMax;
    }

    @Override
    public float getXMin() {
        return xMin;
    }

    @Override
    public float getXMax() {
        return xMax;
    }
}
