// Stand-in for the Facebook Audience Network 4.x AdError as the app's FbAd receives it. Served
// versions of that SDK lack this API and no ad service is reachable here.
package com.facebook.ads;

public class AdError {

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
