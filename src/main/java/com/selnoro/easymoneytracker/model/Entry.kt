/*
 * Holds one recorded transfer of an amount between two accounts.
 */
package com.selnoro.easymoneytracker.model

data class Entry(var autoId: Int,
                 var fromAccount: Account,
                 var targetAccount: Account,
                 var amount: Double,
                 var memo: String,
                 var time: Long,
                 var searchYear: Int,
                 var searchMonth: Int,
                 var searchDay: Int) {

    // Entries are identified by their id alone
    override fun equals(other: Any?): Boolean {
        return other is Entry && autoId == other.autoId
    }

    /**
     * This matches equals, so entries sharing an autoId hash alike and a HashSet keeps only one of
     * them.
     */
    override fun hashCode(): Int = autoId
}
