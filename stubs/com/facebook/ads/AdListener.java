// Stand-in for the Facebook Audience Network 4.x AdListener as the app's FbAd implements it.
// Served versions of that SDK lack this API and no ad service is reachable here.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
