/*
 * Reads and writes accounts in three tables of the same shape, income_account, expense_account and
 * asset_account, through the DbHelper it is given. Writes map an Account's AccountType to a table
 * name with a switch whose default is the asset table. Reads that receive a table name map it back
 * to a type the same way, so any unrecognized name is treated as asset. Row queries go through
 * getCursor, which fetches the seven account columns sorted by orders, and the list readers
 * convert each row with getAccountWithCursor. getAllAccountMoneyWithType also asks the helper's
 * EntryDAO for each account's total on a date, then sorts the results with AccountMoneyComparator.
 */
package com.selnoro.easymoneytracker.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnoro.easymoneytracker.database.DbHelper;
import com.selnoro.easymoneytracker.model.Account;
import com.selnoro.easymoneytracker.model.AccountMoney;
import com.selnoro.easymoneytracker.model.enums.AccountInputType;
import com.selnoro.easymoneytracker.model.enums.AccountType;
import com.selnoro.easymoneytracker.views.comparator.AccountMoneyComparator;

import java.util.ArrayList;
import java.util.Collections;

public class AccountDAO {

    private DbHelper openHelper;

    public AccountDAO(DbHelper openHelper) {
        this.openHelper = openHelper;
    }

    /**
     * The caller must close the returned cursor. Readers look columns up by name with
     * getColumnIndex, which returns -1 for a column missing from this list, so the list must stay
     * in step with them. Rows come back in ascending orders, and rows with equal orders have no
     * fixed relative order.
     */
    private Cursor getCursor(String tableName, String selection, String[] selectionArgs) {
        return openHelper.getReadableDatabase().query(
                tableName,
                new String[]{
                        "auto_id",
                        "orders",
                        "name",
                        "init_amount",
                        "updated_time",
                        "is_cash",
                        "restore_query_original_id"
                },
                selection,
                selectionArgs,
                null,
                null,
                "orders"
        );
    }

    /**
     * auto_id is left out of the values, so SQLite assigns the next id and the Account's own
     * autoId is ignored. A null name is stored as an empty string. is_cash is stored as 1 or 0,
     * matching the readers' == 1 test.
     */
    public void add(Account account) {

        ContentValues values = new ContentValues();
        values.put("orders", account.getOrder());
        values.put("name", account.getName() == null ? "" : account.getName());
        values.put("init_amount", account.getInitAmount());
        values.put("updated_time", account.getUpdatedTime());
        values.put("is_cash", account.isCash() ? 1 : 0);
        values.put("restore_query_original_id", account.getRestoreQueryOriginalId());

        String tableName;
        // Any type other than income or expense goes to the asset table. insert's return value,
        // the new row id or -1 on error, is discarded, so the caller's Account keeps its old
        // autoId.
        switch (account.getAccountType()) {
            case income:
                tableName = "income_account";
                break;
            case expense:
                tableName = "expense_account";
                break;
            default:
                tableName = "asset_account";
                break;
        }

        openHelper.getWritableDatabase().insert(
                tableName,
                null,
                values
        );
    }

    /**
     * Clears all three account tables and leaves charge rows untouched. Because the tables use
     * AUTOINCREMENT, SQLite keeps the highest id already used, so new ids do not restart at 1
     * after this.
     */
    public void deleteAll() {

        openHelper.getWritableDatabase().execSQL("DELETE FROM income_account;");
        openHelper.getWritableDatabase().execSQL("DELETE FROM expense_account;");
        openHelper.getWritableDatabase().execSQL("DELETE FROM asset_account;");
    }

    /**
     * Matches on auto_id only, within the table chosen by type. An Account whose autoId was never
     * loaded from the database, such as the -1 used when seeding defaults, matches no row, and
     * nothing is deleted. Charges that refer to the account stay in place.
     */
    public void delete(Account account) {

        String tableName;
        switch (account.getAccountType()) {
            case income:
                tableName = "income_account";
                break;
            case expense:
                tableName = "expense_account";
                break;
            default:
                tableName = "asset_account";
                break;
        }

        String selection = "auto_id = ?";
        String[] selectionArgs = {String.valueOf(account.getAutoId())};

        openHelper.getWritableDatabase().delete(
                tableName,
                selection,
                selectionArgs
        );
    }

