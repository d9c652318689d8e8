/*
 * The analytics service is not served here: each event is written to android.util.Log instead of
 * being sent anywhere.
 */
package com.selnoro.easymoneytracker.utils;

import android.util.Log;

public class AnalyticsHelper {

    private static final String TAG = AnalyticsHelper.class.getSimpleName();

    public void logEvent(String event) {
        Log.i(TAG, event);
    }
}
