// Stand-in for MPAndroidChart's PieData (old 2.x API): x labels plus one data set; written for this
// project from the app's calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {
    private final List<String> xVals;
    private final PieDataSet dataSet;
    private boolean drawValues = true;

    public PieData(List<String> xVals, PieDataSet dataSet) { this.xVals = xVals; this.dataSet = dataSet; }

    public List<String> getXVals() { return xVals; }

    public PieDataSet getDataSet() { return dataSet; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    public boolean isDrawValuesEnabled() { return drawValues; }
}
