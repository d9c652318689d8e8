/*
 * Persists one upgrade flag under the key isUpgradeToPro, which reads false until true is stored.
 */
package com.selnoro.easymoneytracker.pref;

import android.content.SharedPreferences;

public class SpPro {
    private SharedPreferences mSp;

    private static final String IS_UPGRADE_TO_PRO = "isUpgradeToPro";


    public SpPro(SharedPreferences sp)
    {
        mSp = sp;
    }

    public void setIsUpgradeToPro(boolean value)
    {
        // commit() writes synchronously before returning.
        mSp.edit().putBoolean(IS_UPGRADE_TO_PRO, value).commit();
    }

    public boolean isUpgradeToPro()
    {
        return mSp.getBoolean(IS_UPGRADE_TO_PRO, false);
    }
}
