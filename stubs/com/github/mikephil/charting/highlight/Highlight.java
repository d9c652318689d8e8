// Replacement for part of MPAndroidChart (com.github.mikephil.charting), which no registry
// reachable here serves. Only what the app's ReportChartFragment and ReportChartContainer use.
package com.github.mikephil.charting.highlight;

/** The selected value of a chart; the app reads nothing from it, only the entry beside it. */
public class Highlight {
}
