/*
 * Stores and reads money entries in the "charge" table, where each row links a source and a target
 * account by id plus a type string. Writes go through add, update and the delete methods. Reads go
 * through getCursor and getChargeWithCursor, which rebuilds each Entry and loads its two accounts
 * through the helper's AccountDAO. The list and total queries share one date filter in which -1
 * means "not set" for year, month or day. Rows are fetched sorted by time and reversed to newest
 * first in every list method except getAll, while the total methods sum amounts straight from the
 * cursor and add initial account amounts only when no date is given.
 */
package com.selnoro.easymoneytracker.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnoro.easymoneytracker.database.DbHelper;
import com.selnoro.easymoneytracker.model.Account;
import com.selnoro.easymoneytracker.model.Entry;
import com.selnoro.easymoneytracker.model.enums.AccountType;
import com.selnoro.easymoneytracker.utils.MyTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 收支条目数据库访问对象<br>
 */
public class EntryDAO {
    /**
     * Supplies the readable and writable databases for every query here, and the AccountDAO used
     * to turn stored account ids into Account objects.
     */
    private DbHelper openHelper;

    public EntryDAO(DbHelper openHelper) {
        this.openHelper = openHelper;
    }

    /**
     * Shared query behind every read that builds full Entry objects; it selects exactly the
     * columns getChargeWithCursor reads, sorted by time ascending. A null where clause with null
     * arguments selects every row, and the caller owns the returned cursor and must close it.
     */
    private Cursor getCursor(String sqlWhere, String[] sqlWhereArgs) {
        return openHelper.getReadableDatabase().query("charge", new String[]{
                "auto_id",
                "from_account_id",
                "from_account_type", "target_account_id",
                "target_account_type",
                "amount", "memo",
                "time",
                "search_year",
                "search_month",
                "search_day"}, sqlWhere, sqlWhereArgs, null, null, "time");
    }

    /**
     * Inserts one entry. auto_id is not put into the values, so the database fills it and the
     * entry's own autoId is ignored. Both accounts must be non-null and have a type, or the getter
     * chain throws before anything is written.
     */
    public void add(Entry entry) {
        ContentValues values = new ContentValues();
        values.put("from_account_id", entry.getFromAccount().getAutoId());
        values.put("from_account_type", entry.getFromAccount().getAccountType().toString());
        values.put("target_account_id", entry.getTargetAccount().getAutoId());
        values.put("target_account_type", entry.getTargetAccount().getAccountType().toString());
        values.put("amount", entry.getAmount());
        // A null memo is stored as an empty string, so entries saved through this method read back
        // with "" rather than null.
        values.put("memo", entry.getMemo() == null ? "" : entry.getMemo());
        values.put("time", entry.getTime());
        values.put("search_year", entry.getSearchYear());
        values.put("search_month", entry.getSearchMonth());
        values.put("search_day", entry.getSearchDay());
        // The row id returned by insert (or -1 on failure) is discarded, so the caller gets no id
        // back and the passed entry is not updated.
        openHelper.getWritableDatabase().insert("charge", null, values);
    }

    /**
     * Empties the whole charge table with a single statement.
     */
    public void deleteAll() {
        openHelper.getWritableDatabase().execSQL("DELETE FROM charge;");
    }

    /**
     * Deletes the row whose auto_id matches; an id with no row deletes nothing.
     */
    public void delete(int autoId) {
        String sqlWhere = "auto_id = ?";
        String[] sqlWhereArgs = new String[]{String.valueOf(autoId)};
        openHelper.getWritableDatabase().delete("charge", sqlWhere, sqlWhereArgs);
    }

    /**
     * Runs one delete per entry, matched by its autoId, so a list of n entries issues n separate
     * statements; an empty list does nothing.
     */
    public void delete(List<Entry> charges) {
        for (Entry charge : charges) {
            String sqlWhere = "auto_id = ?";
            String[] sqlWhereArgs = new String[]{String.valueOf(charge.getAutoId())};
            openHelper.getWritableDatabase().delete("charge", sqlWhere, sqlWhereArgs);
        }

    }

