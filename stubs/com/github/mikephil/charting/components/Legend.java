// Replacement for part of MPAndroidChart (com.github.mikephil.charting), which no registry
// reachable here serves. Only what the app's ReportChartFragment and ReportChartContainer use.
package com.github.mikephil.charting.components;

/** Where and how spaced a chart lists its entries' colours and labels; spaces are in dp. */
public class Legend {

    public enum LegendPosition {
        RIGHT_OF_CHART
    }

    private float xEntrySpace = 6f;
    private float yEntrySpace = 0f;
    private float yOffset = 0f;

    /** Only the right of the chart is drawn. */
    public void setPosition(LegendPosition position) {
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    /** Space between the chart and the legend. */
    public void setXEntrySpace(float xEntrySpace) {
        this.xEntrySpace = xEntrySpace;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }

    /** Space between two legend rows. */
    public void setYEntrySpace(float yEntrySpace) {
        this.yEntrySpace = yEntrySpace;
    }

    public float getYOffset() {
        return yOffset;
    }

    /** Moves the legend down from the vertical centre. */
    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }
}
