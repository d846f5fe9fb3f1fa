// A stand-in for the chart description of the MPAndroidChart library, written for this project: it holds its text.
package com.github.mikephil.charting.components;

public class Description {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }
}
