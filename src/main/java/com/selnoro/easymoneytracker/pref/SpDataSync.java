/*
 * Keeps the last cloud sync time, the automatic sync switch and a save counter.
 * MySharedPreferences.resetData sets the counter back to 0.
 */
package com.selnoro.easymoneytracker.pref;

import android.content.SharedPreferences;

public class SpDataSync {
    private SharedPreferences mSp;

    private static final String SAVE_COUNT = "SAVE_COUNT";

    private static final String LAST_CLOUD_SYNC_TIME = "LAST_CLOUD_SYNC_TIME";
    private static final String AUTO_CLOUD_SYNC = "AUTO_CLOUD_SYNC";


    public SpDataSync(SharedPreferences sp)
    {
        mSp = sp;
    }

    public void setLastCloudSyncTime(long time)
    {
        mSp.edit().putLong(LAST_CLOUD_SYNC_TIME, time).commit();
    }

    public long getLastCloudSyncTime()
    {
        // A result of 0 means no sync time has been stored.
        return mSp.getLong(LAST_CLOUD_SYNC_TIME, 0);
    }

    public void setAutoCloudSyncStatus(boolean status)
    {
        mSp.edit().putBoolean(AUTO_CLOUD_SYNC, status).commit();
    }

    public boolean getAutoCloudSyncStatus()
    {
        // Automatic sync is on by default.
        return  mSp.getBoolean(AUTO_CLOUD_SYNC, true);
    }

    public void addSaveCount()
    {
        // An unset count reads as 0, so the first call stores 1. After that, each call stores one
        // more than the value just read.
        int count = getSaveCount();
        mSp.edit().putInt(SAVE_COUNT, (count + 1)).commit();
    }

    public int getSaveCount()
    {
        return mSp.getInt(SAVE_COUNT, 0);
    }

    public void clearSaveCount()
    {
        mSp.edit().putInt(SAVE_COUNT, 0).commit();
    }

}
