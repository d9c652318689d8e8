/*
 * Stores the signed-in account's profile: a logon flag plus photo path, id, email and name
 * strings, each under its own key. Every string getter returns null when nothing is stored.
 * MySharedPreferences.resetData writes null to each of these keys, which removes them.
 */
package com.selnoro.easymoneytracker.pref;

import android.content.SharedPreferences;

public class SpGoogleData {

    private SharedPreferences mSp;

    //google sign in
    private static final String GOOGLE_STATUS = "GOOGLE_STATUS";
    private static final String GOOGLE_PHOTO_URL = "GOOGLE_PHOTO_URL";
    private static final String GOOGLE_PLUS_ID = "GOOGLE_PLUS_ID";
    private static final String GOOGLE_EMAIL = "GOOGLE_EMAIL";
    private static final String GOOGLE_NAME = "GOOGLE_NAME";

    public SpGoogleData(SharedPreferences sp)
    {
        mSp = sp;
    }

    // setting google status
    public void setLogonStatus(boolean status)
    {
        mSp.edit().putBoolean(GOOGLE_STATUS,status).commit();
    }

    public boolean getLogonStatus()
    {
        // Reads false until true has been stored.
        return mSp.getBoolean(GOOGLE_STATUS, false);
    }

    // google photo path
    public void setPhotoPath(String url)
    {
        // The value goes under GOOGLE_PHOTO_URL even though the method speaks of a path. A null
        // url removes the entry.
        mSp.edit().putString(GOOGLE_PHOTO_URL, url).commit();
    }

    public String getPhotoPath()
    {
        return mSp.getString(GOOGLE_PHOTO_URL, null);
    }

    // google+ id
    public void setPlusId(String id)
    {
        mSp.edit().putString(GOOGLE_PLUS_ID, id).commit();
    }

    public String getPlusId()
    {
        return mSp.getString(GOOGLE_PLUS_ID, null);
    }

    // google account email
    public void setEmail(String email)
    {
        mSp.edit().putString(GOOGLE_EMAIL, email).commit();
    }

    public String getEmail()
    {
        return mSp.getString(GOOGLE_EMAIL, null);
    }

    // user name
    public void setUserName(String name)
    {
        mSp.edit().putString(GOOGLE_NAME, name).commit();
    }

    public String getUserName()
    {
        return mSp.getString(GOOGLE_NAME, null);
    }
}
