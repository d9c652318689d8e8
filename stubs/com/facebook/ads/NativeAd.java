// Stand-in for the Facebook Audience Network 4.x NativeAd with the members the app's FbAd and
// MainActivity call. Served versions of that SDK lack this API and no ad service is reachable
// here, so loadAd() never loads an ad: it reports onError on the main thread, as a failed load
// would, and the app falls back to its configured ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeAd implements Ad {

    /** An ad image; only its URL is read. */
    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onError(this, new AdError());
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Null: no ad is ever loaded. */
    public String getAdTitle() {
        return null;
    }

    /** Null: no ad is ever loaded. */
    public Image getAdIcon() {
        return null;
    }

    /** Nothing to wire: no ad is ever loaded. */
    public void registerViewForInteraction(View view) {
    }

    public void unregisterView() {
    }
}
