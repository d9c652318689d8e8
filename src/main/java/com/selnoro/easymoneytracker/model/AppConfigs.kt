/*
 * Gson-mapped remote configuration, where each @SerializedName gives the capitalized JSON key a
 * property is read from, grouped into version codes and ad settings.
 */
package com.selnoro.easymoneytracker.model

import com.google.gson.annotations.SerializedName

data class AppConfigs(
        @SerializedName("Versions")
        var versions: Versions,
        @SerializedName("Ads")
        var ads: Ads
) {
    data class Versions(
            @SerializedName("NowVersionCode")
            var nowVersionCode: Int,
            @SerializedName("MinimumRequirementsCode")
            var minimumRequirementsCode: Int
    )

    /**
     * FbAd shows this ad when its draw is at or below displayProbability, so 1.0 always shows it
     * and a negative value never does.
     */
    data class Ads(
            @SerializedName("DisplayProbability")
            var displayProbability: Double,
            @SerializedName("DisplayMessage")
            var displayMessage: String,
            @SerializedName("IconUrl")
            var iconUrl: String,
            @SerializedName("GooglePlayID")
            var googlePlayID: String,
            @SerializedName("FacebookID")
            var facebookID: String,
            @SerializedName("WebUrl")
            var webUrl: String
    )
}
