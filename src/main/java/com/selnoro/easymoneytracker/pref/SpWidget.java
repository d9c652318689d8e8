/*
 * Tracks widget ids as a JSON array of integers, plus a text value under WIDGET_NUMBER that can be
 * appended to, cleared or replaced. Adding and removing an id both read the whole array, change a
 * list copy and write the full array back.
 */
package com.selnoro.easymoneytracker.pref;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

public class SpWidget {
    private SharedPreferences sp;

    private Gson gson;
    private static final String WIDGET_IDS = "WIDGET_IDS";
    private static final String WIDGET_NUMBER = "WIDGET_NUMBER";

    public SpWidget(SharedPreferences sp, Gson gson) {
        this.sp = sp;
        this.gson = gson;
    }

    public void  addWidgetId(int id)
    {
        Integer[] ids = getWidgetIds();

        // Arrays.asList returns a fixed-size view, so it is copied into an ArrayList before
        // anything is added.
        ArrayList<Integer> idsArray = new ArrayList<>(Arrays.asList(ids));

        // No duplicate check is made, so adding an id twice stores it twice: [3] followed by
        // adding 3 gives [3, 3].
        idsArray.add(id);

        Integer[] newIds =  idsArray.toArray(new Integer[idsArray.size()]);

        setWidgetIds(newIds);
    }


    public void subWidgetId(int id)
    {
        Integer[] ids = getWidgetIds();

        ArrayList<Integer> idsArray = new ArrayList<>(Arrays.asList(ids));
        // After a removal the index steps back, so a duplicate right after a match is removed too.
        for(int i = 0; i < idsArray.size(); i++)
        {
            Integer widgetId = idsArray.get(i);

            // widgetId is unboxed to int here, so the ids are compared by value.
            if(widgetId == id)
                idsArray.remove(i--);
        }
        Integer[] newIds =  idsArray.toArray(new Integer[idsArray.size()]);
        setWidgetIds(newIds);
    }

    public void setWidgetIds(Integer[] ids)
    {
        String idsJson = gson.toJson(ids);
        sp.edit().putString(WIDGET_IDS, idsJson).commit();
    }
    public Integer[] getWidgetIds()
    {
        String idsJson = sp.getString(WIDGET_IDS, "[]");
        // An unset key parses "[]" into an empty array, so callers get length 0 rather than null.
        return gson.fromJson(idsJson, Integer[].class);
    }


    public void addWidgetNumber(String value)
    {
        // Appends to the stored text, starting from "" when unset; for example "12" followed by
        // "3" gives "123".
        sp.edit().putString(WIDGET_NUMBER, sp.getString(WIDGET_NUMBER, "") + value).commit();
    }

    public String getWidgetNumber()
    {
        return sp.getString(WIDGET_NUMBER, "");
    }

    public void clearWidgetNumber()
    {
        sp.edit().putString(WIDGET_NUMBER, "").commit();
    }

    public void setWidgetNumber(String value)
    {
        sp.edit().putString(WIDGET_NUMBER, value).commit();
    }
}
