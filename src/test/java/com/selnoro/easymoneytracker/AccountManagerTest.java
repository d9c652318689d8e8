/*
 * Drives the account manager under Robolectric. The intro's setup button and the main drawer each
 * start AccountManagerActivity, which is built from the started intent and inspected through its
 * pager pages. DrawerTest's helpers open screens, run pending work and press dialog buttons. The
 * local helpers find a page's RecyclerView by its account-type argument and force a layout, so
 * rows can be read and clicked.
 */
package com.selnoro.easymoneytracker;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnoro.easymoneytracker.database.DbHelper;
import com.selnoro.easymoneytracker.model.Account;
import com.selnoro.easymoneytracker.model.enums.AccountType;
import com.selnoro.easymoneytracker.views.activity.AccountManagerActivity;
import com.selnoro.easymoneytracker.views.activity.IntroActivity;
import com.selnoro.easymoneytracker.views.activity.MainActivity;
import com.selnoro.easymoneytracker.views.fragment.AccountManagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.selnoro.easymoneytracker.DrawerTest.addEntry;
import static com.selnoro.easymoneytracker.DrawerTest.click;
import static com.selnoro.easymoneytracker.DrawerTest.drawer;
import static com.selnoro.easymoneytracker.DrawerTest.idle;
import static com.selnoro.easymoneytracker.DrawerTest.latestDialog;
import static com.selnoro.easymoneytracker.DrawerTest.openMainLater;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The intro's account button and the account manager. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Test
    public void introButtonOpensAccountManagerOnAssetTab() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.setupAccountButton).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        // The manager is built from the intent the button started, so whatever that intent carries
        // decides the opening tab.
        AccountManagerActivity manager = Robolectric.buildActivity(AccountManagerActivity.class, next).setup().get();
        idle();
        // Page 2 is the asset tab, which starts with the default Cash and Bank accounts.
        assertEquals(2, ((ViewPager) manager.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(List.of("Cash", "Bank"), names(list(manager, AccountType.asset)));
    }

    @Test
    public void drawerManagerAddsEditsAndDeletesAccountsButNotCash() {
        MainActivity main = openMainLater();
        drawer(main, R.id.nav_accountManager);
        AccountManagerActivity manager = Robolectric.buildActivity(AccountManagerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        DbHelper db = manager.component().getDbHelper();
        ((ViewPager) manager.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Pending work runs here so the switched page is in place before the add button is
        // pressed; the new account goes to the shown tab.
        idle();

        // Add on the shown (asset) tab
        manager.findViewById(R.id.fab).performClick();
        idle();
        type(R.id.nameEditText, "Wallet");
        // The text 1.005 is stored as 1.01, so saving rounds to two decimals with the half going
        // up.
        type(R.id.initAmountEditText, "1.005");
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        RecyclerView assets = list(manager, AccountType.asset);
        assertEquals(List.of("Cash", "Bank", "Wallet"), names(assets));
        // Index 2 assumes the DAO returns assets in the same order the list shows them.
        Account wallet = db.getAccountDAO().getAllWithType(AccountType.asset).get(2);
        assertEquals(1.01, wallet.getInitAmount(), 0);
        assertEquals(1, wallet.getOrder());

        // Edit by tapping the row
        row(assets, 2).performClick();
        idle();
        assertEquals("Wallet", ((EditText) latestDialog().findViewById(R.id.nameEditText)).getText().toString());
        type(R.id.nameEditText, "Purse");
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The same RecyclerView is read again, so the rename must appear in the existing list
        // without the page being rebuilt.
        assertEquals(List.of("Cash", "Bank", "Purse"), names(assets));

        // Long press: cash offers no delete; another account goes with its entries
        Account cash = db.getAccountDAO().getCashAccount();
        Account purse = db.getAccountDAO().getAllWithType(AccountType.asset).get(2);
        Account bank = db.getAccountDAO().getAllWithType(AccountType.asset).get(1);
        addEntry(db, purse, db.getAccountDAO().getAllWithType(AccountType.expense).get(0), 5, "", Calendar.getInstance());
        // Purse gets an entry to an expense. The Bank-to-Cash entry with memo kept does not
        // involve Purse, so it must survive Purse's deletion.
        addEntry(db, bank, cash, 7, "kept", Calendar.getInstance());
        // Clearing earlier dialogs makes the check below see only what the long press on Cash
        // opens.
        ShadowDialog.reset();
        row(assets, 0).performLongClick();
        idle();
        // Either no dialog appeared or it is not showing, so Cash cannot be deleted.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        row(assets, 2).performLongClick();
        idle();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Cash", "Bank"), names(assets));
        // Only the kept entry remains, because deleting Purse removed Purse's own entry with it.
        assertEquals(1, db.getEntryDAO().getAll().size());
        assertEquals("kept", db.getEntryDAO().getAll().get(0).getMemo());
        assertFalse(db.getAccountDAO().getAllWithType(AccountType.asset).contains(purse));
    }

    /**
     * Writes into a field of the most recent dialog, so that dialog must already be open.
     */
    private static void type(int id, String text) {
        ((EditText) latestDialog().findViewById(id)).setText(text);
    }

    private static RecyclerView list(AccountManagerActivity manager, AccountType type) {
        for (Fragment fragment : manager.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AccountManagerFragment
                    && fragment.getArguments().getSerializable("EXTRA_ACCOUNT_TYPE") == type) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no page for " + type);
    }

    private static View row(RecyclerView list, int position) {
        // A fixed 480 by 800 layout makes the RecyclerView create and bind rows. Before any
        // layout, findViewHolderForAdapterPosition returns null, and it still does for a position
        // beyond what fits in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names the list shows, in its order. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Each name is read from the bound row's text view, so it checks what the adapter shows
        // rather than what the database holds.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.nameTextView)).getText().toString());
        }
        return names;
    }
}
