// Replacement for part of MPAndroidChart (com.github.mikephil.charting), which no registry
// reachable here serves. Only what the app's ReportChartFragment and ReportChartContainer use.
package com.github.mikephil.charting.components;

/** A chart's description text, drawn at its bottom right when not empty. */
public class Description {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
