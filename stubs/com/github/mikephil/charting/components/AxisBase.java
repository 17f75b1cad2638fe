// Stand-in for com.github.mikephil.charting (not served by any registry), written for this app:
// settings shared by both axes (typeface, text color, grid lines, enabled).
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class AxisBase {

    private Typeface typeface;
    private int textColor = Color.BLACK;
    private boolean drawGridLines = true;
    private boolean enabled = true;

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
