// Stand-in for com.github.mikephil.charting (not served by any registry), written for this app:
// the x axis settings, including the formatter for its labels.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis extends AxisBase {

    private int labelCount = 6;
    private float granularity = 1f;
    private ValueFormatter valueFormatter = new ValueFormatter() { };

    public void setLabelCount(int count) {
        this.labelCount = count;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
