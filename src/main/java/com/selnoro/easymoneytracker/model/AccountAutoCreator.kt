/*
 * Rebuilds an Account from a Parcel by reading fields in the same order that Account.writeToParcel
 * writes them. Kotlin evaluates constructor arguments left to right, so each read fills the
 * matching parameter.
 */
package com.selnoro.easymoneytracker.model

import android.os.Parcel
import android.os.Parcelable

import com.selnoro.easymoneytracker.model.enums.AccountType

class AccountAutoCreator : Parcelable.Creator<Account> {

    override fun createFromParcel(source: Parcel): Account {
        return Account(AccountType.values()[source.readInt()], source.readInt(), source.readInt(), source.readString()!!, source.readDouble(), source.readLong(), source.readInt() != 0, source.readInt())
    }

    override fun newArray(size: Int): Array<Account?> {
        return arrayOfNulls(size)
    }
}
