/*
 * Tests the home tab of MainActivity. Entries are seeded through EntryDAO or typed into the
 * add/edit dialog. The test reads back the database, the list rows and the total text views. setUp
 * turns RxJava's io scheduler into a trampoline and sets preferences so the activity opens like a
 * later visit in day mode. Each test calls start to build the activity, and tearDown ends its
 * lifecycle and resets the RxJava hooks. Views are looked up inside the HomeFragment's view or by
 * a depth-first search of the window.
 */
package com.selnoro.easymoneytracker;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnoro.easymoneytracker.dagger.component.AppComponent;
import com.selnoro.easymoneytracker.database.dao.AccountDAO;
import com.selnoro.easymoneytracker.database.dao.EntryDAO;
import com.selnoro.easymoneytracker.model.Account;
import com.selnoro.easymoneytracker.model.Entry;
import com.selnoro.easymoneytracker.model.enums.AccountType;
import com.selnoro.easymoneytracker.model.enums.ListMode;
import com.selnoro.easymoneytracker.views.activity.MainActivity;
import com.selnoro.easymoneytracker.views.fragment.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Predicate;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home list, adding from the FAB, editing a tapped entry and deleting in delete mode. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {
    private EntryDAO entries;
    private Account cash, food, transport, salary;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Work scheduled on io runs synchronously on the caller, so draining the main looper after
        // an action is enough, with no sleeping.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        AppComponent app = MyApp.getAppComponent();
        // A later open: tutorial seen, tips answered, app configs checked just now, day mode chosen.
        app.getPref().tips.setShowcaseStatus(true);
        app.getPref().tips.setCloudTip(true);
        app.getPref().tips.setIsRate(true);
        app.getPref().tips.setLastCheckVersionTime(System.currentTimeMillis());
        app.getPref().common.setListMode(ListMode.day);
        entries = app.getDbHelper().getEntryDAO();
        AccountDAO accounts = app.getDbHelper().getAccountDAO();
        cash = accounts.getCashAccount();
        food = accounts.getAllWithType(AccountType.expense).get(0);
        transport = accounts.getAllWithType(AccountType.expense).get(1);
        salary = accounts.getAllWithType(AccountType.income).get(0);
    }

    @After
    public void tearDown() {
        // Runs only when a test started the activity; pause, stop and destroy end it within the
        // test.
        if (controller != null) controller.pause().stop().destroy();
        RxJavaPlugins.reset();
    }

    @Test
    public void fabAddsEntryShownInListAndTotals() {
        start();
        assertEquals(View.VISIBLE, visibility(R.id.noDataTextView));
        AlertDialog dialog = openAddDialog();
        // 1.005 is stored and shown as 1.01. With nothing chosen, the dialog goes from cash to the
        // first expense.
        type(dialog, R.id.amountEditText, "1.005");
        type(dialog, R.id.memoEditText, "lunch");
        ok(dialog);

        Entry saved = entries.getAll().get(0);
        assertEquals(List.of(cash, food, 1.01), List.of(saved.getFromAccount(), saved.getTargetAccount(), saved.getAmount()));
        assertEquals(List.of("lunch 1.01"), rows());
        assertEquals("Expense of the day: 1.01", text(R.id.dailyExpenseTextView));
        assertEquals("Expense of the month: 1.01", text(R.id.monthlyExpenseTextView));
        // Spending 1.01 from cash with no initial amount leaves the balance at -1.01.
        assertEquals("Cash balance: -1.01", text(R.id.cashBalanceTextView));
    }

    @Test
    public void mistakesShowToastAndSaveNothingThenMemoEnterSaves() {
        start();
        AlertDialog dialog = openAddDialog();
        ((Spinner) dialog.findViewById(R.id.targetAccountSpinner)).setSelection(5); // Cash, after the 5 expenses
        type(dialog, R.id.amountEditText, "50");
        ok(dialog);
        // Same source and target is refused with a toast.
        assertEquals(activity.getString(R.string.toast_error_account_same), ShadowToast.getTextOfLatestToast());

        dialog = openAddDialog();
        // A lone dot is not a number and is refused.
        type(dialog, R.id.amountEditText, ".");
        ok(dialog);
        assertEquals(activity.getString(R.string.toast_error_value), ShadowToast.getTextOfLatestToast());
        // Neither mistake saved anything, in the database or in the list.
        assertTrue(entries.getAll().isEmpty());
        assertTrue(rows().isEmpty());

        dialog = openAddDialog();
        type(dialog, R.id.amountEditText, "30");
        type(dialog, R.id.memoEditText, "bus");
        // Enter in the memo field saves like OK: the dialog closes and one entry is stored.
        dialog.findViewById(R.id.memoEditText).requestFocus();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, entries.getAll().size());
        assertEquals(List.of("bus 30"), rows());
    }

    /** Rule: the entry dialog's day steps move a calendar day, also across a daylight-saving change. */
    @Test
    public void entryDateStepKeepsTheDayAcrossDaylightSaving() {
        TimeZone zone = TimeZone.getDefault();
        // The old default zone is put back in finally, so later tests keep their own.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            start();
            AlertDialog dialog = openAddDialog();
            dialog.findViewById(R.id.dateTextView).performClick();
            idle();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(2026, Calendar.MARCH, 9); // the day after the clocks went forward
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // One step back from March 9 must give March 8, the day of the change, which is only
            // 23 hours long in that zone.
            dialog.findViewById(R.id.dateSubImageView).performClick();
            type(dialog, R.id.amountEditText, "5");
            ok(dialog);
            Entry saved = entries.getAll().get(0);
            assertEquals(List.of(2026, Calendar.MARCH, 8), List.of(saved.getSearchYear(), saved.getSearchMonth(), saved.getSearchDay()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void tappedEntryOpensPrefilledDialogAndOkUpdatesIt() {
        add(cash, food, 45, "snack", Calendar.getInstance());
        start();
        // Tapping the first row opens the edit dialog filled from the stored entry.
        row(0).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("45", ((EditText) dialog.findViewById(R.id.amountEditText)).getText().toString());
        assertEquals("snack", ((TextView) dialog.findViewById(R.id.memoEditText)).getText().toString());
        assertEquals(food, ((Spinner) dialog.findViewById(R.id.targetAccountSpinner)).getSelectedItem());
        ((Spinner) dialog.findViewById(R.id.targetAccountSpinner)).setSelection(1);
        // Position 1 of the target spinner, set just above, is transport; the amount becomes 50.
        type(dialog, R.id.amountEditText, "50");
        ok(dialog);

        Entry saved = entries.getAll().get(0);
        // Editing updates the same entry: still one entry, now 50 to transport.
        assertEquals(List.of(1, transport, 50.0), List.of(entries.getAll().size(), saved.getTargetAccount(), saved.getAmount()));
        assertEquals(List.of("snack 50"), rows());
        // The cash balance follows the edited amount: -50.
        assertEquals("Cash balance: -50", text(R.id.cashBalanceTextView));
    }

    @Test
    public void longPressSelectAllDeleteConfirmRemovesShownEntries() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        add(cash, food, 1, "a", Calendar.getInstance());
        add(cash, food, 2, "b", Calendar.getInstance());
        add(cash, food, 3, "old", yesterday);
        start();
        // A long press starts selection mode with that row. Select all counts only the two entries
        // of today listed in day mode, not yesterday's.
        row(1).performLongClick();
        idle();
        assertTrue(shown("1 selected"));
        menuItem(R.id.menu_select_all).performClick();
        idle();
        assertTrue(shown("2 selected"));
        menuItem(R.id.menu_delete).performClick();
        idle();
        // Confirming deletes the selected rows: yesterday's entry stays, the list for today is
        // empty and selection mode has ended.
        ok((AlertDialog) ShadowDialog.getLatestDialog());

        assertEquals(1, entries.getAll().size());
        assertEquals("old", entries.getAll().get(0).getMemo());
        assertEquals(View.VISIBLE, visibility(R.id.noDataTextView));
        assertFalse(shown("2 selected"));
    }

    @Test
    public void modeSpinnerAndDateButtonsChooseListedEntries() {
        add(cash, food, 10, "a", date(2023, 2, 10));
        add(cash, food, 20, "b", date(2023, 2, 20));
        add(salary, cash, 100, "c", date(2023, 7, 5));
        add(cash, transport, 40, "d", date(2022, 2, 10));
        start();
        // Picking 2023-03-10 (month 2 is March) lists only "a". The month total adds "b" for 30.
        // Cash balance counts all dates: 100 - 10 - 20 - 40 = 30.
        activity.findViewById(R.id.dateTextView).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2023, 2, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("a 10"), rows());
        assertEquals("Expense of the day: 10", text(R.id.dailyExpenseTextView));
        assertEquals("Expense of the month: 30", text(R.id.monthlyExpenseTextView));
        assertEquals("Cash balance: 30", text(R.id.cashBalanceTextView));

        // The plus and minus buttons step the shown day: March 11 has no entries, and stepping
        // back returns to March 10.
        click(R.id.addDateImageButton);
        assertTrue(rows().isEmpty());
        assertEquals(View.VISIBLE, visibility(R.id.noDataTextView));
        click(R.id.subDateImageButton);
        assertEquals(List.of("a 10"), rows());

        // As the asserts show, position 1 lists the month, 2 the year and 3 everything. Each hides
        // the totals finer than itself, and 3 also hides the date area.
        selectMode(1);
        assertEquals(List.of("b 20", "a 10"), rows());
        assertEquals(View.GONE, visibility(R.id.dailyExpenseTextView));
        selectMode(2);
        assertEquals(List.of("c 100", "b 20", "a 10"), rows());
        assertEquals(View.GONE, visibility(R.id.monthlyExpenseTextView));
        // In year mode the minus button steps back a year, to 2022.
        click(R.id.subDateImageButton);
        assertEquals(List.of("d 40"), rows());
        selectMode(3);
        assertEquals(4, rows().size());
        assertEquals(View.GONE, activity.findViewById(R.id.dateSelectAreaView).getVisibility());
    }

    /**
     * setup runs create through resume, and idle lets the list load.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void selectMode(int position) {
        ((Spinner) activity.findViewById(R.id.modeSpinner)).setSelection(position);
        idle();
    }

    /**
     * The FAB opens the entry dialog, which must be showing.
     */
    private AlertDialog openAddDialog() {
        click(R.id.fab);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void type(AlertDialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Noon of the given date, with all other fields cleared.
     */
    private static Calendar date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, 12, 0);
        return calendar;
    }

    private void add(Account from, Account to, double amount, String memo, Calendar when) {
        entries.add(new Entry(-1, from, to, amount, memo, when.getTimeInMillis(), when.get(Calendar.YEAR),
                when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Returns the view of the first HomeFragment among the activity's fragments, and fails when
     * there is none.
     */
    private View home() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) return fragment.getView();
        }
        throw new AssertionError("no home tab");
    }

    private String text(int id) {
        return ((TextView) home().findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return home().findViewById(id).getVisibility();
    }

    /**
     * Child index among attached rows, so it reaches only rows on screen.
     */
    private View row(int position) {
        return ((RecyclerView) home().findViewById(R.id.recyclerView)).getChildAt(position);
    }

    /** Memo and amount of each row the home list shows (scrolled or not). */
    @SuppressWarnings("unchecked")
    private List<String> rows() {
        RecyclerView list = home().findViewById(R.id.recyclerView);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> shown = new ArrayList<>();
        // A list that is not visible counts as no rows, which the empty-state checks rely on.
        if (list.getVisibility() != View.VISIBLE) return shown;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder of view type 0 is created and bound for each adapter position,
            // whichever rows are attached.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            shown.add(((TextView) row.findViewById(R.id.memoTextView)).getText() + " "
                    + ((TextView) row.findViewById(R.id.moneyTextView)).getText());
        }
        return shown;
    }

    /**
     * Finds the menu item view whose item id matches, such as select all or delete in selection
     * mode.
     */
    private View menuItem(int id) {
        return find(activity.getWindow().getDecorView(), view -> view instanceof MenuView.ItemView
                && ((MenuView.ItemView) view).getItemData().getItemId() == id);
    }

    /**
     * True when a visible TextView shows exactly this text, such as the selection count.
     */
    private boolean shown(String text) {
        return find(activity.getWindow().getDecorView(), view -> view instanceof TextView && view.isShown()
                && text.contentEquals(((TextView) view).getText())) != null;
    }

    /**
     * Depth-first: the view itself, then each child subtree in order, or null.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }
}