    /**
     * Removes every entry that touches the account on either side. The type is matched together
     * with the id because getChargeWithCursor looks ids up in separate per-type tables, so the
     * same number can belong to an income, an expense and an asset account at once.
     */
    public void deleteByAccount(Account account) {
        String sqlWhere = "from_account_id = ? AND from_account_type = ?";
        String[] sqlWhereArgs = new String[]{String.valueOf(account.getAutoId()), account.getAccountType().toString()};
        openHelper.getWritableDatabase().delete("charge", sqlWhere, sqlWhereArgs);

        // Second pass for rows where the account is the target; a row with this account on both
        // sides is already gone after the first delete and is not counted twice.
        String sqlWhere2 = "target_account_id = ? AND target_account_type = ?";
        String[] sqlWhereArgs2 = new String[]{String.valueOf(account.getAutoId()), account.getAccountType().toString()};
        openHelper.getWritableDatabase().delete("charge", sqlWhere2, sqlWhereArgs2);
    }

    /**
     * Rewrites every stored column except auto_id using the same mapping as add, so a change to
     * one mapping must be mirrored in the other.
     */
    public void update(Entry entry) {
        ContentValues values = new ContentValues();
        values.put("from_account_id", entry.getFromAccount().getAutoId());
        values.put("from_account_type", entry.getFromAccount().getAccountType().toString());
        values.put("target_account_id", entry.getTargetAccount().getAutoId());
        values.put("target_account_type", entry.getTargetAccount().getAccountType().toString());
        values.put("amount", entry.getAmount());
        values.put("memo", entry.getMemo() == null ? "" : entry.getMemo());
        values.put("time", entry.getTime());
        values.put("search_year", entry.getSearchYear());
        values.put("search_month", entry.getSearchMonth());
        values.put("search_day", entry.getSearchDay());

        // The row is chosen by entry.getAutoId(); if no row has that id, nothing changes.
        String sqlWhere = "auto_id = ?";
        String[] sqlWhereArgs = new String[]{String.valueOf(entry.getAutoId())};
        openHelper.getWritableDatabase().update("charge", values, sqlWhere, sqlWhereArgs);
    }

    /**
     * Returns the entry with this auto_id with both accounts loaded, or null when no row matches.
     */
    public Entry get(int autoId) {
        String sqlWhere = "auto_id = ?";
        String[] sqlWhereArgs = new String[]{String.valueOf(autoId)};
        Cursor cursor = getCursor(sqlWhere, sqlWhereArgs);
        Entry entry = null;
        // moveToFirst fails on an empty result, which leaves entry null; the cursor is closed on
        // both paths.
        if (cursor.moveToFirst()) {
            entry = getChargeWithCursor(cursor);
        }
        cursor.close();
        return entry;
    }

    /**
     * 获取所有的收支条目<br>
     *
     * @param year  搜索年份
     * @param month 搜索月份
     * @param day   搜索日期
     * @return 所有的收支条目
     */
    public ArrayList<Entry> getAllBySearchDate(int year, int month, int day) {
        ArrayList<Entry> entrys = new ArrayList<Entry>();
        String sqlWhere = null;
        String[] sqlWhereArgs = null;
        // The branches accept a filter built from the left only: none, year, year and month, or
        // all three. Any other mix, for example month set without year, or year and day set with
        // month -1, matches no branch and leaves the where clause null, so every entry is
        // returned.
        if (year == -1 && month == -1 && day == -1) {
            sqlWhere = null;
            sqlWhereArgs = null;
        } else if (year != -1 && month == -1 && day == -1) {
            sqlWhere = "search_year = ?";
            sqlWhereArgs = new String[]{String.valueOf(year)};

        } else if (year != -1 && month != -1 && day == -1) {
            sqlWhere = "search_year = ? AND search_month = ?";
            sqlWhereArgs = new String[]{String.valueOf(year), String.valueOf(month)};

        } else if (year != -1 && month != -1 && day != -1) {
            sqlWhere = "search_year = ? AND search_month = ? AND search_day = ?";
            sqlWhereArgs = new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(day)};
        }

