/*
 * Carries four strings whose JSON keys Gson takes from each SerializedName annotation.
 */
package com.selnoro.easymoneytracker.model

import com.google.gson.annotations.SerializedName

/**
 * plusId is read and written under the JSON key Account.
 */
data class MoneyTrackerPost(
    @SerializedName("Account") var plusId: String,
    @SerializedName("UserName") var userName: String,
    @SerializedName("Email") var email: String,
    @SerializedName("PhotoPath") var photoPath: String
)
