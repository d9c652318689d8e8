/*
 * Opens the app's SQLite database through the platform's SQLiteOpenHelper and defines its schema.
 * The schema has three account tables with identical columns, one per account type, and a charge
 * table that links a source account to a target account by id and type name. The constructor
 * builds one EntryDAO and one AccountDAO and hands each this helper. The getters return those same
 * instances, so every caller shares one helper and one underlying connection. onCreate runs only
 * when the database file does not exist yet.
 */
package com.selnoro.easymoneytracker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnoro.easymoneytracker.database.dao.AccountDAO;
import com.selnoro.easymoneytracker.database.dao.EntryDAO;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the file. Raising it makes the
     * platform call onUpgrade on existing installs, while onCreate only runs on fresh ones.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "easymoneytracker.db";


    private EntryDAO entryDAO;
    private AccountDAO accountDAO;

    /**
     * Creating the DAOs here does no disk work, because the platform helper opens the file lazily
     * on the first getReadableDatabase or getWritableDatabase call. AccountDAO only stores the
     * reference it is given.
     */
    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        entryDAO = new EntryDAO(this);
        accountDAO = new AccountDAO(this);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The three account tables share one column layout, and AccountDAO chooses among them by
        // AccountType. A column added here must be added to all three tables and to AccountDAO's
        // column list. When an insert omits them, is_cash defaults to 0 and
        // restore_query_original_id to -1.
        String createIncomeAccountTable = "CREATE TABLE IF NOT EXISTS "
                + "income_account" + " ("
                + "auto_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "orders INTEGER, "
                + "name TEXT, "
                + "init_amount REAL, "
                + "updated_time INTEGER, "
                + "is_cash INTEGER DEFAULT 0, "
                + "restore_query_original_id INTEGER DEFAULT -1"
                + ")";
        db.execSQL(createIncomeAccountTable);

        String createExpenseAccountTable = "CREATE TABLE IF NOT EXISTS "
                + "expense_account" + " ("
                + "auto_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "orders INTEGER, "
                + "name TEXT, "
                + "init_amount REAL, "
                + "updated_time INTEGER, "
                + "is_cash INTEGER DEFAULT 0, "
                + "restore_query_original_id INTEGER DEFAULT -1"
                + ")";
        db.execSQL(createExpenseAccountTable);

        String createAssetAccountTable = "CREATE TABLE IF NOT EXISTS "
                + "asset_account" + " ("
                + "auto_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "orders INTEGER, "
                + "name TEXT, "
                + "init_amount REAL, "
                + "updated_time INTEGER, "
                + "is_cash INTEGER DEFAULT 0, "
                + "restore_query_original_id INTEGER DEFAULT -1"
                + ")";
        db.execSQL(createAssetAccountTable);

        // Each account table numbers its own auto_id, so an id alone does not identify an account;
        // the paired type column says which table it belongs to. search_year, search_month and
        // search_day are kept as separate columns alongside time.
        String createChargeTable = "CREATE TABLE IF NOT EXISTS "
                + "charge" + " ("
                + "auto_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "from_account_id INTEGER, "
                + "from_account_type TEXT, "
                + "target_account_id INTEGER, "
                + "target_account_type TEXT, "
                + "amount REAL, "
                + "memo TEXT, "
                + "time INTEGER, "
                + "search_year INTEGER, "
                + "search_month INTEGER, "
                + "search_day INTEGER"
                + ")";
        db.execSQL(createChargeTable);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns the instance created in the constructor, so every caller shares it.
     */
    public EntryDAO getEntryDAO() {
        return entryDAO;
    }

    public AccountDAO getAccountDAO() {
        return accountDAO;
    }
}
