package com.quaranor.amperemeter.sp.halfgaugeview;

/**
 * A coloured band of a half gauge, from one value to another.
 */
public class Range {
    private int color;
    private double from;
    private double to;

    public void setColor(int color) {
        this.color = color;
    }

    public void setFrom(double from) {
        this.from = from;
    }

    public void setTo(double to) {
        this.to = to;
    }
}
