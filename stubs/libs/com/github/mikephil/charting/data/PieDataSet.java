// Stand-in for MPAndroidChart's PieDataSet (old 2.x API): the slices' values and colours; written
// for this project from the app's calls.
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;
import java.util.List;

public class PieDataSet {
    private final List<Entry> yVals;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private float sliceSpace, selectionShift = 18f;

    public PieDataSet(List<Entry> yVals, String label) { this.yVals = yVals; this.label = label; }

    /** Resolves each colour resource id through the given context. */
    @SuppressWarnings("deprecation")
    public void setColors(int[] colorResIds, Context c) {
        colors = new int[colorResIds.length];
        for (int i = 0; i < colors.length; i++) colors[i] = c.getResources().getColor(colorResIds[i]);
    }

    public int getColor(int index) { return colors.length == 0 ? Color.GRAY : colors[index % colors.length]; }

    public int[] getColors() { return colors; }

    public List<Entry> getYVals() { return yVals; }

    public int getEntryCount() { return yVals.size(); }

    public float getYValueSum() {
        float s = 0;
        for (Entry e : yVals) s += Math.abs(e.getVal());
        return s;
    }

    public String getLabel() { return label; }

    /** Gap between slices, in degrees. */
    public void setSliceSpace(float degrees) { sliceSpace = degrees; }

    public float getSliceSpace() { return sliceSpace; }

    /** Room (dp) left around the pie for a highlighted slice. */
    public void setSelectionShift(float dp) { selectionShift = dp; }

    public float getSelectionShift() { return selectionShift; }
}
