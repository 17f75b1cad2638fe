// Stand-in for com.github.mikephil.charting (not served by any registry), written for this app:
// the chart description, which only remembers whether it is enabled.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
