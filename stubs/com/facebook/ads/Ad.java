// Stand-in for the Facebook Audience Network 4.x Ad type as the app's FbAd uses it. Served
// versions of that SDK lack this API and no ad service is reachable here.
package com.facebook.ads;

public interface Ad {
}
