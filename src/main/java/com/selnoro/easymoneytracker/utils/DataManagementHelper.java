/*
 * Serializes the app's accounts and charges into a base64-encoded JSON backup, writes such a
 * backup back into the database, and exports a date-filtered CSV report. getBackupData builds the
 * backup text. backup stores it on external storage, and backgroundCloudSync and cloudSync upload
 * it as one blob per user. restore and cloudRestore decode that text and hand it to writeJsonToDb,
 * which replaces the database contents in one transaction. Each public method does its I/O on the
 * RxJava io scheduler, then on the main thread closes its progress dialog, shows toasts and posts
 * EventBus events so other screens reload.
 */
package com.selnoro.easymoneytracker.utils;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.anson.andorid_general_library.CommonFiles;
import com.anson.andorid_general_library.CommonUtils;
import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.event.AccountModify;
import com.selnoro.easymoneytracker.event.BackupDone;
import com.selnoro.easymoneytracker.event.ChargeModify;
import com.selnoro.easymoneytracker.event.ExportCsvDone;
import com.selnoro.easymoneytracker.event.RestoreDone;
import com.selnoro.easymoneytracker.model.Account;
import com.selnoro.easymoneytracker.model.AccountMoney;
import com.selnoro.easymoneytracker.model.Entry;
import com.selnoro.easymoneytracker.model.enums.AccountType;
import com.selnoro.easymoneytracker.model.enums.ListMode;
import com.selnoro.easymoneytracker.views.activity.BaseActivity;
import com.selnoro.easymoneytracker.views.widget.WidgetProviderHelper;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.opencsv.CSVWriter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManagementHelper {
    /**
     * Reads every charge and every expense, income and asset account, and returns them as the
     * base64 text of one JSON object with the keys "charge", "expense_account", "income_account"
     * and "asset_account". writeJsonToDb is the only reader of this format, so any key added or
     * renamed here must be changed there too.
     */
    private static String getBackupData(String TAG, BaseActivity baseActivity) {
        ArrayList<Entry> entryList = baseActivity.component().getDbHelper().getEntryDAO().getAll();
        ArrayList<Account> expenseList = baseActivity.component().getDbHelper().getAccountDAO().getAllWithType(AccountType.expense);
        ArrayList<Account> incomeList = baseActivity.component().getDbHelper().getAccountDAO().getAllWithType(AccountType.income);
        ArrayList<Account> assetList = baseActivity.component().getDbHelper().getAccountDAO().getAllWithType(AccountType.asset);
        JSONArray chargeJArray = new JSONArray();
        JSONArray expenseJArray = new JSONArray();
        JSONArray incomeJArray = new JSONArray();
        JSONArray assetJArray = new JSONArray();
        // A charge refers to its two accounts only by auto id plus account type as text. The type
        // is needed because restore picks the account table from it before looking up the id.
        for (Entry entry : entryList) {
            JSONObject jObj = new JSONObject();
            try {
                jObj.put("from_account_id", entry.getFromAccount().getAutoId());
                jObj.put("from_account_type", entry.getFromAccount().getAccountType().toString());
                jObj.put("target_account_id", entry.getTargetAccount().getAutoId());
                jObj.put("target_account_type", entry.getTargetAccount().getAccountType().toString());
                jObj.put("amount", entry.getAmount());
                jObj.put("memo", entry.getMemo());
                jObj.put("time", entry.getTime());
                jObj.put("search_year", entry.getSearchYear());
                jObj.put("search_month", entry.getSearchMonth());
                jObj.put("search_day", entry.getSearchDay());
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
            // This runs even when a put above threw, so a record with missing fields can reach the
            // backup. On restore, the getInt or getString call for that field would throw and roll
            // the whole restore back.
            chargeJArray.put(jObj);
        }
        // All three account loops write the same fields. Only the target array differs, and that
        // array decides the type an account gets back on restore.
        for (Account account : expenseList) {
            JSONObject jObj = new JSONObject();
            try {
                // The current auto id is saved under this key. Restore inserts accounts with new
                // ids but keeps this value, so charges, which still hold the old ids, can be
                // matched to them.
                jObj.put("restore_query_original_id", account.getAutoId());
                jObj.put("orders", account.getOrder());
                jObj.put("name", account.getName());
                jObj.put("init_amount", account.getInitAmount());
                jObj.put("updated_time", account.getUpdatedTime());
                // Stored as 1 or 0; writeJsonToDb treats only 1 as true.
                jObj.put("is_cash", account.isCash() ? 1 : 0);
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
            expenseJArray.put(jObj);
        }
        for (Account account : incomeList) {
            JSONObject jObj = new JSONObject();
            try {
                jObj.put("restore_query_original_id", account.getAutoId());
                jObj.put("orders", account.getOrder());
                jObj.put("name", account.getName());
                jObj.put("init_amount", account.getInitAmount());
                jObj.put("updated_time", account.getUpdatedTime());
                jObj.put("is_cash", account.isCash() ? 1 : 0);
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
            incomeJArray.put(jObj);
        }
        for (Account account : assetList) {
            JSONObject jObj = new JSONObject();
            try {
                jObj.put("restore_query_original_id", account.getAutoId());
                jObj.put("orders", account.getOrder());
                jObj.put("name", account.getName());
                jObj.put("init_amount", account.getInitAmount());
                jObj.put("updated_time", account.getUpdatedTime());
                jObj.put("is_cash", account.isCash() ? 1 : 0);
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
            assetJArray.put(jObj);
        }
        JSONObject boxJObj = new JSONObject();
        try {
            boxJObj.put("charge", chargeJArray);
            boxJObj.put("expense_account", expenseJArray);
            boxJObj.put("income_account", incomeJArray);
            boxJObj.put("asset_account", assetJArray);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        // Backup files and cloud blobs hold this base64 text, not raw JSON. Both restore paths run
        // CommonUtils.base64Decode on it before parsing.
        return CommonUtils.base64Encode(boxJObj.toString());
    }

    /**
     * Replaces all entries and accounts with the contents of decoded backup JSON. Any parse or
     * database error is thrown to the caller, whose Rx error handler reports it.
     */
    private static void writeJsonToDb(BaseActivity baseActivity, String json) throws Exception {
        // All four arrays are read before the database is opened. JSON that is malformed or lacks
        // one of the keys therefore fails here, before anything is deleted.
        JSONObject boxJObj = new JSONObject(json);
        JSONArray expenseJArray = boxJObj.getJSONArray("expense_account");
        JSONArray incomeJArray = boxJObj.getJSONArray("income_account");
        JSONArray assetJArray = boxJObj.getJSONArray("asset_account");
        JSONArray chargeJArray = boxJObj.getJSONArray("charge");

        int expenseSize = expenseJArray.length();
        int incomeSize = incomeJArray.length();
        int assetSize = assetJArray.length();
        int chargeSize = chargeJArray.length();
        // One transaction: a record that fails to parse rolls back the deletes, so the old data
        // stays.
        SQLiteDatabase db = baseActivity.component().getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            // Both tables are emptied first, so the result is exactly the backup's content and not
            // a merge with the data already on the device.
            baseActivity.component().getDbHelper().getEntryDAO().deleteAll();
            baseActivity.component().getDbHelper().getAccountDAO().deleteAll();
            for (int i = 0; i < expenseSize; i++) {
                JSONObject jObj = expenseJArray.getJSONObject(i);
                int originalAutoId = jObj.getInt("restore_query_original_id");
                int order = jObj.getInt("orders");
                String name = jObj.getString("name");
                double initAmount = jObj.getDouble("init_amount");
                long updateTime = jObj.getLong("updated_time");
                boolean isCash = jObj.getInt("is_cash") == 1;
                // The row id is given as -1, while originalAutoId keeps the id the account had
                // when backed up. getByOriginal in the charge loop depends on that saved value.
                Account account = new Account(AccountType.expense, -1, order, name, initAmount, updateTime, isCash, originalAutoId);
                baseActivity.component().getDbHelper().getAccountDAO().add(account);
            }
            for (int i = 0; i < incomeSize; i++) {
                JSONObject jObj = incomeJArray.getJSONObject(i);
                int originalAutoId = jObj.getInt("restore_query_original_id");
                int order = jObj.getInt("orders");
                String name = jObj.getString("name");
                double initAmount = jObj.getDouble("init_amount");
                long updateTime = jObj.getLong("updated_time");
                boolean isCash = jObj.getInt("is_cash") == 1;
                Account account = new Account(AccountType.income, -1, order, name, initAmount, updateTime, isCash, originalAutoId);
                baseActivity.component().getDbHelper().getAccountDAO().add(account);
            }
            for (int i = 0; i < assetSize; i++) {
                JSONObject jObj = assetJArray.getJSONObject(i);
                int originalAutoId = jObj.getInt("restore_query_original_id");
                int order = jObj.getInt("orders");
                String name = jObj.getString("name");
                double initAmount = jObj.getDouble("init_amount");
                long updateTime = jObj.getLong("updated_time");
                boolean isCash = jObj.getInt("is_cash") == 1;
                Account account = new Account(AccountType.asset, -1, order, name, initAmount, updateTime, isCash, originalAutoId);
                baseActivity.component().getDbHelper().getAccountDAO().add(account);
            }
            // This loop must come after all three account loops, because each charge looks up its
            // accounts among the rows just inserted above.
            for (int i = 0; i < chargeSize; i++) {
                JSONObject jObj = chargeJArray.getJSONObject(i);
                int fromAccountId = jObj.getInt("from_account_id");
                AccountType fromAccountType = MyTools.convertToAccountType(jObj
                        .getString("from_account_type"));
                int targetAccountId = jObj.getInt("target_account_id");
                AccountType targetAccountType = MyTools.convertToAccountType(jObj
                        .getString("target_account_type"));
                double amount = jObj.getDouble("amount");
                String memo = jObj.getString("memo");
                long time = jObj.getLong("time");
                int searchYear = jObj.getInt("search_year");
                int searchMonth = jObj.getInt("search_month");
                int searchDay = jObj.getInt("search_day");

                // The account type chooses which table is searched. For example, a charge saved
                // with from_account_type expense and from_account_id 7 gets the expense account
                // whose stored original id is 7, whatever new id that account received on insert.
                String fromAccountTableName = null;
                switch (fromAccountType) {
                    case expense:
                        fromAccountTableName = "expense_account";
                        break;
                    case income:
                        fromAccountTableName = "income_account";
                        break;
                    case asset:
                        fromAccountTableName = "asset_account";
                        break;
                }
                Account fromAccount = baseActivity.component().getDbHelper().getAccountDAO().getByOriginal(fromAccountTableName, fromAccountId);

                String targetAccountTableName = null;
                switch (targetAccountType) {
                    case expense:
                        targetAccountTableName = "expense_account";
                        break;
                    case income:
                        targetAccountTableName = "income_account";
                        break;
                    case asset:
                        targetAccountTableName = "asset_account";
                        break;
                }
                Account targetAccount = baseActivity.component().getDbHelper().getAccountDAO().getByOriginal(targetAccountTableName, targetAccountId);
                // The entry is also given id -1. It is linked to the Account objects found above,
                // so it points at the newly inserted rows and not at the ids in the backup.
                Entry entry = new Entry(-1, fromAccount, targetAccount, amount, memo, time,
                        searchYear, searchMonth, searchDay);
                baseActivity.component().getDbHelper().getEntryDAO().add(entry);
            }
            // Reached only when every record was parsed and inserted; without this call,
            // endTransaction discards all the changes, deletes included.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Uploads the current backup with no dialog and no message to the user. A failure is only
     * logged, and the last cloud sync time is saved only after a successful upload. The upload
     * steps are the same as in cloudSync.
     */
    public static void backgroundCloudSync(String TAG, BaseActivity activity) {
        Observable.create(e -> {
            String account = activity.component().getPref().googleData.getPlusId();
            // The blob name is the value from googleData.getPlusId() plus ".txt". Each user
            // therefore has a single blob, and each sync uploads over it.
            String fileName = account + ".txt";
            String text = DataManagementHelper.getBackupData(TAG, activity);
            // The text is written to a cache file first because the upload call here takes a
            // stream together with its length, and the file length supplies that byte count.
            File uploadFile = MyTools.textToCacheFile(activity, fileName, text);
            // The connection string comes from a string resource. The container is created on
            // first use when it does not exist yet.
            CloudStorageAccount storageAccount = CloudStorageAccount.parse(activity.getString(R.string.cloud_storage_connection_string));
            CloudBlobClient blobClient = storageAccount.createCloudBlobClient();
            CloudBlobContainer container = blobClient.getContainerReference("easy-money-tracker-data");
            container.createIfNotExists();
            CloudBlockBlob blockBlob = container.getBlockBlobReference(fileName);
            // try-with-resources closes the file stream even when the upload throws.
            try (FileInputStream uploadStream = new FileInputStream(uploadFile)) {
                blockBlob.upload(uploadStream, uploadFile.length());
            }
            // No item is ever emitted, so the onNext handler stays empty and only completion or
            // error matter.
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {

                    }, throwable -> {
                        Log.e(TAG, throwable.toString());
                    }, () -> {
                        // The current time in epoch milliseconds, saved as the last sync time.
                        long updateTime = Calendar.getInstance().getTime().getTime();
                        activity.component().getPref().dataSync.setLastCloudSyncTime(updateTime);
                    }
                );
    }

    /**
     * The interactive form of backgroundCloudSync. A blocking progress dialog shows while the
     * upload runs. On success it saves the sync time, shows that time in the given view and shows
     * a done toast. On failure it logs the error and shows an error toast.
     */
    public static void cloudSync(String TAG, BaseActivity activity, RelativeTimeTextView lastSyncTimeTextView) {
        // The dialog cannot be cancelled, so the user cannot leave it while the upload runs; only
        // the doAfterTerminate step below closes it.
        AlertDialog loadingDialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.public_loading))
                .setCancelable(false)
                .setView(new ProgressBar(activity))
                .show();
        Observable.create(e -> {
            String account = activity.component().getPref().googleData.getPlusId();
            String fileName = account + ".txt";
            String text = DataManagementHelper.getBackupData(TAG, activity);
            File uploadFile = MyTools.textToCacheFile(activity, fileName, text);
            CloudStorageAccount storageAccount = CloudStorageAccount.parse(activity.getString(R.string.cloud_storage_connection_string));
            CloudBlobClient blobClient = storageAccount.createCloudBlobClient();
            CloudBlobContainer container = blobClient.getContainerReference("easy-money-tracker-data");
            container.createIfNotExists();
            CloudBlockBlob blockBlob = container.getBlockBlobReference(fileName);
            try (FileInputStream uploadStream = new FileInputStream(uploadFile)) {
                blockBlob.upload(uploadStream, uploadFile.length());
            }
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> {
                    // This runs after either the error handler or the completion handler, so the
                    // dialog closes on success and on failure.
                    loadingDialog.cancel();
                })
                .subscribe(o -> {
                        },
                        throwable -> {
                            Log.e(TAG, throwable.toString());
                            Toast.makeText(activity, R.string.toast_error, Toast.LENGTH_SHORT).show();
                        },
                        () -> {
                            long updateTime = Calendar.getInstance().getTime().getTime();
                            activity.component().getPref().dataSync.setLastCloudSyncTime(updateTime);
                            // The view gets the same timestamp that was just saved, so the
                            // relative time it shows starts from the moment of this sync.
                            lastSyncTimeTextView.setReferenceTime(updateTime);
                            Toast.makeText(activity, R.string.toast_done, Toast.LENGTH_SHORT).show();
                        });
    }

    /**
     * Downloads the blob for the current user, decodes it and replaces the local database with it.
     * Success and failure are both announced through EventBus so open screens can reload or
     * report.
     */
    public static void cloudRestore(String TAG, BaseActivity activity) {
        AlertDialog loadingDialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.public_restoring))
                .setCancelable(false)
                .setView(new ProgressBar(activity))
                .show();
        Observable.create(e -> {
            String account = activity.component().getPref().googleData.getPlusId();
            String fileName = account + ".txt";
            CloudStorageAccount storageAccount = CloudStorageAccount.parse(activity.getString(R.string.cloud_storage_connection_string));
            CloudBlobClient blobClient = storageAccount.createCloudBlobClient();
            CloudBlobContainer container = blobClient.getContainerReference("easy-money-tracker-data");
            container.createIfNotExists();
            CloudBlockBlob blockBlob = container.getBlockBlobReference(fileName);
            // Downloads the whole blob as one string. Any exception from the download, the decode
            // or writeJsonToDb ends in the error handler below.
            String text = blockBlob.downloadText();
            String json = CommonUtils.base64Decode(text);
            // This runs on the io thread. Because writeJsonToDb uses a transaction, a failure here
            // leaves the earlier data in place.
            DataManagementHelper.writeJsonToDb(activity, json);
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> {
                    loadingDialog.cancel();
                })
                .subscribe(o -> {
                        }
                        , throwable -> {
                            Log.e(TAG, throwable.toString());
                            // Listeners get RestoreDone(false), so they learn of the failure as
                            // well as the user seeing the toast.
                            EventBus.getDefault().post(new RestoreDone(false));
                            Toast.makeText(activity, R.string.toast_error, Toast.LENGTH_SHORT).show();
                        }
                        , () -> {
                            // After a successful restore, listeners first get account and charge
                            // change events, then RestoreDone(true). The app widgets are refreshed
                            // last, because all the data they show has been replaced.
                            EventBus.getDefault().post(new AccountModify());
                            EventBus.getDefault().post(new ChargeModify(-1L));
                            EventBus.getDefault().post(new RestoreDone(true));
                            WidgetProviderHelper.updateAllWidgetList(activity, activity.component().getPref());
                        });
    }

    /**
     * Saves the backup text through CommonFiles into the EasyMoneyTracker/backup folder under the
     * given file name. The result is reported with a BackupDone event carrying the folder and the
     * saved name.
     */
    public static void backup(String TAG, BaseActivity baseActivity, String fileName) {
        AlertDialog loadingDialog = new AlertDialog.Builder(baseActivity)
                .setTitle(baseActivity.getString(R.string.public_loading))
                .setCancelable(false)
                .setView(new ProgressBar(baseActivity))
                .show();
        Observable.create(e -> {
            String content = DataManagementHelper.getBackupData(TAG, baseActivity);
            String backupFileName = CommonFiles.saveContentToSdcard(TAG, "EasyMoneyTracker/backup", fileName, content);
            // Emits the name returned by saveContentToSdcard; onNext passes it on in BackupDone.
            // No completion handler is given, so this event is the only sign of success.
            e.onNext(backupFileName);
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> {
                    loadingDialog.cancel();
                })
                .subscribe(o -> {
                            // This text names the same folder that was passed to
                            // saveContentToSdcard above, and it is given to listeners as the
                            // backup's location.
                            String filePath = "sdcard/EasyMoneyTracker/backup";
                            EventBus.getDefault().post(new BackupDone(filePath, (String) o));
                        },
                        throwable -> {
                            Log.e(TAG, throwable.toString());
                            Toast.makeText(baseActivity, R.string.toast_error, Toast.LENGTH_SHORT).show();
                        }
                );
    }

    /**
     * Restores from a local backup file. The file is read, decoded and written the same way as in
     * cloudRestore, with the same events and the same widget refresh afterward.
     */
    public static void restore(String TAG, BaseActivity baseActivity, File file) {
        AlertDialog loadingDialog = new AlertDialog.Builder(baseActivity)
                .setIcon(R.drawable.ic_drawer_restore)
                .setTitle(baseActivity.getString(R.string.public_restoring))
                .setCancelable(false)
                .setView(new ProgressBar(baseActivity))
                .show();
        Observable.create(e -> {
            // The file must hold text in the format getBackupData produces, that is base64 of the
            // backup JSON; any other content makes decoding or parsing throw, and the error path
            // runs.
            String content = CommonFiles.getFileContent(TAG, file);
            String json = CommonUtils.base64Decode(content);
            DataManagementHelper.writeJsonToDb(baseActivity, json);
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> {
                    loadingDialog.cancel();
                })
                .subscribe(o -> {

                        }
                        , throwable -> {
                            Log.e(TAG, throwable.toString());
                            EventBus.getDefault().post(new RestoreDone(false));
                            Toast.makeText(baseActivity, R.string.toast_error, Toast.LENGTH_SHORT).show();

                        }
                        , () -> {
                            EventBus.getDefault().post(new AccountModify());
                            EventBus.getDefault().post(new ChargeModify(-1L));
                            EventBus.getDefault().post(new RestoreDone(true));
                            WidgetProviderHelper.updateAllWidgetList(baseActivity, baseActivity.component().getPref());
                        });
    }

    /**
     * Writes a CSV report of account totals and charges for the period around selectTimeMillis
     * chosen by mode, to EasyMoneyTracker/csv/ plus fileName plus ".csv". The result is reported
     * with an ExportCsvDone event.
     */
    public static void csvExport(String TAG, BaseActivity baseActivity, String fileName, ListMode mode, long selectTimeMillis) {
        AlertDialog loadingDialog = new AlertDialog.Builder(baseActivity)
                .setTitle(baseActivity.getString(R.string.public_loading))
                .setCancelable(false)
                .setView(new ProgressBar(baseActivity))
                .show();
        Observable.create(e -> {
            // The period is taken from selectTimeMillis in the device's default time zone, because
            // Calendar.getInstance uses that zone.
            Calendar searchDateCalendar = Calendar.getInstance();
            searchDateCalendar.setTimeInMillis(selectTimeMillis);
            int yyyy = searchDateCalendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so January is 0, and MM is passed to the queries in
            // that form.
            int MM = searchDateCalendar.get(Calendar.MONTH);
            int dd = searchDateCalendar.get(Calendar.DAY_OF_MONTH);
            // Falls through on purpose: a coarser mode also clears every finer date field
            switch (mode) {
                // Worked cases: mode month keeps yyyy and MM and sets dd to -1. Mode year also
                // sets MM to -1. Mode all sets all three to -1. The entry and total queries below
                // receive these values unchanged.
                case all:
                    yyyy = -1;
                case year:
                    MM = -1;
                case month:
                    dd = -1;
            }
            // filterMoney is false only in all mode, and it goes only to the per-account money
            // queries.
            boolean filterMoney = mode != ListMode.all;
            ArrayList<Entry> entryArrayList = baseActivity.component().getDbHelper().getEntryDAO().getAllBySearchDate(yyyy, MM, dd);
            double expenseValue = baseActivity.component().getDbHelper().getEntryDAO().getTotalAmount(AccountType.expense, yyyy, MM, dd);
            double incomeValue = baseActivity.component().getDbHelper().getEntryDAO().getTotalAmount(AccountType.income, yyyy, MM, dd);
            double assetValue = baseActivity.component().getDbHelper().getEntryDAO().getTotalAmount(AccountType.asset, yyyy, MM, dd);
            ArrayList<AccountMoney> expenseList = baseActivity.component().getDbHelper().getAccountDAO().getAllAccountMoneyWithType(filterMoney, AccountType.expense, yyyy, MM, dd);
            ArrayList<AccountMoney> incomeList = baseActivity.component().getDbHelper().getAccountDAO().getAllAccountMoneyWithType(filterMoney, AccountType.income, yyyy, MM, dd);
            ArrayList<AccountMoney> assetList = baseActivity.component().getDbHelper().getAccountDAO().getAllAccountMoneyWithType(filterMoney, AccountType.asset, yyyy, MM, dd);

            // If external storage is not mounted, a bare Exception sends the run to the error
            // handler, which posts a failed ExportCsvDone.
            String status = Environment.getExternalStorageState();
            if (!status.equals(Environment.MEDIA_MOUNTED)) {
                throw new Exception();
            }
            // The path is relative, "sdcard/EasyMoneyTracker/csv". The folder is created when it
            // is missing.
            File destDir = new File("sdcard/EasyMoneyTracker/csv");
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            String path = "sdcard/EasyMoneyTracker/csv/" + fileName + ".csv";
            CSVWriter writer = new CSVWriter(new FileWriter(path));
            // Charge times use the default date format of the device locale. The DecimalFormat
            // groups thousands and keeps at most two decimals; for example, 1234.5 becomes
            // "1,234.5" and 1234567.891 becomes "1,234,567.89".
            DateFormat dateFormat = SimpleDateFormat.getDateInstance();
            DecimalFormat df = new DecimalFormat("#,###.##");
            Calendar calendar = Calendar.getInstance();
            List<String[]> data = new ArrayList<String[]>();
            // All rows are first collected in memory, starting with a one-cell title row, and are
            // then written to the file in a single writeAll call.
            data.add(new String[]{baseActivity.getString(R.string.csv_account)});
            // Only the all-time report has an initial-amount column. Each account row is name,
            // initial amount, total, and the third cell of each section header holds that
            // section's total.
            if (ListMode.all == mode) {
                data.add(new String[]{baseActivity.getString(R.string.expense), baseActivity.getString(R.string.csv_initial), baseActivity.getString(R.string.csv_total, df.format(expenseValue))});
                for (AccountMoney accountMoney : expenseList) {
                    String accountName = accountMoney.getAccount().getName();
                    String totalAmount = df.format(accountMoney.getTotalAmount());
                    String initAmount = df.format(accountMoney.getAccount().getInitAmount());
                    data.add(new String[]{accountName, initAmount, totalAmount});
                }
                // Empty rows separate the expense, income and asset sections in the output.
                data.add(new String[]{});
                data.add(new String[]{baseActivity.getString(R.string.income), baseActivity.getString(R.string.csv_initial), baseActivity.getString(R.string.csv_total, df.format(incomeValue))});
                for (AccountMoney accountMoney : incomeList) {
                    String accountName = accountMoney.getAccount().getName();
                    String totalAmount = df.format(accountMoney.getTotalAmount());
                    String initAmount = df.format(accountMoney.getAccount().getInitAmount());
                    data.add(new String[]{accountName, initAmount, totalAmount});
                }
                data.add(new String[]{});
                data.add(new String[]{baseActivity.getString(R.string.asset), baseActivity.getString(R.string.csv_initial), baseActivity.getString(R.string.csv_total, df.format(assetValue))});
                for (AccountMoney accountMoney : assetList) {
                    String accountName = accountMoney.getAccount().getName();
                    String totalAmount = df.format(accountMoney.getTotalAmount());
                    String initAmount = df.format(accountMoney.getAccount().getInitAmount());
                    data.add(new String[]{accountName, initAmount, totalAmount});
                }
            } else {
                // For a filtered period, each account row is just name and total, and the second
                // cell of each section header holds the section total.
                data.add(new String[]{baseActivity.getString(R.string.expense), baseActivity.getString(R.string.csv_total, df.format(expenseValue))});
                for (AccountMoney accountMoney : expenseList) {
                    String accountName = accountMoney.getAccount().getName();
                    String totalAmount = df.format(accountMoney.getTotalAmount());
                    data.add(new String[]{accountName, totalAmount});
                }
                data.add(new String[]{});
                data.add(new String[]{baseActivity.getString(R.string.income), baseActivity.getString(R.string.csv_total, df.format(incomeValue))});
                for (AccountMoney accountMoney : incomeList) {
                    String accountName = accountMoney.getAccount().getName();
                    String totalAmount = df.format(accountMoney.getTotalAmount());
                    data.add(new String[]{accountName, totalAmount});
                }
                data.add(new String[]{});
                data.add(new String[]{baseActivity.getString(R.string.asset), baseActivity.getString(R.string.csv_total, df.format(assetValue))});
                for (AccountMoney accountMoney : assetList) {
                    String accountName = accountMoney.getAccount().getName();
                    String totalAmount = df.format(accountMoney.getTotalAmount());
                    data.add(new String[]{accountName, totalAmount});
                }
            }
            // Two empty rows come next, then the charge title row and a header row of time,
            // amount, from account, target account and memo.
            data.add(new String[]{});
            data.add(new String[]{});
            data.add(new String[]{baseActivity.getString(R.string.csv_charge)});
            data.add(new String[]{baseActivity.getString(R.string.csv_time), baseActivity.getString(R.string.csv_amount), baseActivity.getString(R.string.csv_from_account), baseActivity.getString(R.string.csv_target_account), baseActivity.getString(R.string.csv_memo)});
            for (Entry entry : entryArrayList) {
                // One Calendar is reused for every charge; only its time is reset for each row
                // before formatting.
                calendar.setTimeInMillis(entry.getTime());
                String date = dateFormat.format(calendar.getTime());
                String amount = df.format(entry.getAmount());
                data.add(new String[]{date, amount, entry.getFromAccount().getName(), entry.getTargetAccount().getName(), entry.getMemo()});
            }
            // The writer is closed right after writeAll so that buffered rows reach the file
            // before completion is signaled.
            writer.writeAll(data);
            writer.close();
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> {
                    loadingDialog.cancel();
                })
                .subscribe(o -> {

                        }
                        , throwable -> {
                            Log.e(TAG, throwable.toString());
                            // The failure event carries null for both the path and the file name.
                            EventBus.getDefault().post(new ExportCsvDone(false, null, null));
                            Toast.makeText(baseActivity, R.string.toast_error, Toast.LENGTH_SHORT).show();
                        }
                        , () -> {
                            // The success event gets the folder and the file name as the caller
                            // passed it, without the ".csv" that was added to the written path.
                            String filePath = "sdcard/EasyMoneyTracker/csv";
                            EventBus.getDefault().post(new ExportCsvDone(true, filePath, fileName));
                        });
    }
}
