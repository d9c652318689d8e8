/*
 * Seeds entries into the app database, opens MainActivity's report tab or a ReportChargeActivity
 * under Robolectric with native graphics, and checks the totals, lists, pie charts and the intents
 * they start. setUp routes RxJava's io scheduler to the trampoline, so background loads run
 * inline. settle() then advances the main looper by half a second so that posted UI work has run
 * before each assertion. Entries are added through EntryDAO before the activity opens and are
 * looked up by account name with account(). openReportTab keeps the controller so a test can
 * recreate the activity later, and tearDown idles the looper and restores the default RxJava
 * schedulers.
 */
package com.selnoro.easymoneytracker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnoro.easymoneytracker.dagger.component.AppComponent;
import com.selnoro.easymoneytracker.model.Account;
import com.selnoro.easymoneytracker.model.Entry;
import com.selnoro.easymoneytracker.model.enums.AccountType;
import com.selnoro.easymoneytracker.views.activity.MainActivity;
import com.selnoro.easymoneytracker.views.activity.ReportChargeActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The report tab as a list and as pie charts, and the report of one account or type. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportTest {

    /**
     * Shared dependency graph; its db helper and preferences are the same ones the activities
     * opened in a test read.
     */
    private AppComponent component;
    /**
     * Kept by openReportTab so the chart test can recreate the same activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // The trampoline runs io work on the calling thread, so database queries complete during
        // setup and settle instead of on a thread the looper cannot wait for.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        component = MyApp.getAppComponent();
        component.getPref().tips.setShowcaseStatus(true); // a later open: no tutorial
    }

    @After
    public void tearDown() {
        // Runs ButterKnife's pending re-enable of clicks, which would otherwise be lost with the looper.
        shadowOf(Looper.getMainLooper()).idle();
        RxJavaPlugins.reset();
    }

    /**
     * Linear search by exact name within one type. Throwing an AssertionError that carries the
     * name makes a misspelt seed fail the test at once.
     */
    private Account account(AccountType type, String name) {
        for (Account account : component.getDbHelper().getAccountDAO().getAllWithType(type)) {
            if (account.getName().equals(name)) return account;
        }
        throw new AssertionError(name);
    }

    /**
     * Money moves from the first account to the second: Salary to Cash for 100 raises Cash to 100,
     * and Cash to Food for 30 lowers it to 70. daysAgo counts back whole calendar days from now,
     * so 1 on the first of a month lands on the last day of the previous month. The 0-based
     * Calendar.MONTH is stored beside the year, the day and the millisecond time.
     */
    private void add(String from, AccountType fromType, String to, AccountType toType, double amount, int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        component.getDbHelper().getEntryDAO().add(new Entry(-1, account(fromType, from), account(toType, to), amount, "",
                day.getTimeInMillis(), day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)));
    }

    private static void settle() {
        // idle() alone runs only tasks that are due now; half a second of simulated time also runs
        // short delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private MainActivity openReportTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        settle();
        TabLayout tabs = main.findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        settle();
        return main;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String row(RecyclerView list, int position) {
        // The child index matches the adapter position only while every row is laid out and the
        // list is not scrolled.
        View row = list.getChildAt(position);
        return text(row, R.id.accountTextView) + "=" + text(row, R.id.accountMoneyTextView);
    }

    @Test
    public void reportListShowsTotalsPerAccountAndOpensTheAccountReport() {
        add("Salary", AccountType.income, "Cash", AccountType.asset, 100, 0);
        add("Cash", AccountType.asset, "Food", AccountType.expense, 30, 0);
        add("Cash", AccountType.asset, "Transport", AccountType.expense, 12.5, 1);
        MainActivity main = openReportTab();

        // Income is 100 and expenses are 30 + 12.5 = 42.5. Cash receives 100 and pays out 42.5,
        // leaving 57.5. Whole amounts print without a decimal part.
        assertEquals("100", text(main.getWindow().getDecorView(), R.id.incomeMoneyTextView));
        assertEquals("42.5", text(main.getWindow().getDecorView(), R.id.expenseMoneyTextView));
        assertEquals("57.5", text(main.getWindow().getDecorView(), R.id.assetMoneyTextView));
        RecyclerView expenses = main.findViewById(R.id.expenseRecyclerView);
        assertEquals("Food=30", row(expenses, 0));
        assertEquals("Transport=12.5", row(expenses, 1));
        assertEquals("Cash=57.5", row((RecyclerView) main.findViewById(R.id.assetRecyclerView), 0));

        // Tapping a row opens the report of that one account. The account arrives as a parcelable
        // extra and is compared by equals.
        expenses.getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportChargeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(account(AccountType.expense, "Transport"), next.getParcelableExtra("EXTRA_ACCOUNT"));

        // Tapping a type header sends only the type, with no account extra.
        main.findViewById(R.id.incomeTypeView).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountType.income, next.getSerializableExtra("EXTRA_ACCOUNT_TYPE"));
        assertNull(next.getParcelableExtra("EXTRA_ACCOUNT"));
    }

    @Test
    public void fabTogglesTheChartAndASliceOpensItsAccountReport() {
        // The expense total is 50, split into Food 30 (60%) and Transport 20 (40%).
        add("Cash", AccountType.asset, "Food", AccountType.expense, 30, 0);
        add("Cash", AccountType.asset, "Transport", AccountType.expense, 20, 0);
        MainActivity main = openReportTab();

        main.findViewById(R.id.fab).performClick();
        settle();
        View chart = main.findViewById(R.id.expensePieChart);
        assertTrue(chart.isShown());
        // Switching to charts removes the lists from the view hierarchy rather than hiding them,
        // so findViewById returns null.
        assertNull(main.findViewById(R.id.assetRecyclerView));
        assertEquals("50", text(main.getWindow().getDecorView(), R.id.expenseMoneyTextView));

        // Slices go clockwise from the top: Food takes 60%, so the pie's left rim is Transport's.
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        // The scan runs along the middle row from the left edge to the first non-transparent
        // pixel, which is the pie's rim; it must lie in the left half of the view.
        int y = chart.getHeight() / 2;
        int x = 0;
        while (x < bitmap.getWidth() && bitmap.getPixel(x, y) == 0) x++;
        assertTrue("no slice drawn", x < bitmap.getWidth() / 2);
        // The touch point moves 10 dp inward from the rim, converted to pixels by density, so it
        // lands inside Transport's slice.
        x += (int) (10 * chart.getResources().getDisplayMetrics().density);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, which the chart turns into a
        // slice selection.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportChargeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(account(AccountType.expense, "Transport"), next.getParcelableExtra("EXTRA_ACCOUNT"));

        // Re-created, as on a rotation, the report tab still shows the chart last chosen.
        main = controller.recreate().get();
        settle();
        assertTrue(main.findViewById(R.id.expensePieChart).isShown());
        assertNull(main.findViewById(R.id.assetRecyclerView));
        // A second press of the fab switches back to the lists.
        main.findViewById(R.id.fab).performClick();
        settle();
        assertTrue(main.findViewById(R.id.assetRecyclerView).isShown());
    }

    @Test
    public void accountReportShowsNameTotalInitialStepsByDateAndDeletes() {
        // The fifth constructor argument, 50, shows up below as the wallet's initial amount.
        component.getDbHelper().getAccountDAO().add(new Account(AccountType.asset, -1, 5, "Wallet", 50, 0, false, -1));
        add("Salary", AccountType.income, "Wallet", AccountType.asset, 100, 0);
        add("Wallet", AccountType.asset, "Food", AccountType.expense, 30, 1);
        Intent intent = ReportChargeActivity.createIntent(RuntimeEnvironment.getApplication(), System.currentTimeMillis(),
                AccountType.asset, account(AccountType.asset, "Wallet"));
        // Started through the system, the extras travel as a parcel.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 before reading, or createFromParcel would start
        // after the written data.
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        ReportChargeActivity report = Robolectric.buildActivity(ReportChargeActivity.class, intent).setup().get();
        settle();
        View root = report.getWindow().getDecorView();
        RecyclerView list = report.findViewById(R.id.recyclerView);

        assertEquals("Wallet", text(root, R.id.nameTextView));
        // With the default mode both entries count on top of the initial amount: 50 + 100 - 30 =
        // 120.
        assertEquals("120", text(root, R.id.totalAmountTextView));
        assertEquals("Initial amount: 50", text(root, R.id.initAmountTextView));
        assertEquals(2, list.getAdapter().getItemCount());

        ((Spinner) report.findViewById(R.id.modeSpinner)).setSelection(0); // day
        settle();
        // Today's view counts only the 100 income, and the initial amount line is hidden.
        assertEquals("100", text(root, R.id.totalAmountTextView));
        assertFalse(report.findViewById(R.id.initAmountTextView).isShown());
        // Stepping back one day leaves only yesterday's expense of 30, shown as -30 from the
        // wallet's side.
        report.findViewById(R.id.subDateImageButton).performClick();
        settle();
        assertEquals("-30", text(root, R.id.totalAmountTextView));
        assertEquals(1, list.getAdapter().getItemCount());

        list.getChildAt(0).performLongClick();
        settle();
        // The delete item is searched for from the decor view because it does not sit inside the
        // list.
        root.findViewById(R.id.menu_delete).performClick();
        settle();
        // button1 is the dialog's positive button. Confirming removes the 30 entry, which leaves
        // the day empty and one entry, the income, in the database.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        settle();
        assertTrue(report.findViewById(R.id.noDataTextView).isShown());
        assertEquals(1, component.getDbHelper().getEntryDAO().getAll().size());
    }
}
