// A stand-in for the pie chart view of the MPAndroidChart library, written for this project.
// It draws a plain pie of its entries' values in their colours, each slice with its label and value in the
// entry label's colour, at most 200dp square; the other settings are only held.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {

    private PieData data;
    private Description description = new Description();
    private final Legend legend = new Legend();

    private boolean drawHole = true;
    private int holeColor;
    private float holeRadius;
    private float transparentCircleRadius;
    private int transparentCircleColor;
    private int transparentCircleAlpha;
    private Typeface centerTextTypeface;
    private float centerTextSize;
    private int centerTextColor;
    private int entryLabelColor;
    private float entryLabelTextSize;
    private Typeface entryLabelTypeface;
    private float rotationAngle;
    private boolean rotationEnabled = true;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (200 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, unlike MPAndroidChart, which draws its no-data
        // text.
        if (data == null) {
            return;
        }
        List<PieEntry> entries = data.getDataSet().getValues();
        List<Integer> colors = data.getDataSet().getColors();
        float total = 0;
        for (PieEntry e : entries) {
            total += e.getValue();
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        Paint slice = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(entryLabelColor);
        text.setTypeface(entryLabelTypeface);
        text.setTextSize(entryLabelTextSize * getResources().getDisplayMetrics().density);
        text.setTextAlign(Paint.Align.CENTER);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = total > 0 ? 360f * e.getValue() / total : 0;
            // Colours are indexed directly, so fewer colours than entries throws here, unlike
            // MPAndroidChart, whose data set reuses its colours from the start.
            slice.setColor(colors.get(i));
            canvas.drawArc(oval, angle, sweep, true, slice);
            double middle = Math.toRadians(angle + sweep / 2);
            float at = sweep >= 360f ? 0 : radius * 0.6f;
            float x = cx + (float) Math.cos(middle) * at;
            float y = cy + (float) Math.sin(middle) * at;
            String value = e.getValue() == (int) e.getValue() ? String.valueOf((int) e.getValue()) : String.valueOf(e.getValue());
            canvas.drawText(e.getLabel(), x, y, text);
            canvas.drawText(value, x, y + text.getTextSize() * 1.2f, text);
            angle += sweep;
        }
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelTypeface = typeface;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }
}
