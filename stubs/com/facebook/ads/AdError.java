// Stand-in for the Facebook Audience Network 4.x AdError as the app's FbAd receives it. Served
// versions of that SDK lack this API and no ad service is reachable here. The app reads nothing
// from it.
package com.facebook.ads;

public class AdError {
}