        // With a null where clause and null arguments this reads the whole table.
        Cursor cursor = getCursor(sqlWhere, sqlWhereArgs);

        // Rows are visited by index in the cursor's time order, each turned into a full Entry.
        for (int i = 0, number = cursor.getCount(); i < number; i++) {
            cursor.moveToPosition(i);
            entrys.add(getChargeWithCursor(cursor));
        }
        cursor.close();
        // Reversing the ascending time order puts the newest entry first.
        Collections.reverse(entrys);
        return entrys;
    }

    /**
     * 通过账户类型和日期获取所有相关收支条目<br>
     *
     * @param accountType 账户类型
     * @param year        搜索年份
     * @param month       搜索月份
     * @param day         搜索日期
     * @return 所有相关收支条目
     */
    public ArrayList<Entry> getAllByAccountType(AccountType accountType, int year, int month, int day) {

        // Filters by account type only, not by id, so every entry with that type on either side is
        // included; an asset-to-asset transfer still appears once, because each row is read once.
        ArrayList<Entry> entrys = new ArrayList<Entry>();
        String sqlWhere = "(from_account_type = ? OR target_account_type = ?)";
        ArrayList<String> sqlWhereArgsList = new ArrayList<String>();
        sqlWhereArgsList.add(accountType.toString());
        sqlWhereArgsList.add(accountType.toString());
        // Same date rules as getAllBySearchDate; when no date is set, or the mix matches no
        // branch, only the type condition remains.
        if (year == -1 && month == -1 && day == -1) {

        } else if (year != -1 && month == -1 && day == -1) {
            sqlWhere += " AND search_year = ?";
            sqlWhereArgsList.add(String.valueOf(year));

        } else if (year != -1 && month != -1 && day == -1) {
            sqlWhere += " AND search_year = ? AND search_month = ?";
            sqlWhereArgsList.add(String.valueOf(year));
            sqlWhereArgsList.add(String.valueOf(month));

        } else if (year != -1 && month != -1 && day != -1) {
            sqlWhere += " AND search_year = ? AND search_month = ? AND search_day = ?";
            sqlWhereArgsList.add(String.valueOf(year));
            sqlWhereArgsList.add(String.valueOf(month));
            sqlWhereArgsList.add(String.valueOf(day));
        }

        // Argument order must follow the placeholder order in sqlWhere: the two type values first,
        // then year, month and day as appended.
        String[] sqlWhereArgs = sqlWhereArgsList.toArray(new String[sqlWhereArgsList.size()]);

        Cursor cursor = getCursor(sqlWhere, sqlWhereArgs);

        // Each row becomes a full Entry, including its two account lookups.
        for (int i = 0, number = cursor.getCount(); i < number; i++) {
            cursor.moveToPosition(i);
            entrys.add(getChargeWithCursor(cursor));
        }
        cursor.close();
        // Turns the ascending time order into newest first.
        Collections.reverse(entrys);
        return entrys;
    }

    /**
     * Maps the row the cursor currently points at to an Entry. The cursor must already be
     * positioned and must contain every column getCursor selects, since each value is found by
     * column name.
     */
    private Entry getChargeWithCursor(Cursor cursor) {
        int autoId = cursor.getInt(cursor.getColumnIndex("auto_id"));
        int fromAccountId = cursor.getInt(cursor.getColumnIndex("from_account_id"));
        String fromAccountType = cursor.getString(cursor.getColumnIndex("from_account_type"));
        int targetAccountId = cursor.getInt(cursor.getColumnIndex("target_account_id"));
        String targetAccountType = cursor.getString(cursor.getColumnIndex("target_account_type"));
        double amount = cursor.getDouble(cursor.getColumnIndex("amount"));
        String memo = cursor.getString(cursor.getColumnIndex("memo"));
        long time = cursor.getLong(cursor.getColumnIndex("time"));
        int searchYear = cursor.getInt(cursor.getColumnIndex("search_year"));
        int searchMonth = cursor.getInt(cursor.getColumnIndex("search_month"));
        int searchDay = cursor.getInt(cursor.getColumnIndex("search_day"));
        // The stored type string decides which account table the id is looked up in.
        String fromAccountTableName;

        // income and expense map to their own tables; any other value, including null, falls back
        // to asset_account.
        if (AccountType.income.toString().equals(fromAccountType)) {
            fromAccountTableName = "income_account";
        } else if (AccountType.expense.toString().equals(fromAccountType)) {
            fromAccountTableName = "expense_account";
        } else {
            fromAccountTableName = "asset_account";
        }
        String targetAccountTableName;
        // Same mapping for the target side, done independently, so source and target may come from
        // different tables.
        if (AccountType.income.toString().equals(targetAccountType)) {
            targetAccountTableName = "income_account";
        } else if (AccountType.expense.toString().equals(targetAccountType)) {
            targetAccountTableName = "expense_account";
        } else {
            targetAccountTableName = "asset_account";
        }

        // Each row costs two AccountDAO.get calls, so reading n entries makes 2n account lookups
        // on top of the entry query.
        Account fromAccount = openHelper.getAccountDAO().get(fromAccountTableName, fromAccountId);
        Account targetAccount = openHelper.getAccountDAO().get(targetAccountTableName, targetAccountId);

        return new Entry(autoId, fromAccount, targetAccount, amount, memo, time, searchYear, searchMonth, searchDay);
    }

    /**
     * 通过账户类型和日期获取相关收支条目的总额。<b>只有在日期筛选是空的情况下才会把初始金额算入总额中</b>
     *
     * @param accountType 账户类型{@link AccountType}
     * @param year        搜索年份
     * @param month       搜索月份
     * @param day         搜索日期
     * @return 收支总额
     */
    public double getTotalAmount(AccountType accountType, int year, int month, int day) {

        String sqlWhere = null;
        ArrayList<String> sqlWhereArgsList = new ArrayList<String>();
        // Chooses which rows count: income totals rows leaving an income account, expense totals
        // rows arriving at an expense account, and asset takes rows with an asset account on
        // either side.
        switch (accountType) {
            case income:
                sqlWhere = "(from_account_type = ?)";
                sqlWhereArgsList.add(AccountType.income.toString());
                break;
            case expense:
                sqlWhere = "(target_account_type = ?)";
                sqlWhereArgsList.add(AccountType.expense.toString());
                break;

            case asset:
                sqlWhere = "(from_account_type = ? OR target_account_type = ?)";
                sqlWhereArgsList.add(AccountType.asset.toString());
                sqlWhereArgsList.add(AccountType.asset.toString());
                break;
            default:
                break;
        }
        // Date clauses are appended with AND after the type clause, using the same year,
        // year-month and year-month-day rules as the list methods; other mixes add no date
        // condition.
        if (year == -1 && month == -1 && day == -1) {

        } else if (year != -1 && month == -1 && day == -1) {
            sqlWhere += " AND search_year = ?";
            sqlWhereArgsList.add(String.valueOf(year));

        } else if (year != -1 && month != -1 && day == -1) {
            sqlWhere += " AND search_year = ? AND search_month = ?";
            sqlWhereArgsList.add(String.valueOf(year));
            sqlWhereArgsList.add(String.valueOf(month));

        } else if (year != -1 && month != -1 && day != -1) {
            sqlWhere += " AND search_year = ? AND search_month = ? AND search_day = ?";
            sqlWhereArgsList.add(String.valueOf(year));
            sqlWhereArgsList.add(String.valueOf(month));
            sqlWhereArgsList.add(String.valueOf(day));
        }
        String[] sqlWhereArgs = sqlWhereArgsList.toArray(new String[sqlWhereArgsList.size()]);
        // Only amounts and type strings are needed, so no Account objects are built and the
        // per-row account lookups of getChargeWithCursor are avoided.
        Cursor cursor = openHelper.getReadableDatabase().query("charge", new String[]{
                        "from_account_type",
                        "target_account_type",
                        "amount",
                        "search_year",
                        "search_month",
                        "search_day"},
                sqlWhere, sqlWhereArgs, null, null, null);

        // With no matching rows the result is zero, plus any initial amount added at the end.
        double totalAmount = 0;
        for (int i = 0, number = cursor.getCount(); i < number; i++) {
            cursor.moveToPosition(i);
            double amount = cursor.getDouble(cursor.getColumnIndex("amount"));
            // For income and expense the where clause has already picked the rows, so every amount
            // is simply added.
            switch (accountType) {
                case income:
                case expense:
                    totalAmount += amount;
                    break;
                // The asset total is the net change across all asset accounts together. Example:
                // rows income-to-asset 100, asset-to-expense 30 and asset-to-asset 50 give 100 -
                // 30 = 70, because the transfer only moves money between asset accounts and leaves
                // their sum unchanged.
                case asset:
                    AccountType fromAccountType = MyTools.convertToAccountType(cursor.getString(cursor.getColumnIndex("from_account_type")));
                    AccountType targetAccountType = MyTools.convertToAccountType(cursor.getString(cursor.getColumnIndex("target_account_type")));
                    // Only the pair of account types decides the sign; pairs outside the three
                    // listed ones leave the total unchanged.
                    if (fromAccountType == AccountType.income && targetAccountType == AccountType.asset) {
                        //来自资金来源账户
                        totalAmount += amount;
                    } else if (fromAccountType == AccountType.asset && targetAccountType == AccountType.expense) {
                        //转入目标账户
                        totalAmount -= amount;
                    } else if (fromAccountType == AccountType.asset && targetAccountType == AccountType.asset) {
                        //资产账户相互转账，总额不变
                    } else{
                       //不可能存在从收入转到支出，或从支出转到收入
                    }
                    break;
                default:
                    break;
            }
        }
        cursor.close();


        //只有在日期筛选是空的情况下才会把初始金额算入总额中
        if (year==-1&&month==-1&&day==-1){
            // Initial values come from AccountDAO, not from entry rows, so they join the total
            // only for the unfiltered query. Example: asset flows of 70 with initial values of 500
            // give 570, but the same call for one year returns only that year's 70.
            double totalInitValue = openHelper.getAccountDAO().getTotalInitValue(accountType);
            totalAmount+=totalInitValue;
        }

        return totalAmount;
    }

    /**
     * 根据账户类型和账户ID获取相关收支条目的总额<br>
     *
     * @param accountType 账户类型{@link AccountType}
     * @param account     账户{@link Account}
     * @param year        搜索年份
     * @param month       搜索月份
     * @param day         搜索日期
     * @return 收支总额
     */
    public double getTotalAmountByAccount(AccountType accountType,
                                          Account account, int year, int month,
                                          int day) {

        // Same selection rules as getTotalAmount, narrowed to one account by id; for asset the
        // account may be the source or the target.
        String sqlWhere = null;
        ArrayList<String> sqlWhereArgsList = new ArrayList<String>();
        switch (accountType) {
            case income:
                sqlWhere = "(from_account_type = ? AND from_account_id = ?)";
                sqlWhereArgsList.add(AccountType.income.toString());
                sqlWhereArgsList.add(String.valueOf(account.getAutoId()));
                break;
            case expense:
                sqlWhere = "(target_account_type = ? AND target_account_id = ?)";
                sqlWhereArgsList.add(AccountType.expense.toString());
                sqlWhereArgsList.add(String.valueOf(account.getAutoId()));
                break;

            case asset:
                // Each id is paired with its type, so rows of an income or expense account that
                // happens to share the asset account's id are not matched.
                sqlWhere = " (( from_account_type = ? AND from_account_id = ? )  OR  ( target_account_type = ? AND target_account_id = ? )) ";
                sqlWhereArgsList.add(AccountType.asset.toString());
                sqlWhereArgsList.add(String.valueOf(account.getAutoId()));
                sqlWhereArgsList.add(AccountType.asset.toString());
                sqlWhereArgsList.add(String.valueOf(account.getAutoId()));

                break;
            default:
                break;
        }

        // Date filtering follows the same rules as the other queries; other mixes add no date
        // condition.
        if (year == -1 && month == -1 && day == -1) {

        } else if (year != -1 && month == -1 && day == -1) {
            sqlWhere += " AND search_year = ?";
            sqlWhereArgsList.add(String.valueOf(year));

        } else if (year != -1 && month != -1 && day == -1) {
            sqlWhere += " AND search_year = ? AND search_month = ?";
            sqlWhereArgsList.add(String.valueOf(year));
            sqlWhereArgsList.add(String.valueOf(month));

        } else if (year != -1 && month != -1 && day != -1) {
            sqlWhere += " AND search_year = ? AND search_month = ? AND search_day = ?";
            sqlWhereArgsList.add(String.valueOf(year));
            sqlWhereArgsList.add(String.valueOf(month));
            sqlWhereArgsList.add(String.valueOf(day));
        }
        String[] sqlWhereArgs = sqlWhereArgsList.toArray(new String[sqlWhereArgsList.size()]);
        // Account ids are read as well, so a transfer between two asset accounts can be signed by
        // which side this account is on.
        Cursor cursor = openHelper.getReadableDatabase().query("charge", new String[]{
                        "from_account_id",
                        "from_account_type",
                        "target_account_id",
                        "target_account_type",
                        "amount"},
                sqlWhere, sqlWhereArgs, null, null, null);

        double totalAmount = 0;
        for (int i = 0, number = cursor.getCount(); i < number; i++) {
            cursor.moveToPosition(i);
            // For income and expense accounts the where clause already limits rows to this
            // account, so each amount is simply added.
            double amount = cursor.getDouble(cursor.getColumnIndex("amount"));
            switch (accountType) {
                case income:
                case expense:
                    totalAmount += amount;
                    break;

                case asset:
                    AccountType fromAccountType = MyTools.convertToAccountType(cursor.getString(cursor.getColumnIndex("from_account_type")));
                    AccountType targetAccountType = MyTools.convertToAccountType(cursor.getString(cursor.getColumnIndex("target_account_type")));
                    int fromAccountId = cursor.getInt(cursor.getColumnIndex("from_account_id"));
                    int targetAccountId = cursor.getInt(cursor.getColumnIndex("target_account_id"));
                    // The where clause guarantees this account is the asset end of the row, so
                    // income-to-asset always means money in and asset-to-expense money out,
                    // without comparing ids.
                    if (fromAccountType == AccountType.income && targetAccountType == AccountType.asset) {
                        //来自资金来源账户
                        totalAmount += amount;
                    } else if (fromAccountType == AccountType.asset && targetAccountType == AccountType.expense) {
                        //转入目标账户
                        totalAmount -= amount;
                    } else if (fromAccountType == AccountType.asset && targetAccountType == AccountType.asset) {
                        //全是资产账户
                        if (fromAccountId == account.getAutoId()) {
                            // Between two asset accounts this account loses the amount when it is
                            // the source and gains it when it is the target. Example: for account
                            // 3, a transfer of 20 from 3 to 5 subtracts 20, while one from 5 to 3
                            // adds 20.
                            totalAmount -= amount;
                        } else if (targetAccountId == account.getAutoId()) {
                            totalAmount += amount;
                        }
                    }else{
                       //不可能存在从收入转到支出，或从支出转到收入
                    }
                    break;
                default:
                    break;
            }
        }
        cursor.close();

        //只有在日期筛选是空的情况下才会把初始金额算入总额中
        if (year==-1&&month==-1&&day==-1){
            // Only this account's own initial amount is added, and only without a date filter;
            // getTotalAmount instead adds the sum over all accounts of the type.
            totalAmount+=account.getInitAmount();
        }
        return totalAmount;
    }

    /**
     * 根据账户类型和账户ID获取所有相关的收支条目<br>
     *
     * @param accountType 账户类型
     * @param account     账户
     * @param year        搜索年份
     * @param month       搜索月份
     * @param day         搜索日期
     * @return 相关收支条目
     */
    public ArrayList<Entry> getAllByAccount(AccountType accountType,
                                            Account account, int year, int month,
                                            int day) {

        // The where clause is built exactly as in getTotalAmountByAccount, so for the same
        // arguments the listed entries are the rows summed there.
        String sqlWhere = null;
        ArrayList<String> sqlWhereArgsList = new ArrayList<String>();
        // For asset the account can appear as source or target; for income and expense only one
        // side is checked.
        switch (accountType) {
            case income:
                sqlWhere = "(from_account_type = ? AND from_account_id = ?)";
                sqlWhereArgsList.add(AccountType.income.toString());
                sqlWhereArgsList.add(String.valueOf(account.getAutoId()));
                break;
            case expense:
                sqlWhere = "(target_account_type = ? AND target_account_id = ?)";
                sqlWhereArgsList.add(AccountType.expense.toString());
                sqlWhereArgsList.add(String.valueOf(account.getAutoId()));
                break;

            case asset:
                sqlWhere = " (( from_account_type = ? AND from_account_id = ? )  OR  ( target_account_type = ? AND target_account_id = ? )) ";
                sqlWhereArgsList.add(AccountType.asset.toString());
                sqlWhereArgsList.add(String.valueOf(account.getAutoId()));
                sqlWhereArgsList.add(AccountType.asset.toString());
                sqlWhereArgsList.add(String.valueOf(account.getAutoId()));

                break;
            default:
                break;
        }

        // Same date rules as the other queries; a mix matching no branch keeps only the account
        // condition.
        if (year == -1 && month == -1 && day == -1) {

        } else if (year != -1 && month == -1 && day == -1) {
            sqlWhere += " AND search_year = ?";
            sqlWhereArgsList.add(String.valueOf(year));

        } else if (year != -1 && month != -1 && day == -1) {
            sqlWhere += " AND search_year = ? AND search_month = ?";
            sqlWhereArgsList.add(String.valueOf(year));
            sqlWhereArgsList.add(String.valueOf(month));

        } else if (year != -1 && month != -1 && day != -1) {
            sqlWhere += " AND search_year = ? AND search_month = ? AND search_day = ?";
            sqlWhereArgsList.add(String.valueOf(year));
            sqlWhereArgsList.add(String.valueOf(month));
            sqlWhereArgsList.add(String.valueOf(day));
        }
        String[] sqlWhereArgs = sqlWhereArgsList.toArray(new String[sqlWhereArgsList.size()]);

        // Full rows are read here, so each match becomes a complete Entry with both accounts
        // loaded.
        Cursor cursor = getCursor(sqlWhere, sqlWhereArgs);

        ArrayList<Entry> entrys = new ArrayList<Entry>();

        for (int i = 0, number = cursor.getCount(); i < number; i++) {
            cursor.moveToPosition(i);
            entrys.add(getChargeWithCursor(cursor));
        }
        cursor.close();

        // Turns the ascending time order into newest first, as in the other filtered lists.
        Collections.reverse(entrys);
        return entrys;
    }

    /**
     * 获取所有的交易记录
     *
     * @return 交易记录
     */
    public ArrayList<Entry> getAll() {
        // Unfiltered query over all entries, in ascending time order.
        Cursor cursor = getCursor(null, null);

        ArrayList<Entry> entrys = new ArrayList<Entry>();

        for (int i = 0, number = cursor.getCount(); i < number; i++) {
            cursor.moveToPosition(i);
            entrys.add(getChargeWithCursor(cursor));

        }
        cursor.close();
        // Unlike the other list methods, the result is not reversed, so the oldest entry comes
        // first.
        return entrys;
    }

}
