// Stand-in for com.github.mikephil.charting (not served by any registry), written for this app:
// the chart legend settings (form, typeface, text color); the stand-in chart does not draw a legend.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public class Legend {

    public enum LegendForm { SQUARE, CIRCLE, LINE }

    private LegendForm form = LegendForm.SQUARE;
    private Typeface typeface;
    private int textColor = Color.BLACK;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }
}
