/*
 * Opens one private preferences file and hands it to six wrappers, each owning its own keys, so
 * all of them read and write the same store. A single Gson instance is shared only with the widget
 * wrapper.
 */
package com.selnoro.easymoneytracker.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class MySharedPreferences {

    private Gson gson;
    public SpTips tips;
    public SpCommon common;
    public SpWidget widget;
    public SpGoogleData googleData;
    public SpDataSync dataSync;
    public SpPro pro;

    public MySharedPreferences(Context context) {
        final SharedPreferences sp = context.getSharedPreferences("easymoneytracker", Context.MODE_PRIVATE);

        gson = new Gson();
        tips = new SpTips(sp);
        common = new SpCommon(sp);
        widget = new SpWidget(sp, gson);
        googleData = new SpGoogleData(sp);
        dataSync = new SpDataSync(sp);
        pro = new SpPro(sp);
    }

    /**
     * Clears the stored sign-in profile. Writing null through putString removes a key, so the
     * string getters fall back to their null defaults, and the save counter returns to 0. Each
     * call commits on its own.
     */
    public void resetData()
    {
        googleData.setLogonStatus(false);
        googleData.setPlusId(null);
        googleData.setUserName(null);
        googleData.setEmail(null);
        googleData.setPhotoPath(null);
        dataSync.clearSaveCount();
    }

}
