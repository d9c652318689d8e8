/*
 * Bundles a list of entries with three Double totals into one value.
 */
package com.selnoro.easymoneytracker.model

import java.util.ArrayList

data class HomeContainer(
    var chargeList: ArrayList<Entry>,
    var dailyExpenseValue: Double,
    var monthlyExpenseValue: Double,
    var cashBalanceValue: Double
)
