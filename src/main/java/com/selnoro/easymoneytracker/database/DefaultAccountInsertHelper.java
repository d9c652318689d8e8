/*
 * Seeds the account tables with a starter set: two income, five expense and two asset accounts.
 * Their names come from the app's string resources, reached through the AppComponent, and all are
 * stamped with one shared timestamp. Each Account is built with autoId -1, order 0, initial amount
 * 0 and restoreQueryOriginalId -1, then passed to the shared AccountDAO, which picks the table
 * from the account's type. insert does not look for existing rows, so a second call adds another
 * nine accounts.
 */
package com.selnoro.easymoneytracker.database;

import android.content.res.Resources;

import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.dagger.component.AppComponent;
import com.selnoro.easymoneytracker.database.dao.AccountDAO;
import com.selnoro.easymoneytracker.model.Account;
import com.selnoro.easymoneytracker.model.enums.AccountType;

import java.util.Calendar;

public class DefaultAccountInsertHelper {
    public AppComponent appComponent;

    public DefaultAccountInsertHelper(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    public void insert() {
        Resources resources = appComponent.getMyApp().getResources();
        // Milliseconds since the epoch, read once so all nine rows get the same updated_time.
        long nowTime = Calendar.getInstance().getTimeInMillis();
        // Arguments follow the order AccountDAO uses when reading: type, autoId, order, name,
        // initial amount, updated time, isCash, restoreQueryOriginalId. The -1 autoId is never
        // written, because add leaves auto_id out and SQLite assigns it. Every account gets order
        // 0, so their relative position in orders-sorted queries is not fixed by this column.
        Account accountIncome1 = new Account(AccountType.income, -1, 0, resources.getString(R.string.default_account_income_salary),
                0, nowTime, false, -1);

        Account accountIncome2 = new Account(AccountType.income, -1, 0, resources.getString(R.string.default_account_income_other),
                0, nowTime, false, -1);


        Account accountExpense1 = new Account(AccountType.expense, -1, 0, resources.getString(R.string.default_account_expense_food),
                0, nowTime, false, -1);

        Account accountExpense2 = new Account(AccountType.expense, -1, 0, resources.getString(R.string.default_account_expense_carfare),
                0, nowTime, false, -1);

        Account accountExpense3 = new Account(AccountType.expense, -1, 0, resources.getString(R.string.default_account_expense_entertainment),
                0, nowTime, false, -1);

        Account accountExpense4 = new Account(AccountType.expense, -1, 0, resources.getString(R.string.default_account_expense_credit_card),
                0, nowTime, false, -1);

        Account accountExpense5 = new Account(AccountType.expense, -1, 0, resources.getString(R.string.default_account_expense_other),
                0, nowTime, false, -1);


        // The only default account with isCash true. On a fresh database,
        // AccountDAO.getCashAccount finds this row, since it is the only asset row with is_cash =
        // 1.
        Account accountAsset1 = new Account(AccountType.asset, -1, 0, resources.getString(R.string.default_account_asset_cash),
                0, nowTime, true, -1);

        Account accountAsset2 = new Account(AccountType.asset, -1, 0, resources.getString(R.string.default_account_asset_bank),
                0, nowTime, false, -1);


        // Each add is a separate insert, so within each table the accounts receive ascending
        // auto_id values in the order of these calls.
        AccountDAO accountDAO = appComponent.getDbHelper().getAccountDAO();
        accountDAO.add(accountIncome1);
        accountDAO.add(accountIncome2);

        accountDAO.add(accountExpense1);
        accountDAO.add(accountExpense2);
        accountDAO.add(accountExpense3);
        accountDAO.add(accountExpense4);
        accountDAO.add(accountExpense5);

        accountDAO.add(accountAsset1);
        accountDAO.add(accountAsset2);


    }
}
