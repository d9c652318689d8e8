/*
 * Pairs expense and income pie chart data with two Double money values.
 */
package com.selnoro.easymoneytracker.model

import com.github.mikephil.charting.data.PieData

data class ReportChartContainer(
    var expensePieData: PieData,
    var incomePieData: PieData,
    var expenseMoney: Double,
    var incomeMoney: Double
)
