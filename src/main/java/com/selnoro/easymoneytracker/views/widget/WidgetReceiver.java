/*
 * Handles the widget's broadcasts. Key actions edit the number held in shared preferences. The
 * account-item action turns that number into an entry: it parses the number, caps it at
 * Integer.MAX_VALUE and rounds it to two decimals. It then looks up the tapped account by id and
 * saves an entry between that account and the cash account, stamped with the current time, then
 * shows a toast and clears the input. Unless an early return fires, every widget is redrawn at the
 * end so it shows the new number.
 */
package com.selnoro.easymoneytracker.views.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.database.DbHelper;
import com.selnoro.easymoneytracker.model.Account;
import com.selnoro.easymoneytracker.model.Entry;
import com.selnoro.easymoneytracker.model.enums.AccountType;
import com.selnoro.easymoneytracker.pref.MySharedPreferences;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;

public class WidgetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MySharedPreferences sp = new MySharedPreferences(context);
        // The case labels must equal the action strings built in
        // WidgetProviderHelper.updateWidget.
        switch (action) {
            case "com.selnoro.easymoneytracker.action.widget_number_0":
                sp.widget.addWidgetNumber("0");
                break;
            case "com.selnoro.easymoneytracker.action.widget_number_1":
                sp.widget.addWidgetNumber("1");
                break;
            case "com.selnoro.easymoneytracker.action.widget_number_2":
                sp.widget.addWidgetNumber("2");
                break;
            case "com.selnoro.easymoneytracker.action.widget_number_3":
                sp.widget.addWidgetNumber("3");
                break;
            case "com.selnoro.easymoneytracker.action.widget_number_4":
                sp.widget.addWidgetNumber("4");
                break;
            case "com.selnoro.easymoneytracker.action.widget_number_5":
                sp.widget.addWidgetNumber("5");
                break;
            case "com.selnoro.easymoneytracker.action.widget_number_6":
                sp.widget.addWidgetNumber("6");
                break;
            case "com.selnoro.easymoneytracker.action.widget_number_7":
                sp.widget.addWidgetNumber("7");
                break;
            case "com.selnoro.easymoneytracker.action.widget_number_8":
                sp.widget.addWidgetNumber("8");
                break;
            case "com.selnoro.easymoneytracker.action.widget_number_9":
                sp.widget.addWidgetNumber("9");
                break;
            case "com.selnoro.easymoneytracker.action.widget_backspace":
                // The backspace action calls clearWidgetNumber.
                sp.widget.clearWidgetNumber();
                break;
            case "com.selnoro.easymoneytracker.action.widget_point":
                // A point is added as typed, so input such as "1.2." reaches the parse below and
                // fails there.
                sp.widget.addWidgetNumber(".");
                break;
            case "com.selnoro.easymoneytracker.action.widget_account_item": {
                String widgetNumberStr = sp.widget.getWidgetNumber();
                // Empty input: show a toast and return, so nothing is saved and the widgets are
                // not redrawn.
                if (widgetNumberStr.length() == 0) {
                    Toast.makeText(context, R.string.toast_error_not_input_amount, Toast.LENGTH_SHORT).show();
                    return;
                }
                double selectedNumber;
                try {
                    selectedNumber = Double.parseDouble(widgetNumberStr);
                    // Input is capped, e.g. "9999999999" becomes 2147483647.
                    if (selectedNumber > Integer.MAX_VALUE) selectedNumber = Integer.MAX_VALUE;
                    //小数点以下2桁表記にする
                    BigDecimal bd = BigDecimal.valueOf(selectedNumber);
                    // valueOf goes through the double's shortest decimal text, so 12.345 rounds
                    // half up to 12.35 and 12.344 to 12.34.
                    selectedNumber = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                } catch (NumberFormatException e) {
                    //万が一へんの数字にしてしまった場合は、入力をクリアする
                    sp.widget.clearWidgetNumber();
                    // Invalid input is cleared and widgets are redrawn here, because the return
                    // skips the redraw at the end.
                    WidgetProviderHelper.updateAllWidget(context, sp);
                    Toast.makeText(context, R.string.toast_error_value, Toast.LENGTH_SHORT).show();
                    return;
                }
                DbHelper dbHelper = new DbHelper(context);
                // Defaults to -1 when the fill-in intent carried no id.
                int selectedAccountId = intent.getIntExtra("EXTRA_ACCOUNT_ID", -1);
                // Null when the extra is absent; any type other than expense, including null,
                // takes the income branch below.
                AccountType selectedAccountType = (AccountType) intent.getSerializableExtra("EXTRA_ACCOUNT_TYPE");
                //現在の日時を取り込む（挿入用）
                Calendar calendar = Calendar.getInstance();
                long selectTime = calendar.getTime().getTime();
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based (January is 0) and is stored as returned.
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                // Formats for the toast only, e.g. 1234.5 shows as "1,234.5" and 1000 as "1,000".
                DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
                if (AccountType.expense == selectedAccountType) {//支払い
                    // 対象とした支払い口座を取得
                    Account toAccount = dbHelper.getAccountDAO().get("expense_account", selectedAccountId);
                    // Unknown account: close the database and return, leaving the typed number in
                    // place and skipping the redraw.
                    if (toAccount == null) {
                        dbHelper.close();
                        Toast.makeText(context, R.string.toast_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 現金から支払い
                    Account fromAccount = dbHelper.getAccountDAO().getCashAccount();
                    // An expense moves the amount from the cash account to the tapped expense
                    // account.
                    Entry entry = new Entry(-1, fromAccount, toAccount, selectedNumber, "", selectTime, year, month, day);
                    dbHelper.getEntryDAO().add(entry);
                    sp.dataSync.addSaveCount();
                    String popUpText = context.getString(R.string.toast_add_charge, decimalFormat.format(selectedNumber), fromAccount.getName(), toAccount.getName());
                    Toast.makeText(context, popUpText, Toast.LENGTH_SHORT).show();
                } else {//income：収入
                    // 対象とした収入口座を取得
                    Account fromAccount = dbHelper.getAccountDAO().get("income_account", selectedAccountId);
                    // Same early exit as the expense branch, with a long toast.
                    if (fromAccount == null) {
                        dbHelper.close();
                        Toast.makeText(context, R.string.toast_error, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // 現金として収入
                    Account toAccount = dbHelper.getAccountDAO().getCashAccount();
                    // Income moves the amount from the tapped income account into the cash
                    // account.
                    Entry entry = new Entry(-1, fromAccount, toAccount, selectedNumber, "", selectTime, year, month, day);
                    dbHelper.getEntryDAO().add(entry);
                    sp.dataSync.addSaveCount();
                    // 追加完了Toastの出力
                    String popUpText = context.getString(R.string.toast_add_charge, decimalFormat.format(selectedNumber), fromAccount.getName(), toAccount.getName());
                    Toast.makeText(context, popUpText, Toast.LENGTH_LONG).show();
                }
                // Closed only on the success path here; each early return closes it itself.
                dbHelper.close();
                //Widget内部の入力をクリアする
                sp.widget.clearWidgetNumber();
                // Falls through to the redraw so every widget shows the cleared number.
                break;
            }
        }

        //いずれにせよ、ウィジェットを更新する
        WidgetProviderHelper.updateAllWidget(context, sp);
    }
}
