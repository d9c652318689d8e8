/*
 * Holds one account's data and passes it through an Android Parcel with hand-written code.
 * Equality and hashing use only autoId and accountType. A copy with a different name or amount
 * therefore still matches in sets and maps. writeToParcel and AccountAutoCreator must use the same
 * field order, and CREATOR exposes that creator.
 */
package com.selnoro.easymoneytracker.model

import android.annotation.SuppressLint
import android.os.Parcel

import com.selnoro.easymoneytracker.model.enums.AccountType

import io.mironov.smuggler.AutoParcelable

/**
 * 账户模型类
 */
@SuppressLint("ParcelCreator")
data class Account(var accountType: AccountType,
                   var autoId: Int,
                   var order: Int,
                   var name: String,
                   var initAmount: Double,
                   var updatedTime: Long,
                   /**
                    * 标记当前账户是否为现金账户
                    */
                   var isCash: Boolean,
                   /**
                    * 用作当autoId值产生变化时,保存之前的autoId值,用于在所有表中的数据进行恢复
                    */
                   var restoreQueryOriginalId: Int) : AutoParcelable {


    /**
     * Equality uses only autoId and accountType, so accounts with different names, order or
     * amounts compare equal; hashCode uses the same two.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Account) {
            return this.autoId == other.autoId && this.accountType == other.accountType
        }
        return false
    }

    override fun hashCode(): Int = 31 * autoId + accountType.hashCode()

    // Written in the order AccountAutoCreator reads.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The enum is stored as its ordinal, and the reader indexes AccountType.values() with it,
        // so both sides need the same enum order.
        dest.writeInt(accountType.ordinal)
        dest.writeInt(autoId)
        dest.writeInt(order)
        dest.writeString(name)
        dest.writeDouble(initAmount)
        dest.writeLong(updatedTime)
        // The flag is written as 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(if (isCash) 1 else 0)
        dest.writeInt(restoreQueryOriginalId)
    }

    companion object {
        @JvmField val CREATOR = AccountAutoCreator()
    }
}
