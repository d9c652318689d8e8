/*
 * Holds the column names and CREATE TABLE statements for three account tables: asset, income and
 * expense. All three share one identical column layout and differ only in table name. Each
 * statement uses IF NOT EXISTS, so running it against a database that already has the table leaves
 * that table unchanged.
 */
package com.selnoro.easymoneytracker.database.schema;

public class AccountSchema {
    public static final String AUTO_ID = "auto_id";
    public static final String NAME = "name";
    /**
     * The stored column is named orders, so code building queries should use this constant rather
     * than spelling the name out.
     */
    public static final String ORDER = "orders";
    public static final String INIT_AMOUNT = "init_amount";
    public static final String UPDATED_TIME = "updated_time";
    public static final String IS_CASH = "is_cash";

    public static final String RESTORE_QUERY_ORIGINAL_ID = "restore_query_original_id";

    public final static String ASSET_TABLE_NAME = "asset_account";
    /**
     * Rows inserted without is_cash get 0, and rows without restore_query_original_id get -1.
     * Because auto_id uses SQLite AUTOINCREMENT, ids of deleted rows are not handed out again.
     */
    public final static String SQL_CREATE_ASSET_TABLE = "CREATE TABLE IF NOT EXISTS " + ASSET_TABLE_NAME + " (" + AUTO_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ORDER + " INTEGER, " + NAME + " TEXT, " + INIT_AMOUNT + " REAL, " + UPDATED_TIME + " INTEGER, " + IS_CASH + " INTEGER DEFAULT 0, "
            + RESTORE_QUERY_ORIGINAL_ID + " INTEGER DEFAULT -1" +")";


    public final static String INCOME_TABLE_NAME = "income_account";
    public final static String SQL_CREATE_INCOME_TABLE = "CREATE TABLE IF NOT EXISTS " + INCOME_TABLE_NAME + " (" + AUTO_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ORDER + " INTEGER, " + NAME + " TEXT, " + INIT_AMOUNT + " REAL, " + UPDATED_TIME + " INTEGER, " + IS_CASH + " INTEGER DEFAULT 0, "
            + RESTORE_QUERY_ORIGINAL_ID + " INTEGER DEFAULT -1" +")";


    public final static String EXPENSE_TABLE_NAME = "expense_account";
    public final static String SQL_CREATE_EXPENSE_TABLE = "CREATE TABLE IF NOT EXISTS " + EXPENSE_TABLE_NAME + " (" + AUTO_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ORDER + " INTEGER, " + NAME + " TEXT, " + INIT_AMOUNT + " REAL, " + UPDATED_TIME + " INTEGER, " + IS_CASH + " INTEGER DEFAULT 0, "
            + RESTORE_QUERY_ORIGINAL_ID + " INTEGER DEFAULT -1" +")";
}
