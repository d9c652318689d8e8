package com.selnoro.easymoneytracker.model

/**
 * 账户及其总金额数据模型
 */
data class AccountMoney(var account: Account, var totalAmount: Double) {

}
