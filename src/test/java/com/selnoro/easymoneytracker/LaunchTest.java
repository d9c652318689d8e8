/*
 * Drives CoverActivity under Robolectric with launcher intents and intents carrying a "uri" extra,
 * then checks which activity it starts next. launch() builds and sets up a cover, asserts that it
 * finishes itself, and returns the intent it started. The first test calls launch() twice in a
 * row, so the second call sees the database and preferences left by the first, including the
 * default accounts read back through AccountDAO. The last test turns on activity checking in the
 * shadow application, so a view intent that nothing resolves has to fall back to the main screen.
 */
package com.selnoro.easymoneytracker;

import android.content.Intent;

import com.selnoro.easymoneytracker.database.dao.AccountDAO;
import com.selnoro.easymoneytracker.model.enums.AccountType;
import com.selnoro.easymoneytracker.views.activity.CoverActivity;
import com.selnoro.easymoneytracker.views.activity.IntroActivity;
import com.selnoro.easymoneytracker.views.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher icon opens the intro once, with the default accounts, and the main screen after. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Intent launch() {
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The cover must finish itself, so it does not stay on the back stack behind the screen it
        // opens.
        assertTrue(cover.isFinishing());
        return shadowOf(cover).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsIntroWithDefaultAccountsThenMain() {
        assertEquals(IntroActivity.class.getName(), launch().getComponent().getClassName());
        // After the first launch the database holds the defaults: 2 income accounts, 5 expense
        // accounts and 2 asset accounts, one of which is flagged as cash.
        AccountDAO accounts = new AccountDAO(MyApp.getAppComponent().getDbHelper());
        assertEquals(2, accounts.getAllWithType(AccountType.income).size());
        assertEquals(5, accounts.getAllWithType(AccountType.expense).size());
        assertEquals(2, accounts.getAllWithType(AccountType.asset).size());
        assertTrue(accounts.getCashAccount().isCash());

        // The second launch uses the same database and preferences, so it goes straight to the
        // main screen and the intro shows only once.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void uriExtraOpensAViewIntent() {
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("uri", "https://example.org/")).setup().get();
        Intent next = shadowOf(cover).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://example.org/", next.getDataString());
    }

    @Test
    public void uriExtraThatIsNoWebAddressOrThatNoAppHandlesOpensMain() {
        // A file: URI is not a web address, so the cover opens the main screen rather than a
        // viewer, even though the URI names the app's own database file.
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class, new Intent(Intent.ACTION_MAIN)
                .putExtra("uri", "file:///data/data/com.selnoro.easymoneytracker/databases/easy_money.db")).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(cover).getNextStartedActivity().getComponent().getClassName());

        // With checkActivities on, starting an intent that no registered activity resolves fails
        // in the shadow. The web address that opened a viewer in the previous test now has no
        // handler, so the cover must start MainActivity instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        cover = Robolectric.buildActivity(CoverActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("uri", "https://example.org/")).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
    }
}
