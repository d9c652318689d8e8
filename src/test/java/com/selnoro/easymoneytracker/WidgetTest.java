/*
 * Robolectric tests that drive the 2x2 home-screen widget as a user would. Before each test a
 * widget is bound. Keypad buttons are clicked on its inflated view, and account rows are built
 * from WidgetListService's factory and clicked. The tests then check the toasts, the amount text
 * and the entries saved through MyApp's DAO. The main looper is idled after each click so that
 * work the click posts finishes before the next step.
 */
package com.selnoro.easymoneytracker;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.selnoro.easymoneytracker.model.Entry;
import com.selnoro.easymoneytracker.views.activity.MainActivity;
import com.selnoro.easymoneytracker.views.widget.WidgetListService;
import com.selnoro.easymoneytracker.views.widget.WidgetProvider2x2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widget's keypad, account list and app button, on a bound widget. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private Application app;
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void bindWidget() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget inflates widget_ui under a new id and runs the provider's update, so each
        // test starts from a newly bound widget with no amount typed.
        widgetId = widgets.createWidget(WidgetProvider2x2.class, R.layout.widget_ui);
    }

    private View widget() {
        return widgets.getViewFor(widgetId);
    }

    private void tap(int... buttonIds) {
        for (int id : buttonIds) {
            assertTrue(widget().findViewById(id).performClick());
            // Without this idle, work the click posts to the main looper would not yet have run
            // when the next button is clicked or the next assertion is made.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String amount() {
        return ((TextView) widget().findViewById(R.id.numberBtn)).getText().toString();
    }

    private RemoteViewsFactory factory() {
        // Each call sets up a new service and asks it for the row factory that a home screen would
        // use; the Intent carries no extras.
        return Robolectric.setupService(WidgetListService.class).onGetViewFactory(new Intent());
    }

    /** Fills the widget's list from the factory as the home screen does, then taps one row. */
    private void tapAccount(int position) {
        final RemoteViewsFactory factory = factory();
        ListView list = widget().findViewById(R.id.targetExpenseAccountListView);
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return factory.getCount(); }
            public Object getItem(int p) { return null; }
            public long getItemId(int p) { return factory.getItemId(p); }
            public View getView(int p, View convertView, ViewGroup parent) {
                RemoteViews row = factory.getViewAt(p);
                // Marking rows as collection children, as a home screen does, lets a fill-in click
                // intent set on a row combine with the list's pending intent template when the row
                // is clicked.
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return row.apply(app, parent);
            }
        });
        // Until it is measured and laid out, the list has no child views. At 400x2000 px there is
        // room for all seven rows, so getChildAt(position) finds the row to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // entries get distinct times
    }

    private List<Entry> entries() {
        return MyApp.getAppComponent().getDbHelper().getEntryDAO().getAll();
    }

    @Test
    public void keypadAndAccountTapsRecordExpenseAndIncomeThroughCash() {
        RemoteViewsFactory factory = factory();
        // There are seven account rows. Position 0 is Food and position 5 is Salary, and
        // tapAccount uses these positions below.
        assertEquals(7, factory.getCount());
        RemoteViews first = factory.getViewAt(0);
        assertEquals("Food", ((TextView) first.apply(app, null).findViewById(R.id.accountNameTextView)).getText().toString());
        RemoteViews salary = factory.getViewAt(5);
        assertEquals("Salary", ((TextView) salary.apply(app, null).findViewById(R.id.accountNameTextView)).getText().toString());

        // Backspace on a single digit leaves an empty string.
        tap(R.id.nineBtn, R.id.backspaceBtn);
        assertEquals("", amount());
        tap(R.id.oneBtn, R.id.twoBtn, R.id.pointBtn, R.id.fiveBtn);
        assertEquals("12.5", amount());

        // Tapping an account row saves the typed amount from Cash to that account, reports this in
        // a toast and clears the amount.
        tapAccount(0);
        assertEquals("Added 12.5 from Cash to Food", ShadowToast.getTextOfLatestToast());
        assertEquals("", amount());
        tap(R.id.threeBtn, R.id.zeroBtn);
        // Tapping Salary with 30 typed makes the entry the other way round, from Salary to Cash,
        // so the account tapped decides which side Cash is on.
        tapAccount(5);

        // The checks expect the entries back in the order they were made: the Food expense first,
        // then the Salary income.
        List<Entry> saved = entries();
        assertEquals(2, saved.size());
        assertEquals(12.5, saved.get(0).getAmount(), 0);
        assertTrue(saved.get(0).getFromAccount().isCash());
        assertEquals("Food", saved.get(0).getTargetAccount().getName());
        assertEquals(30, saved.get(1).getAmount(), 0);
        assertEquals("Salary", saved.get(1).getFromAccount().getName());
        assertTrue(saved.get(1).getTargetAccount().isCash());

        // The shadow application records the intent that the app button starts.
        tap(R.id.gotoAppBtn);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void amountRules() {
        // When no amount is typed, tapping a row only shows a toast.
        tapAccount(0);
        assertEquals("Enter an amount first", ShadowToast.getTextOfLatestToast());

        // The keypad accepts a second point and shows 1.2.3. The number is checked only when a row
        // is tapped: that rejects it, clears the amount and saves nothing.
        tap(R.id.oneBtn, R.id.pointBtn, R.id.twoBtn, R.id.pointBtn, R.id.threeBtn);
        assertEquals("1.2.3", amount());
        tapAccount(0);
        assertEquals("Please enter a valid number", ShadowToast.getTextOfLatestToast());
        assertEquals("", amount());
        assertEquals(0, entries().size());

        tap(R.id.oneBtn, R.id.pointBtn, R.id.zeroBtn, R.id.zeroBtn, R.id.fiveBtn);
        tapAccount(0);
        // Ten nines type 9999999999, which is more than Integer.MAX_VALUE (2147483647).
        for (int i = 0; i < 10; i++) tap(R.id.nineBtn);
        tapAccount(0);
        // 1.005 is stored as 1.01, rounded to two decimals.
        assertEquals(1.01, entries().get(0).getAmount(), 0);
        // The over-large amount is stored capped at Integer.MAX_VALUE rather than rejected.
        assertEquals(Integer.MAX_VALUE, entries().get(1).getAmount(), 0);
    }
}
