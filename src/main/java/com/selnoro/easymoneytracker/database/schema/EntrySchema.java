/*
 * Defines the columns and CREATE TABLE statement for a table named charge. Each row links a from
 * account and a target account, each given by an INTEGER id plus a TEXT type, with an amount, memo
 * and time.
 */
package com.selnoro.easymoneytracker.database.schema;

public class EntrySchema {
    public static final String AUTO_ID = "auto_id";
    public static final String FROM_ACCOUNT_ID = "from_account_id";
    /**
     * The type sits beside the id because the three account tables each number their own auto_id,
     * so an id alone can match a row in more than one of them.
     */
    public static final String FROM_ACCOUNT_TYPE = "from_account_type";
    public static final String TARGET_ACCOUNT_ID = "target_account_id";
    public static final String TARGET_ACCOUNT_TYPE = "target_account_type";
    public static final String AMOUNT = "amount";
    public static final String MEMO = "memo";
    public static final String TIME = "time";
    /**
     * Year, month and day are kept as separate INTEGER columns next to TIME, so a calendar period
     * can be filtered by comparing plain integers.
     */
    public static final String SEARCH_YEAR = "search_year";
    public static final String SEARCH_MONTH = "search_month";
    public static final String SEARCH_DAY = "search_day";

    public final static String TABLE_NAME = "charge";
    public final static String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + FROM_ACCOUNT_ID + " INTEGER, "
            + FROM_ACCOUNT_TYPE + " TEXT, " + TARGET_ACCOUNT_ID + " INTEGER, " + TARGET_ACCOUNT_TYPE + " TEXT, " + AMOUNT + " REAL, "
            + MEMO + " TEXT, " + TIME + " INTEGER, " + SEARCH_YEAR + " INTEGER, " + SEARCH_MONTH + " INTEGER, "
            + SEARCH_DAY + " INTEGER" + ")";
}
