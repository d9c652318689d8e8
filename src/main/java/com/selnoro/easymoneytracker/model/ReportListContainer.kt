/*
 * Groups expense, income and asset lists of AccountMoney, each beside its own Double money value.
 */
package com.selnoro.easymoneytracker.model

import java.util.ArrayList

data class ReportListContainer(
    var expenseList: ArrayList<AccountMoney>,
    var incomeList: ArrayList<AccountMoney>,
    var assetList: ArrayList<AccountMoney>,
    var expenseMoney: Double,
    var incomeMoney: Double,
    var assetMoney: Double
)
