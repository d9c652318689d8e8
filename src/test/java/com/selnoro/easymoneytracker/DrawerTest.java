/*
 * Exercises the drawer's data items under Robolectric by invoking menu actions on the
 * NavigationView and answering the dialogs they open. It then checks toasts, snackbars, files
 * under the backup and CSV folders, and database contents. Each test starts with an empty backup
 * folder, storage permissions granted and a MainActivity opened as on a later visit, whose
 * component supplies the DbHelper. File and database work finishes off the test thread, so await
 * sleeps in real time and drains the main looper until the expected file, dialog state or snackbar
 * text appears.
 */
package com.selnoro.easymoneytracker;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.anson.andorid_general_library.CommonFiles;
import com.anson.andorid_general_library.CommonUtils;
import com.selnoro.easymoneytracker.database.DbHelper;
import com.selnoro.easymoneytracker.model.Account;
import com.selnoro.easymoneytracker.model.Entry;
import com.selnoro.easymoneytracker.model.enums.AccountType;
import com.selnoro.easymoneytracker.model.enums.ListMode;
import com.selnoro.easymoneytracker.utils.DataManagementHelper;
import com.selnoro.easymoneytracker.views.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's backup, restore, CSV export, reset and link items. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Folder the backups go to under the shared storage path; it is deleted before each test, so
     * listings start empty.
     */
    private File backupDir;
    private MainActivity main;
    private DbHelper db;

    @Before
    public void openMain() {
        backupDir = new File(CommonFiles.SDCARD_PATH, "EasyMoneyTracker/backup");
        // Clears leftovers of earlier tests, including the plain file the restore test makes, so
        // restore starts with nothing to list.
        deleteTree(backupDir);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = openMainLater();
        db = main.component().getDbHelper();
    }

    @Test
    public void backupRefusesEmptyNameThenWritesFileAndShowsItsPath() {
        drawer(main, R.id.nav_local_backup);
        // A name of only spaces is refused with a toast and nothing is written, so the backup
        // folder is never created.
        typeName("   ");
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.dialog_message_backup), ShadowToast.getTextOfLatestToast());
        assertFalse(backupDir.exists());

        drawer(main, R.id.nav_local_backup);
        // The slash comes out as a dash, so my/backup becomes my-backup.txt, and the snackbar
        // shows the path from the storage root.
        typeName("my/backup");
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        awaitSnackbar(main, main.getString(R.string.toast_backup_done, "sdcard/EasyMoneyTracker/backup/my-backup.txt"));
        assertTrue(new File(backupDir, "my-backup.txt").length() > 0);
    }

    @Test
    public void restoreWithoutFilesToastsElseConfirmsAndReplacesData() throws Exception {
        drawer(main, R.id.nav_local_restore);
        // With no backup folder, the restore item only toasts and opens no list.
        assertEquals(main.getString(R.string.toast_error_restore_not_file), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        backupDir.getParentFile().mkdirs();
        assertTrue(backupDir.createNewFile()); // a backup path that exists but cannot be listed
        // Resetting the toast means the next assertion can only pass on a new toast.
        ShadowToast.reset();
        drawer(main, R.id.nav_local_restore);
        assertEquals(main.getString(R.string.toast_error_restore_not_file), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // The plain file is removed so the backup below can create the folder.
        assertTrue(backupDir.delete());

        addEntry(db, account("Cash"), account("Food"), 30, "lunch", Calendar.getInstance());
        // Backs up through the helper rather than the dialog, under the name "saved"; the write
        // ends later, so await watches for the file.
        DataManagementHelper.backup("test", main, "saved");
        await(() -> new File(backupDir, "saved.txt").exists());
        // Added after the backup, so the restore must remove it.
        addEntry(db, account("Cash"), account("Food"), 99, "after backup", Calendar.getInstance());

        drawer(main, R.id.nav_local_restore);
        // The list shows file names with their extension. Choosing the first opens a dialog whose
        // positive button starts the restore.
        ListView listView = latestDialog().getListView();
        assertEquals("saved.txt", listView.getAdapter().getItem(0));
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        idle();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        awaitSnackbar(main, main.getString(R.string.toast_restore_done));
        // Only the backed-up entry is left.
        assertEquals(1, db.getEntryDAO().getAll().size());
        assertEquals("lunch", db.getEntryDAO().getAll().get(0).getMemo());
    }

    /** Rule: a backup with a record that lacks a field restores nothing and keeps the data. */
    @Test
    public void restoreOfABackupWithABadRecordKeepsTheData() throws Exception {
        addEntry(db, account("Cash"), account("Food"), 30, "lunch", Calendar.getInstance());
        List<String> accountsBefore = describeAccounts(db);
        List<String> entriesBefore = describeEntries(db);
        // A backup file is base64 of JSON like this. The single charge record has only
        // from_account_id, so restore must end in the error snackbar with accounts and entries
        // unchanged.
        String json = "{\"expense_account\":[{\"restore_query_original_id\":1,\"orders\":0,\"name\":\"Food\","
                + "\"init_amount\":0,\"updated_time\":1,\"is_cash\":0}],\"income_account\":[],\"asset_account\":[],"
                + "\"charge\":[{\"from_account_id\":1}]}";
        // mkdirs must succeed here, which also shows setUp cleared the folder.
        assertTrue(backupDir.mkdirs());
        Files.write(new File(backupDir, "bad.txt").toPath(), CommonUtils.base64Encode(json).getBytes(StandardCharsets.UTF_8));

        DataManagementHelper.restore("test", main, new File(backupDir, "bad.txt"));
        awaitSnackbar(main, main.getString(R.string.toast_error));
        assertEquals(accountsBefore, describeAccounts(db));
        assertEquals(entriesBefore, describeEntries(db));
    }

    /** Rule: a backup restored gives the same accounts and entries, mapped to the renumbered account ids. */
    @Test
    public void backupRestoreRoundTripKeepsAccountsAndEntriesAcrossNewIds() {
        // Food is fetched before the round trip, so its old auto id can be compared with the one
        // after restore.
        Account food = account("Food");
        // Deleting Transport leaves a gap in the ids, and Wallet is added with order 3, so the
        // restore has more than the defaults to rebuild.
        db.getAccountDAO().delete(account("Transport"));
        db.getAccountDAO().add(new Account(AccountType.asset, -1, 3, "Wallet", 12.5, 1L, false, -1));
        Calendar day = Calendar.getInstance();
        day.set(2020, Calendar.MARCH, 4, 10, 0);
        addEntry(db, account("Salary"), account("Wallet"), 1000, "pay", day);
        // A non-ASCII memo must survive the base64 round trip, and the next entry's empty memo
        // must come back empty.
        addEntry(db, account("Wallet"), food, 12.25, "食物", day);
        addEntry(db, account("Bank"), account("Cash"), 50, "", Calendar.getInstance());
        List<String> accountsBefore = describeAccounts(db);
        List<String> entriesBefore = describeEntries(db);

        DataManagementHelper.backup("test", main, "round");
        await(() -> new File(backupDir, "round.txt").exists());
        // Anything the backup posted to the main thread runs before the restore begins.
        idle();
        DataManagementHelper.restore("test", main, new File(backupDir, "round.txt"));
        awaitSnackbar(main, main.getString(R.string.toast_restore_done));

        // Restore gives new ids, so the two Food ids differ. The describe lists leave ids out, so
        // they still match.
        assertNotEquals(food.getAutoId(), account("Food").getAutoId());
        assertEquals(accountsBefore, describeAccounts(db));
        assertEquals(entriesBefore, describeEntries(db));
    }

    @Test
    public void csvExportWritesThePeriodsEntriesAndOffersShare() throws Exception {
        // Storage is mounted so the export can write; the failure test below removes it instead.
        // MainActivity is reopened after month mode is set, so it starts in month mode.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main.component().getPref().common.setListMode(ListMode.month);
        main = openMainLater();
        addEntry(db, account("Cash"), account("Food"), 1234.5, "this month", Calendar.getInstance());
        Calendar earlier = Calendar.getInstance();
        // Two months back lies outside the current month, so this entry must be missing from the
        // file.
        earlier.add(Calendar.MONTH, -2);
        addEntry(db, account("Cash"), account("Food"), 7, "two months ago", earlier);

        File csv = new File("sdcard/EasyMoneyTracker/csv/report.csv");
        try {
            drawer(main, R.id.nav_csv_export);
            typeName("report");
            click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
            View bar = awaitSnackbar(main, main.getString(R.string.toast_csv_export_done, "sdcard/EasyMoneyTracker/csv/report"));
            String text = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
            // Each field is quoted and the amount has a thousands separator: 1234.5 is written as
            // "1,234.5". On failure the whole file text is the assertion message.
            assertTrue(text, text.contains("\"1,234.5\",\"Cash\",\"Food\",\"this month\""));
            assertFalse(text, text.contains("two months ago"));

            ((View) bar.getParent()).findViewById(R.id.snackbar_action).performClick();
            // The message view's parent holds the snackbar action. Its click starts an intent that
            // wraps the SEND intent in EXTRA_INTENT.
            Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("csv/report.csv"));
        } finally {
            // The export path is relative to the working directory: remove what the test wrote.
            csv.delete();
            // Removes the csv folder, then each parent in turn. delete fails on a non-empty
            // folder, which ends the loop, so only folders left empty go.
            for (File dir = csv.getParentFile(); dir != null && dir.delete(); dir = dir.getParentFile()) ;
        }
    }

    @Test
    public void csvExportFailureShowsErrorSnackbar() {
        // With storage removed, the positive button is pressed with whatever name the dialog
        // holds, and the error snackbar must appear.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        drawer(main, R.id.nav_csv_export);
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        awaitSnackbar(main, main.getString(R.string.toast_error));
    }

    @Test
    public void resetRemovesEntriesAndAccountsAndBringsDefaultsBack() {
        // A user-made expense account with an entry on it; reset must remove both.
        db.getAccountDAO().add(new Account(AccountType.expense, -1, 1, "Pets", 0, 1L, false, -1));
        addEntry(db, account("Cash"), account("Pets"), 5, "", Calendar.getInstance());
        drawer(main, R.id.nav_reset);
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        awaitSnackbar(main, main.getString(R.string.toast_reset_done));
        assertTrue(db.getEntryDAO().getAll().isEmpty());
        assertNull(account("Pets"));
        // Reset leaves the nine default accounts, one of which is again flagged as cash.
        assertEquals(9, describeAccounts(db).size());
        assertTrue(db.getAccountDAO().getCashAccount().isCash());
    }

    @Test
    public void facebookAndRateUsOpenTheirPages() {
        drawer(main, R.id.nav_facebook);
        Intent facebook = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertTrue(facebook.getDataString().startsWith("https://www.facebook.com/"));

        // With the rate flag cleared, opening the store page must set it again.
        main.component().getPref().tips.setIsRate(false);
        drawer(main, R.id.nav_google_play);
        assertEquals("market://details?id=com.selnoro.easymoneytracker", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.component().getPref().tips.getIsRate());
    }

    // --- shared with AccountManagerTest ---

    /** MainActivity as on a later open: the tutorial was seen and no tips dialog or version check is due. */
    static MainActivity openMainLater() {
        MyApp.getAppComponent().getPref().tips.setShowcaseStatus(true);
        MyApp.getAppComponent().getPref().tips.setCloudTip(true);
        MyApp.getAppComponent().getPref().tips.setIsRate(true);
        MyApp.getAppComponent().getPref().tips.setLastCheckVersionTime(System.currentTimeMillis());
        // The activity is built only after the preferences are set; idle then runs what its start
        // posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work has led to the condition. */
    static void await(BooleanSupplier done) {
        // At most 100 rounds of 50 ms, about 5 seconds of real time. The condition is checked once
        // more after the loop, so a timeout fails with "timed out".
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50); // real time for the io thread; the looper's clock stays
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Finds a shown TextView whose text equals the given string, which is how a snackbar message
     * is located. Returns that view so callers can reach the action next to it.
     */
    static View awaitSnackbar(MainActivity activity, String text) {
        Predicate<View> shown = v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText());
        await(() -> find(activity.getWindow().getDecorView(), shown) != null);
        return find(activity.getWindow().getDecorView(), shown);
    }

    /**
     * Depth-first search: returns the view itself if it matches, else the first match among its
     * children in order, or null.
     */
    static View find(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Types into the first EditText found in the latest dialog's view tree.
     */
    private static void typeName(String name) {
        ((EditText) find(latestDialog().getWindow().getDecorView(), v -> v instanceof EditText)).setText(name);
    }

    /**
     * Invokes the item as if tapped in the drawer, then drains the looper so the dialog or
     * activity it opens is in place.
     */
    static void drawer(MainActivity activity, int itemId) {
        NavigationView nav = activity.findViewById(R.id.navigationView);
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /**
     * Returns the newest dialog after asserting that it exists and is showing; the cast fails for
     * any other dialog class.
     */
    static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    /**
     * Clicks a button by its DialogInterface constant, then runs the looper so the click's work is
     * done.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Search year, month and day come from the Calendar, so the month is 0-based: January is 0.
     */
    static void addEntry(DbHelper db, Account from, Account target, double amount, String memo, Calendar at) {
        db.getEntryDAO().add(new Entry(-1, from, target, amount, memo, at.getTimeInMillis(),
                at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Finds an account by name across all types, returning null when none has it, which the reset
     * test asserts.
     */
    private Account account(String name) {
        for (AccountType type : AccountType.values()) {
            for (Account account : db.getAccountDAO().getAllWithType(type)) if (account.getName().equals(name)) return account;
        }
        return null;
    }

    /**
     * Copies each account with the second and last copy arguments set to 0, so ids a restore
     * renumbers take no part in the comparison.
     */
    private static List<String> describeAccounts(DbHelper db) {
        List<String> out = new ArrayList<>();
        for (AccountType type : AccountType.values()) {
            for (Account a : db.getAccountDAO().getAllWithType(type)) out.add(a.copy(a.getAccountType(), 0, a.getOrder(), a.getName(),
                    a.getInitAmount(), a.getUpdatedTime(), a.isCash(), 0).toString());
        }
        return out;
    }

    /**
     * Names the accounts instead of using their ids, so the lines survive renumbering. Comparisons
     * also require getAll's order to be kept.
     */
    private static List<String> describeEntries(DbHelper db) {
        List<String> out = new ArrayList<>();
        for (Entry e : db.getEntryDAO().getAll()) {
            out.add(e.getFromAccount().getName() + " > " + e.getTargetAccount().getName() + " " + e.getAmount() + " " + e.getMemo()
                    + " " + e.getTime() + " " + e.getSearchYear() + "-" + e.getSearchMonth() + "-" + e.getSearchDay());
        }
        return out;
    }

    /**
     * Recursive delete: listFiles gives null for a plain file or a missing path, so those are just
     * deleted or ignored.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }
}
