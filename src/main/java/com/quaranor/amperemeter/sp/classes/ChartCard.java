package com.quaranor.amperemeter.sp.classes;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

/**
 * One chart of the battery charts screen: its points and, for temperature and voltage, the
 * {min, avg, max} extras.
 */
public class ChartCard {
    public int id;
    public String label;
    public int color;
    public ArrayList<Entry> entries = new ArrayList<>();
    public double[] extras;

    public ChartCard(int id, String label, int color) {
        this.id = id;
        this.label = label;
        this.color = color;
    }
}
