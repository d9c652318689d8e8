// Replacement for part of MPAndroidChart (com.github.mikephil.charting), which no registry
// reachable here serves. Only what the app's ReportChartFragment and ReportChartContainer use.
package com.github.mikephil.charting.data;

/** One value of a chart, with the object it stands for. */
public class Entry {

    private final float y;
    private final Object data;

    public Entry(float y, Object data) {
        this.y = y;
        this.data = data;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}
