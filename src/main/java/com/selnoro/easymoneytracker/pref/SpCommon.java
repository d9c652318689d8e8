/*
 * Stores the report chart flag, the list mode and the first-open flag. Each setter uses commit(),
 * which writes synchronously before returning.
 */
package com.selnoro.easymoneytracker.pref;

import android.content.SharedPreferences;

import com.selnoro.easymoneytracker.model.enums.ListMode;

public class SpCommon {
    private SharedPreferences mSp;

    private static final String FIRST_OPEN = "FIRST_OPEN";
    private static final String LIST_MODE = "LIST_MODE";
    private static final String REPORT_CHART_MODE = "REPORT_CHART_MODE";


    public SpCommon(SharedPreferences sp)
    {
        mSp = sp;
    }

    public void setReportChartMode(boolean status)
    {
        mSp.edit().putBoolean(REPORT_CHART_MODE, status).commit();
    }

    public boolean getReportChartMode()
    {
        // Reads true when never set.
        return mSp.getBoolean(REPORT_CHART_MODE, true);
    }

    public void setListMode(ListMode mode) {
        mSp.edit().putString(LIST_MODE, mode.toString()).commit();
    }
    /**
     * The mode is stored as the enum's toString text. A missing or unrecognised value yields all,
     * so "month" maps to month while any other unknown text gives all.
     */
    public ListMode getListMode() {
        String m = mSp.getString(LIST_MODE, null);
        return m == null ? ListMode.all: m.equals(ListMode.day.toString()) ? ListMode.day :
                (m.equals(ListMode.month.toString())?ListMode.month: (m.equals(ListMode.year.toString())?ListMode.year: ListMode.all));

    }
    public void setFirstOpenStatus(boolean status)
    {
        mSp.edit().putBoolean(FIRST_OPEN, status).commit();
    }
    public boolean getFirstOpenStatus()
    {
        // Reads true until false has been stored.
        return  mSp.getBoolean(FIRST_OPEN, true);
    }
}
