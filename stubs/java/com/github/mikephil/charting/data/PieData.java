// A stand-in for the pie chart data of the MPAndroidChart library, written for this project.
// It holds the data set and the style of the value texts.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

public class PieData {

    private final PieDataSet dataSet;
    private int valueTextColor;
    private Typeface valueTypeface;
    private float valueTextSize;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
