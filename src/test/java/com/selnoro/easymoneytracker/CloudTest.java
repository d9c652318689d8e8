/*
 * Drives the cloud screens end to end under Robolectric. Each test arranges preferences and
 * database rows, then drives activities by taps and injected sign-in results. It then checks
 * preferences, views and the blob the app wrote to the storage emulator. setUp fails every test
 * early when nothing listens on the emulator port, and it marks the showcase seen and the version
 * check just done. waitFor alternates real sleeps with main-looper drains until background work
 * shows its result. uploaded reads that result back straight from blob storage.
 */
package com.selnoro.easymoneytracker;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anson.andorid_general_library.CommonUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.selnoro.easymoneytracker.database.DbHelper;
import com.selnoro.easymoneytracker.model.Entry;
import com.selnoro.easymoneytracker.model.enums.AccountType;
import com.selnoro.easymoneytracker.pref.MySharedPreferences;
import com.selnoro.easymoneytracker.views.activity.CloudSettingsActivity;
import com.selnoro.easymoneytracker.views.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Cloud sign-in, sync and restore against Azurite on 127.0.0.1:10000 (.ci/run starts it; the README tells how by hand). */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    /**
     * Data-URI image given as the account photo, so the settings screen's photo view gets a
     * drawable, which the first test waits for.
     */
    static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGPQqzXCihiGlgQAlgM3QfcSdGIAAAAASUVORK5CYII=";
    private final Application app = RuntimeEnvironment.getApplication();
    private MySharedPreferences pref;
    private DbHelper db;

    @Before
    public void setUp() {
        // A plain TCP connect probes the port and try-with-resources closes the socket at once.
        // Any exception, such as a refused connection, fails the test with this message rather
        // than a later storage error.
        try (Socket ignored = new Socket("127.0.0.1", 10000)) {
        } catch (Exception e) {
            fail("Azurite is not listening on 127.0.0.1:10000");
        }
        pref = MyApp.getAppComponent().getPref();
        db = MyApp.getAppComponent().getDbHelper();
        // These two settings make MainActivity start as on a later open, with no tutorial or
        // version check due.
        pref.tips.setShowcaseStatus(true);
        pref.tips.setLastCheckVersionTime(System.currentTimeMillis());
    }

    /**
     * Polls for up to 30 seconds of wall-clock time. Each round checks the condition, fails with
     * "timed out" once past the deadline, drains the main looper so results posted from other
     * threads land, then sleeps 50 ms. A condition already true returns without idling.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A tap, then the main looper runs (ButterKnife takes one click per looper turn). */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the sign-in button and hands back the account the way Google's sign-in screen does. */
    private CloudSettingsActivity signIn(String id) throws Exception {
        // Builds the settings activity from its own createIntent factory and runs it through
        // setup.
        CloudSettingsActivity cloud = Robolectric.buildActivity(CloudSettingsActivity.class, CloudSettingsActivity.createIntent(app)).setup().get();
        // The sign-in button is a ViewGroup, so the tap goes to its first child view rather than
        // to the container.
        tap(((ViewGroup) cloud.findViewById(R.id.signInButton)).getChildAt(0));
        // Takes the intent the button started for a result, so it can be answered below as the
        // sign-in screen would.
        Intent signIn = shadowOf(cloud).getNextStartedActivityForResult().intent;
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"" + id + "\",\"email\":\"amy@example.com\",\"displayName\":\"Amy\",\"photoUrl\":\""
                + PNG + "\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\",\"obfuscatedIdentifier\":\"" + id + "\",\"grantedScopes\":[]}");
        // Delivers RESULT_OK with the account under the googleSignInAccount extra to the
        // activity's result handling.
        shadowOf(cloud).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        return cloud;
    }

    /**
     * Adds a 12.5 entry from the cash account to the first expense account, stamped now but filed
     * under search date 2024, month 0, day 1.
     */
    private void addEntry(String memo) {
        db.getEntryDAO().add(new Entry(-1, db.getAccountDAO().getCashAccount(), db.getAccountDAO().getAllWithType(AccountType.expense).get(0),
                12.5, memo, System.currentTimeMillis(), 2024, 0, 1));
    }

    /**
     * Finds blob "<id>.txt" in container easy-money-tracker-data through the app's own connection
     * string and base64-decodes its text. Returns null when no such blob exists, which the no-sync
     * test asserts.
     */
    private String uploaded(String id) throws Exception {
        CloudBlockBlob blob = CloudStorageAccount.parse(app.getString(R.string.cloud_storage_connection_string)).createCloudBlobClient()
                .getContainerReference("easy-money-tracker-data").getBlockBlobReference(id + ".txt");
        return blob.exists() ? CommonUtils.base64Decode(blob.downloadText()) : null;
    }

    @Test
    public void drawerOpensCloudSettingsWhereSignInShowsAccountAndSignOutClearsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_cloud_sync, 0);
        // The drawer item only starts CloudSettingsActivity; the test builds that activity itself
        // through signIn.
        assertEquals(CloudSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        CloudSettingsActivity cloud = signIn("user-settings");
        assertEquals("Amy", ((TextView) cloud.findViewById(R.id.userNameTextView)).getText().toString());
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.onlineFuncView).getVisibility());
        // The photo arrives asynchronously, so waitFor polls until the image view holds a
        // drawable.
        waitFor(() -> ((ImageView) cloud.findViewById(R.id.photoImageView)).getDrawable() != null);
        // Auto sync is on after sign-in, and one tap on the switch turns it off.
        assertTrue(pref.dataSync.getAutoCloudSyncStatus());
        tap(cloud.findViewById(R.id.autoSyncSwitch));
        assertFalse(pref.dataSync.getAutoCloudSyncStatus());

        // Signing out clears the logon flag and swaps the account area back to the sign-in button.
        tap(cloud.findViewById(R.id.signOutButton));
        assertFalse(pref.googleData.getLogonStatus());
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.signInButton).getVisibility());
        assertEquals(View.GONE, cloud.findViewById(R.id.onlineFuncView).getVisibility());
    }

    @Test
    public void syncNowUploadsAndRestoreReplacesAllData() throws Exception {
        addEntry("lunch");
        // A time-suffixed id gives each run its own blob, so an upload left by an earlier run
        // cannot satisfy the check.
        String id = "user-sync-" + System.currentTimeMillis();
        CloudSettingsActivity cloud = signIn(id);
        tap(cloud.findViewById(R.id.onlineSyncNowView));
        // Waits until the last-sync time turns positive, taken as the sign that the upload has
        // ended.
        waitFor(() -> pref.dataSync.getLastCloudSyncTime() > 0);
        assertTrue(uploaded(id).contains("lunch"));
        assertEquals(app.getString(R.string.toast_done), ShadowToast.getTextOfLatestToast());

        // Local data changes after the upload, so the restore must bring back "lunch" and drop
        // "later".
        db.getEntryDAO().deleteAll();
        addEntry("later");
        tap(cloud.findViewById(R.id.onlineRestoreNowView));
        android.app.Dialog restoring = ShadowDialog.getLatestDialog(); // closes when the restore has ended
        waitFor(() -> !restoring.isShowing());
        assertEquals(1, db.getEntryDAO().getAll().size());
        assertEquals("lunch", db.getEntryDAO().getAll().get(0).getMemo());
    }

    /**
     * Marks a user as signed in straight through preferences and bumps the save counter "saves"
     * times, skipping the sign-in screen.
     */
    private void signedInWithSaves(String id, int saves) {
        pref.googleData.setPlusId(id);
        pref.googleData.setLogonStatus(true);
        for (int i = 0; i < saves; i++) pref.dataSync.addSaveCount();
    }

    @Test
    public void mainStartSyncsInBackgroundAfterFifteenSaves() throws Exception {
        addEntry("auto");
        String id = "user-auto-" + System.currentTimeMillis();
        // At 15 saves, starting MainActivity syncs. The counter is back to 0 right after setup,
        // before the upload is seen.
        signedInWithSaves(id, 15);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, pref.dataSync.getSaveCount());
        waitFor(() -> pref.dataSync.getLastCloudSyncTime() > 0);
        assertTrue(uploaded(id).contains("auto"));
    }

    @Test
    public void mainStartDoesNotSyncBelowFifteenSavesOrWithAutoSyncOff() throws Exception {
        // Neither start may touch the counter: 14 is below the threshold, and the second call adds
        // 1 to make 15 but turns auto sync off. The 2-second real sleep and looper drain give any
        // upload time to appear before both blobs are checked for absence.
        signedInWithSaves("user-few", 14);
        Robolectric.buildActivity(MainActivity.class).setup();
        signedInWithSaves("user-off", 1);
        pref.dataSync.setAutoCloudSyncStatus(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, pref.dataSync.getSaveCount());
        assertNull(uploaded("user-few"));
        assertNull(uploaded("user-off"));
    }
}
