// Stand-in for com.github.mikephil.charting (not served by any registry), written for this app:
// turns an axis value into label text; by default the plain number.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
