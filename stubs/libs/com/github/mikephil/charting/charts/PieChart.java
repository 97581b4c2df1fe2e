// Stand-in for MPAndroidChart's PieChart (old 2.x API): a View drawing the data set's slices in
// proportion to their values and colours, the hole, the transparent circle and the centre text;
// written for this project from the app's calls. Description, slice text, values and legend are
// only remembered, never drawn; there is no touch handling.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final Legend legend = new Legend();
    private final float[] offsets = new float[4];
    private PieData data;
    private String description = "", centerText = "";
    private int centerTextColor = Color.BLACK, transparentCircleColor = Color.WHITE, transparentCircleAlpha = 100;
    private float holeRadius = 50f, transparentCircleRadius = 55f, dragDecelerationFrictionCoef = 0.9f;
    private boolean drawSliceText = true;

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(PieData data) { this.data = data; invalidate(); }

    public PieData getData() { return data; }

    public Legend getLegend() { return legend; }

    public void setDrawSliceText(boolean enabled) { drawSliceText = enabled; }

    public void setDescription(String description) { this.description = description; }

    public void setCenterText(String text) { centerText = text == null ? "" : text; }

    public String getCenterText() { return centerText; }

    public void setCenterTextColor(int color) { centerTextColor = color; }

    public int getCenterTextColor() { return centerTextColor; }

    /** Extra room (dp) around the pie: left, top, right, bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsets[0] = left; offsets[1] = top; offsets[2] = right; offsets[3] = bottom;
    }

    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) { holeRadius = percent; }

    public float getHoleRadius() { return holeRadius; }

    /** Radius (percent of the pie's) of the half-transparent ring drawn around the hole. */
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }

    public float getTransparentCircleRadius() { return transparentCircleRadius; }

    public void setTransparentCircleColor(int color) { transparentCircleColor = color; }

    public void setTransparentCircleAlpha(int alpha) { transparentCircleAlpha = alpha; }

    public void setDragDecelerationFrictionCoef(float coef) { dragDecelerationFrictionCoef = coef; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, whereas MPAndroidChart paints its no-data text on
        // the chart.
        if (data == null || data.getDataSet() == null) return;
        PieDataSet set = data.getDataSet();
        float dp = getResources().getDisplayMetrics().density;
        float l = getPaddingLeft() + offsets[0] * dp, t = getPaddingTop() + offsets[1] * dp;
        float r = getWidth() - getPaddingRight() - offsets[2] * dp, b = getHeight() - getPaddingBottom() - offsets[3] * dp;
        float cx = (l + r) / 2, cy = (t + b) / 2, rad = Math.min(r - l, b - t) / 2 - set.getSelectionShift() * dp;
        if (rad <= 0) return;
        box.set(cx - rad, cy - rad, cx + rad, cy + rad);
        paint.setStyle(Paint.Style.FILL);
        float sum = set.getYValueSum(), angle = 270f;
        for (int i = 0; sum > 0 && i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getYVals().get(i).getVal()) / sum * 360f;
            if (sweep > 0) {
                paint.setColor(set.getColor(i));
                float gap = sweep > set.getSliceSpace() ? set.getSliceSpace() / 2 : 0;
                canvas.drawArc(box, angle + gap, sweep - 2 * gap, true, paint);
            }
            angle += sweep;
        }
        if (transparentCircleRadius > holeRadius) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, rad * transparentCircleRadius / 100f, paint);
        }
        if (holeRadius > 0) {
            // The hole is always white here; MPAndroidChart takes the hole's colour from
            // setHoleColor, which defaults to white.
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, rad * holeRadius / 100f, paint);
        }
        if (centerText.length() > 0) {
            paint.setColor(centerTextColor);
            paint.setTextSize(12f * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(centerText, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
