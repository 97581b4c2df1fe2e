// Stand-in for MPAndroidChart's Legend (old 2.x API): only its on/off flag (this stand-in never
// draws a legend); written for this project from the app's calls.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }
}
