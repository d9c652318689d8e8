/*
 * Supplies the rows of the widget's account list. The accounts come from the account DAO's
 * getAllForWidget, loaded once in the constructor and again in onDataSetChanged; getCount and
 * getViewAt read that cached list. Each row shows the account name, plus an icon and text colour
 * for expense or income accounts. Each row also carries a fill-in intent holding the account's id
 * and type, which the list's pending intent template merges in, so a tap broadcasts which account
 * was chosen.
 */
package com.selnoro.easymoneytracker.views.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.database.DbHelper;
import com.selnoro.easymoneytracker.model.Account;

import java.util.ArrayList;

public class MyRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context context = null;
    private DbHelper dbHelper;
    /**
     * Cached rows: getCount and getViewAt index into this list, and onDataSetChanged replaces the
     * whole list.
     */
    private ArrayList<Account> targetExpenseAccount;

    public MyRemoteViewsFactory(Context context) {
        this.context = context;
        this.dbHelper = new DbHelper(context);
        // Loading here means getCount already has a size before any data-change notification
        // arrives.
        targetExpenseAccount = dbHelper.getAccountDAO().getAllForWidget();

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return targetExpenseAccount.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Valid positions run from 0 to getCount() - 1 of the current list.
        Account account = targetExpenseAccount.get(position);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.item_widget_account);
        rv.setTextViewText(R.id.accountNameTextView, account.getName());

        // フィルインのインテント
        // その中のどのリスト項目が選択されたかを見つける
        Intent fillInIntent = new Intent();
        // These extra keys must match the ones WidgetReceiver reads; the type is read back with
        // getSerializableExtra.
        fillInIntent.putExtra("EXTRA_ACCOUNT_ID", account.getAutoId());
        fillInIntent.putExtra("EXTRA_ACCOUNT_TYPE", account.getAccountType());
        switch (account.getAccountType()) {
            case expense:
                rv.setImageViewResource(R.id.accountTypeImageView, R.drawable.ic_expense_origin);
                rv.setTextColor(R.id.accountNameTextView, ContextCompat.getColor(context, R.color.expenseColorDark));
                break;
            case income:
                rv.setImageViewResource(R.id.accountTypeImageView, R.drawable.ic_income_origin);
                rv.setTextColor(R.id.accountNameTextView, ContextCompat.getColor(context, R.color.incomeColorDark));
                break;
            // Any other account type keeps the layout's default icon and text colour.
            default:
                break;
        }
        // A tap on the row area merges fillInIntent into the template set on the list in
        // WidgetProviderHelper.updateWidget.
        rv.setOnClickFillInIntent(R.id.widgetAccountArea, fillInIntent);
        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row is inflated from the same item_widget_account layout.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so after a reload the same id can name a different account;
        // hence the ids are not stable.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onDataSetChanged() {
        // Runs after notifyAppWidgetViewDataChanged (see
        // WidgetProviderHelper.updateAllWidgetList); the new list decides the next getCount and
        // getViewAt results.
        targetExpenseAccount = dbHelper.getAccountDAO().getAllForWidget();
    }
}
