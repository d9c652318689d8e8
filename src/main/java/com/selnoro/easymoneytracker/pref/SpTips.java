/*
 * Records one-time states: default account insertion, showcase, tutorial, cloud tip and rating. It
 * also keeps the last version check time and a config object stored as JSON. Every flag reads
 * false when never written, so each starts out as not yet done.
 */
package com.selnoro.easymoneytracker.pref;

import android.content.SharedPreferences;

import com.selnoro.easymoneytracker.model.AppConfigs;
import com.google.gson.Gson;

public class SpTips {
    private SharedPreferences mSp;

    private static final String DEFAULT_ACCOUNT_INSERT = "DEFAULT_ACCOUNT_INSERT_STATUS";
    private static final String SHOWCASE = "SHOWCASE";
    private static final String TUTORIAL = "TUTORIAL";
    private static final String CLOUD_TIP = "CLOUD_TIP";
    /**
     * The stored key is IS_RATE5, so a value saved under any other key is not read here.
     */
    private static final String IS_RATE = "IS_RATE5";
    private static final String LAST_CHECK_VERSION_TIME = "LAST_CHECK_VERSION_TIME";
    private static final String APP_CONFIGS = "APP_CONFIGS";

    public SpTips(SharedPreferences sp) {
        mSp = sp;
    }

    public void setDefaultAccountInsertStatus(boolean status) {
        mSp.edit().putBoolean(DEFAULT_ACCOUNT_INSERT, status).commit();
    }

    public boolean getDefaultAccountInsertStatus() {
        return mSp.getBoolean(DEFAULT_ACCOUNT_INSERT, false);
    }

    public void setShowcaseStatus(boolean status) {
        mSp.edit().putBoolean(SHOWCASE, status).commit();
    }
    public boolean getShowcaseStatus() {
        return mSp.getBoolean(SHOWCASE, false);
    }

    public void setTutorialStatus(boolean status) {
        mSp.edit().putBoolean(TUTORIAL, status).commit();
    }

    public boolean getTutorialStatus() {
        return mSp.getBoolean(TUTORIAL, false);
    }

    public void setCloudTip(boolean tip)
    {
        mSp.edit().putBoolean(CLOUD_TIP, tip).commit();
    }

    public boolean getCloudTip()
    {
        return mSp.getBoolean(CLOUD_TIP, false);
    }

    public void setIsRate(boolean is)
    {
        mSp.edit().putBoolean(IS_RATE, is).commit();
    }

    public boolean getIsRate()
    {
        return mSp.getBoolean(IS_RATE, false);
    }


    public void setLastCheckVersionTime(long time)
    {
        mSp.edit().putLong(LAST_CHECK_VERSION_TIME, time).commit();
    }

    public long getLastCheckVersionTime()
    {
        // A result of 0 means no check time has been stored.
        return mSp.getLong(LAST_CHECK_VERSION_TIME, 0L);
    }

    /**
     * Builds a new Gson on each call instead of using the one MySharedPreferences creates. The
     * whole object is serialized and replaces the previous JSON.
     */
    public void setAppConfigs(AppConfigs appConfigs)
    {
        Gson gson = new Gson();
        mSp.edit().putString(APP_CONFIGS, gson.toJson(appConfigs)).commit();
    }

    public AppConfigs getAppConfigs()
    {
        // When nothing is stored, a built-in JSON fallback is parsed. It gives an Ads block with
        // probability 0 and empty strings, and a Versions block with both codes 0, so a missing
        // key still yields a populated object.
        String json = mSp.getString(APP_CONFIGS,"{\"Ads\": {\"DisplayProbability\": 0,\"DisplayMessage\": \"\",\"IconUrl\": \"\",\"GooglePlayID\": \"\",\"FacebookID\": \"\",\"WebUrl\": \"\"},\"Versions\": {\"NowVersionCode\": 0,\"MinimumRequirementsCode\": 0}}");
        return new Gson().fromJson(json, AppConfigs.class);
    }
}
