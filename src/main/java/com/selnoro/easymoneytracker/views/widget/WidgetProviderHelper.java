/*
 * Builds and pushes each widget's RemoteViews. updateWidget shows the stored number and binds the
 * account list to WidgetListService. It sets a broadcast template for list taps and gives every
 * key a broadcast PendingIntent whose action WidgetReceiver switches on. updateAllWidget repeats
 * this for each stored widget id. updateAllWidgetList only asks the host to refetch list data,
 * which ends in MyRemoteViewsFactory.onDataSetChanged.
 */
package com.selnoro.easymoneytracker.views.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.pref.MySharedPreferences;
import com.selnoro.easymoneytracker.views.activity.MainActivity;

public class WidgetProviderHelper {

    public static void updateWidget(Context context, String number, int widgetId) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_ui);
        // The number button displays the input typed so far, as stored in preferences.
        rv.setTextViewText(R.id.numberBtn, number);

        Intent widgetListViewIntent = new Intent(context, WidgetListService.class);
        widgetListViewIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Extras are ignored when intents are compared, so the data URI built from the intent
        // itself, which includes the widget id extra, makes each widget's adapter intent distinct
        // to the system.
        widgetListViewIntent.setData(Uri.parse(widgetListViewIntent.toUri(Intent.URI_INTENT_SCHEME)));
        rv.setRemoteAdapter(R.id.targetExpenseAccountListView, widgetListViewIntent);

        // リスト項目のpendingintentテンプレート
        Intent viewIntent = new Intent("com.selnoro.easymoneytracker.action.widget_account_item");
        // Request code 0 is shared by every widget, so with FLAG_UPDATE_CURRENT they all use one
        // template PendingIntent. The per-row fill-in intent supplies the account id and type.
        final PendingIntent viewPendingIntent = PendingIntent.getBroadcast(context, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setPendingIntentTemplate(R.id.targetExpenseAccountListView, viewPendingIntent);

        // もし、数字ボタンをタップする
        rv.setOnClickPendingIntent(R.id.zeroBtn, PendingIntent.getBroadcast(context, widgetId, new Intent("com.selnoro.easymoneytracker.action.widget_number_0"), PendingIntent.FLAG_UPDATE_CURRENT));
        // Request code widgetId gives each widget its own PendingIntent per key. The widget id is
        // not put in the intent, so every widget edits the same stored number.
        rv.setOnClickPendingIntent(R.id.oneBtn, PendingIntent.getBroadcast(context, widgetId, new Intent("com.selnoro.easymoneytracker.action.widget_number_1"), PendingIntent.FLAG_UPDATE_CURRENT));
        rv.setOnClickPendingIntent(R.id.twoBtn, PendingIntent.getBroadcast(context, widgetId, new Intent("com.selnoro.easymoneytracker.action.widget_number_2"), PendingIntent.FLAG_UPDATE_CURRENT));
        rv.setOnClickPendingIntent(R.id.threeBtn, PendingIntent.getBroadcast(context, widgetId, new Intent("com.selnoro.easymoneytracker.action.widget_number_3"), PendingIntent.FLAG_UPDATE_CURRENT));
        rv.setOnClickPendingIntent(R.id.fourBtn, PendingIntent.getBroadcast(context, widgetId, new Intent("com.selnoro.easymoneytracker.action.widget_number_4"), PendingIntent.FLAG_UPDATE_CURRENT));
        rv.setOnClickPendingIntent(R.id.fiveBtn, PendingIntent.getBroadcast(context, widgetId, new Intent("com.selnoro.easymoneytracker.action.widget_number_5"), PendingIntent.FLAG_UPDATE_CURRENT));
        rv.setOnClickPendingIntent(R.id.sixBtn, PendingIntent.getBroadcast(context, widgetId, new Intent("com.selnoro.easymoneytracker.action.widget_number_6"), PendingIntent.FLAG_UPDATE_CURRENT));
        rv.setOnClickPendingIntent(R.id.sevenBtn, PendingIntent.getBroadcast(context, widgetId, new Intent("com.selnoro.easymoneytracker.action.widget_number_7"), PendingIntent.FLAG_UPDATE_CURRENT));
        rv.setOnClickPendingIntent(R.id.eightBtn, PendingIntent.getBroadcast(context, widgetId, new Intent("com.selnoro.easymoneytracker.action.widget_number_8"), PendingIntent.FLAG_UPDATE_CURRENT));
        rv.setOnClickPendingIntent(R.id.nineBtn, PendingIntent.getBroadcast(context, widgetId, new Intent("com.selnoro.easymoneytracker.action.widget_number_9"), PendingIntent.FLAG_UPDATE_CURRENT));

        // もし、バックスペースボタンをタップする
        rv.setOnClickPendingIntent(R.id.backspaceBtn, PendingIntent.getBroadcast(context, widgetId, new Intent("com.selnoro.easymoneytracker.action.widget_backspace"), PendingIntent.FLAG_UPDATE_CURRENT));

        // もし、小数点ボタンをタップする
        rv.setOnClickPendingIntent(R.id.pointBtn, PendingIntent.getBroadcast(context, widgetId, new Intent("com.selnoro.easymoneytracker.action.widget_point"), PendingIntent.FLAG_UPDATE_CURRENT));

        // もし、アプリボタンをタップする
        Intent gotoAppIntent = new Intent(context, MainActivity.class);
        // The app button starts MainActivity instead of sending a broadcast.
        rv.setOnClickPendingIntent(R.id.gotoAppBtn, PendingIntent.getActivity(context,widgetId,gotoAppIntent,PendingIntent.FLAG_UPDATE_CURRENT));

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // updateAppWidget replaces the widget's whole view with rv.
        appWidgetManager.updateAppWidget(widgetId, rv);
    }

    public static void updateAllWidget(Context context, MySharedPreferences sp) {
        // Only ids recorded through addWidgetId are redrawn; each uses the same stored number.
        for (int widgetId : sp.widget.getWidgetIds()) {
            updateWidget(context, sp.widget.getWidgetNumber(), widgetId);
        }
    }

    /**
     * Widgetのリスト表示を最新にする
     *
     * @param context Widgetを制御する対象のcontext
     * @param sp      Preferenceからデータを取得するクラス
     */
    public static void updateAllWidgetList(Context context, MySharedPreferences sp) {
        for (int widgetId : sp.widget.getWidgetIds()) {
            // Tells the host the list data for this widget is stale, which triggers the factory's
            // onDataSetChanged reload.
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(widgetId, R.id.targetExpenseAccountListView);
        }
    }
}
