/*
 * Keeps the set of widget ids in shared preferences in step with the home screen. onUpdate records
 * each id with addWidgetId, then redraws each widget through WidgetProviderHelper with the stored
 * number. onDeleted passes each removed id to subWidgetId. onDisabled resets the stored ids to an
 * empty array and the stored number to "".
 */
package com.selnoro.easymoneytracker.views.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.selnoro.easymoneytracker.pref.MySharedPreferences;

public class WidgetProvider2x2 extends AppWidgetProvider {
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Widgetを削除
        MySharedPreferences sp = new MySharedPreferences(context);
        for (int i : appWidgetIds) {
            sp.widget.subWidgetId(i);
        }
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        MySharedPreferences sp = new MySharedPreferences(context);
        sp.widget.setWidgetIds(new Integer[]{});
        sp.widget.setWidgetNumber("");
        // Widgetが最後の一個の時に呼ばれる
        super.onDisabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        MySharedPreferences sp = new MySharedPreferences(context);
        for (int widgetId : appWidgetIds) {
            // Ids are recorded before any redraw, so later updateAllWidget calls, which loop over
            // the stored ids, reach these widgets too.
            sp.widget.addWidgetId(widgetId);
        }
        for (int widgetId : appWidgetIds) {
            WidgetProviderHelper.updateWidget(context, sp.widget.getWidgetNumber(), widgetId);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