    /**
     * Overwrites every column except auto_id with whatever the Account holds, so the object should
     * be fully loaded first, for example from get. If autoId matches no row, nothing changes, and
     * the count of updated rows is discarded.
     */
    public void update(Account account) {

        String tableName;
        switch (account.getAccountType()) {
            case income:
                tableName = "income_account";
                break;
            case expense:
                tableName = "expense_account";
                break;
            default:
                tableName = "asset_account";
                break;
        }

        ContentValues values = new ContentValues();
        values.put("orders", account.getOrder());
        values.put("name", account.getName() == null ? "" : account.getName());
        values.put("updated_time", account.getUpdatedTime());
        values.put("is_cash", account.isCash() ? 1 : 0);
        values.put("init_amount", account.getInitAmount());
        values.put("restore_query_original_id", account.getRestoreQueryOriginalId());

        String selection = "auto_id = ?";
        String[] selectionArgs = {String.valueOf(account.getAutoId())};

        openHelper.getWritableDatabase().update(
                tableName,
                values,
                selection,
                selectionArgs
        );
    }

    /**
     * tableName is passed straight to the query as the table, and any name other than the income
     * or expense table gets type asset. The result is null when no row has this id. The Account's
     * autoId is taken from the argument rather than from the cursor.
     */
    public Account get(String tableName, int autoId) {

        AccountType accountType;
        if ("income_account".equals(tableName)) {
            accountType = AccountType.income;
        } else if ("expense_account".equals(tableName)) {
            accountType = AccountType.expense;
        } else {
            accountType = AccountType.asset;
        }

        String selection = "auto_id = ?";
        String[] selectionArgs = {String.valueOf(autoId)};

        Cursor cursor = getCursor(
                tableName,
                selection,
                selectionArgs
        );

        Account account = null;
        if (cursor.moveToFirst()) {

            int order = cursor.getInt(cursor.getColumnIndex("orders"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            long updatedTime = cursor.getLong(cursor.getColumnIndex("updated_time"));
            double initValue = cursor.getDouble(cursor.getColumnIndex("init_amount"));
            boolean isCash = cursor.getInt(cursor.getColumnIndex("is_cash")) == 1;
            int restoreQueryOriginalId = cursor.getInt(cursor.getColumnIndex("restore_query_original_id"));

            account = new Account(accountType, autoId, order, name, initValue, updatedTime, isCash, restoreQueryOriginalId);
        }

        cursor.close();

        return account;
    }

    /**
     * If several rows hold the same restore_query_original_id, the one first by orders is
     * returned. Passing -1 matches every row still holding that value, such as the seeded
     * defaults, and returns the first of them.
     */
    public Account getByOriginal(String tableName, int originalId) {

        AccountType accountType;
        if ("income_account".equals(tableName)) {
            accountType = AccountType.income;
        } else if ("expense_account".equals(tableName)) {
            accountType = AccountType.expense;
        } else {
            accountType = AccountType.asset;
        }

        String selection = "restore_query_original_id = ?";
        String[] selectionArgs = {String.valueOf(originalId)};

        Cursor cursor = getCursor(
                tableName,
                selection,
                selectionArgs
        );

        Account account = null;
        if (cursor.moveToFirst()) {

            int autoId = cursor.getInt(cursor.getColumnIndex("auto_id"));
            int order = cursor.getInt(cursor.getColumnIndex("orders"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            long updatedTime = cursor.getLong(cursor.getColumnIndex("updated_time"));
            double initValue = cursor.getDouble(cursor.getColumnIndex("init_amount"));
            boolean isCash = cursor.getInt(cursor.getColumnIndex("is_cash")) == 1;

            account = new Account(accountType, autoId, order, name, initValue, updatedTime, isCash, originalId);
        }

        cursor.close();

        return account;
    }

    /**
     * Only the asset table is searched. The result is the first row with is_cash = 1 in orders
     * sequence, or null if there is none.
     */
    public Account getCashAccount() {

        AccountType accountType = AccountType.asset;

        String tableName = "asset_account";

        String selection = "is_cash = ?";
        String[] selectionArgs = {String.valueOf(1)};

        Cursor cursor = getCursor(
                tableName,
                selection,
                selectionArgs
        );
        // Fixed to true rather than read, because the selection only returns rows with is_cash =
        // 1.
        boolean isCash = true;

        Account account = null;
        if (cursor.moveToFirst()) {

            int autoId = cursor.getInt(cursor.getColumnIndex("auto_id"));
            int order = cursor.getInt(cursor.getColumnIndex("orders"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            long updatedTime = cursor.getLong(cursor.getColumnIndex("updated_time"));
            double initValue = cursor.getDouble(cursor.getColumnIndex("init_amount"));
            int restoreQueryOriginalId = cursor.getInt(cursor.getColumnIndex("restore_query_original_id"));

            account = new Account(accountType, autoId, order, name, initValue, updatedTime, isCash, restoreQueryOriginalId);
        }

        cursor.close();

        return account;
    }

    /**
     * Returns one Account per row in orders sequence, and an empty list, never null, when the
     * table is empty.
     */
    public ArrayList<Account> getAllWithType(AccountType accountType) {

        String tableName;
        switch (accountType) {
            case income:
                tableName = "income_account";
                break;
            case expense:
                tableName = "expense_account";
                break;
            default:
                tableName = "asset_account";
                break;
        }

        ArrayList<Account> array = new ArrayList<>();

        Cursor cursor = getCursor(
                tableName,
                null,
                null
        );

        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            array.add(getAccountWithCursor(accountType, cursor));
        }
        cursor.close();

        return array;
    }

    public ArrayList<AccountMoney> getAllAccountMoneyWithType(boolean filterMoney, AccountType accountType, int year, int month, int day) {

        String tableName;
        switch (accountType) {
            case income:
                tableName = "income_account";
                break;
            case expense:
                tableName = "expense_account";
                break;
            default:
                tableName = "asset_account";
                break;
        }

        ArrayList<AccountMoney> array = new ArrayList<>();

        Cursor cursor = getCursor(
                tableName,
                null,
                null
        );

        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            Account account = getAccountWithCursor(accountType, cursor);

            // One EntryDAO query runs per account, so the cost grows with the number of accounts.
            // year, month and day are passed through unchanged, and their meaning is set by
            // getTotalAmountByAccount.
            double totalAmount = openHelper.getEntryDAO().getTotalAmountByAccount(accountType, account, year, month, day);

            // With filterMoney set, an account is dropped only when its total equals exactly 0.0.
            if (!filterMoney) {
                array.add(new AccountMoney(account, totalAmount));
            } else {
                if (totalAmount != 0) {
                    array.add(new AccountMoney(account, totalAmount));
                }
            }

        }
        cursor.close();

        AccountMoneyComparator comparator = new AccountMoneyComparator();

        // Replaces the cursor's orders sequence with the comparator's order. Collections.sort is
        // stable, so accounts the comparator ranks as equal keep their orders sequence.
        Collections.sort(array, comparator);

        return array;
    }

    /**
     * Reads the row at the cursor's current position, so the caller must move the cursor there
     * first. Column indexes are resolved by name on every call.
     */
    private Account getAccountWithCursor(AccountType accountType, Cursor cursor) {
        int autoId = cursor.getInt(cursor.getColumnIndex("auto_id"));
        int order = cursor.getInt(cursor.getColumnIndex("orders"));
        String accountName = cursor.getString(cursor.getColumnIndex("name"));
        long updatedTime = cursor.getLong(cursor.getColumnIndex("updated_time"));
        double initValue = cursor.getDouble(cursor.getColumnIndex("init_amount"));
        boolean isCash = cursor.getInt(cursor.getColumnIndex("is_cash")) == 1;
        int restoreQueryOriginalId = cursor.getInt(cursor.getColumnIndex("restore_query_original_id"));

        return new Account(
                accountType,
                autoId,
                order,
                accountName,
                initValue,
                updatedTime,
                isCash,
                restoreQueryOriginalId
        );
    }

    /**
     * For the from type, the result is asset accounts followed by income accounts; any other value
     * gives expense accounts followed by asset accounts. Each group is sorted by orders on its
     * own, and the groups are appended, not merged. For example, two assets and two incomes give
     * [asset1, asset2, income1, income2].
     */
    public ArrayList<Account> getAllForInputType(AccountInputType accountInputType) {

        ArrayList<Account> array = new ArrayList<Account>();

        if (AccountInputType.from == accountInputType) {

            //asset
            Cursor assetCursor = getCursor(
                    "asset_account",
                    null,
                    null
            );
            for (int i = 0, count = assetCursor.getCount(); i < count; i++) {
                assetCursor.moveToPosition(i);
                array.add(getAccountWithCursor(AccountType.asset, assetCursor));
            }
            assetCursor.close();

            //income
            Cursor incomeCursor = getCursor(
                    "income_account",
                    null,
                    null
            );
            for (int i = 0, count = incomeCursor.getCount(); i < count; i++) {
                incomeCursor.moveToPosition(i);
                array.add(getAccountWithCursor(AccountType.income, incomeCursor));
            }
            incomeCursor.close();

        } else {

            //expense
            Cursor expenseCursor = getCursor(
                    "expense_account",
                    null,
                    null
            );
            for (int i = 0, count = expenseCursor.getCount(); i < count; i++) {
                expenseCursor.moveToPosition(i);
                array.add(getAccountWithCursor(AccountType.expense, expenseCursor));
            }
            expenseCursor.close();

            //asset
            Cursor assetCursor = getCursor(
                    "asset_account",
                    null,
                    null
            );
            for (int i = 0, count = assetCursor.getCount(); i < count; i++) {
                assetCursor.moveToPosition(i);
                array.add(getAccountWithCursor(AccountType.asset, assetCursor));
            }
            assetCursor.close();
        }

        return array;
    }

    /**
     * Lists expense accounts first, then income accounts, each group in orders sequence; asset
     * accounts are not included.
     */
    public ArrayList<Account> getAllForWidget() {

        ArrayList<Account> array = new ArrayList<Account>();

        //expense
        Cursor expenseCursor = getCursor(
                "expense_account",
                null,
                null
        );
        for (int i = 0, count = expenseCursor.getCount(); i < count; i++) {
            expenseCursor.moveToPosition(i);
            array.add(getAccountWithCursor(AccountType.expense, expenseCursor));
        }
        expenseCursor.close();

        //income
        Cursor incomeCursor = getCursor(
                "income_account",
                null,
                null
        );
        for (int i = 0, count = incomeCursor.getCount(); i < count; i++) {
            incomeCursor.moveToPosition(i);
            array.add(getAccountWithCursor(AccountType.income, incomeCursor));
        }
        incomeCursor.close();

        return array;
    }

    /**
     * Sums init_amount over every row of the table chosen by type, and returns 0 for an empty
     * table. Only that one column is fetched, without ordering, so getCursor is not used here.
     */
    public double getTotalInitValue(AccountType accountType) {

        String tableName;
        switch (accountType) {
            case income:
                tableName = "income_account";
                break;
            case expense:
                tableName = "expense_account";
                break;
            default:
                tableName = "asset_account";
                break;
        }

        double total = 0;

        Cursor cursor = openHelper.getReadableDatabase().query(
                tableName,
                new String[]{
                        "init_amount"
                },
                null,
                null,
                null,
                null,
                null
        );

        for (int i = 0, count = cursor.getCount(); i < count; i++) {
            cursor.moveToPosition(i);
            double initValue = cursor.getDouble(cursor.getColumnIndex("init_amount"));
            total = total + initValue;
        }
        cursor.close();

        return total;
    }
}
