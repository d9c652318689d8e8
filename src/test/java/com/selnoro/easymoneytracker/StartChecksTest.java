/*
 * Runs MainActivity's start-up checks under Robolectric against a local app-configs server, then
 * checks the dialogs, the snackbar ad, the upgrade button and the showcase that appear. serve()
 * writes a JSON configs file, starts a python3 stub on the port taken from the api_base_url
 * string, and polls until the stub returns exactly that JSON. stopServer ends the process after
 * each test. setUp marks the showcase, the cloud tip and the rate prompt as already done, so each
 * test clears only the flags it exercises. start() opens a MainActivity, the helper methods then
 * search the shown dialogs and the view tree, and tap and waitFor come from CloudTest.
 */
package com.selnoro.easymoneytracker;

import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.gson.Gson;
import com.selnoro.easymoneytracker.model.AppConfigs;
import com.selnoro.easymoneytracker.pref.MySharedPreferences;
import com.selnoro.easymoneytracker.views.activity.CloudSettingsActivity;
import com.selnoro.easymoneytracker.views.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.selnoro.easymoneytracker.CloudTest.tap;
import static com.selnoro.easymoneytracker.CloudTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's start checks: version check and ads against the app-configs server
 * of stubs/ (started by each test on the port of the api_base_url setting), upgrade to Pro with no
 * store, tips and the first-open showcase.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChecksTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Preferences from the app component are shared by every activity started in a test, so values
     * written during one start are read by the next.
     */
    private MySharedPreferences pref;
    /**
     * Null until the first serve() of a test; a later serve() only rewrites the file that the
     * running stub reads.
     */
    private Process server;

    @Before
    public void setUp() {
        pref = MyApp.getAppComponent().getPref();
        pref.tips.setShowcaseStatus(true);
        pref.tips.setCloudTip(true);
        pref.tips.setIsRate(true);
    }

    @After
    public void stopServer() throws InterruptedException {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    private static String configs(int nowVersion, int minimumVersion, double adProbability) {
        // The JSON is built by concatenation: nowVersion becomes NowVersionCode, minimumVersion
        // becomes MinimumRequirementsCode, and adProbability becomes the ad's DisplayProbability.
        return "{\"Versions\":{\"NowVersionCode\":" + nowVersion + ",\"MinimumRequirementsCode\":" + minimumVersion + "},\"Ads\":{\"DisplayProbability\":"
                + adProbability + ",\"DisplayMessage\":\"Budget planner\",\"IconUrl\":\"" + CloudTest.PNG
                + "\",\"GooglePlayID\":\"com.example.budget\",\"FacebookID\":\"100\",\"WebUrl\":\"https://example.com/\"}}";
    }

    /** Serves these configs, starting the server on the first call of a test. */
    private void serve(int nowVersion, int minimumVersion, double adProbability) throws Exception {
        File file = new File("target/test-app-configs.json").getAbsoluteFile();
        String json = configs(nowVersion, minimumVersion, adProbability);
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The port comes from the same api_base_url resource the app uses, so the app under test
        // reaches the stub without any other setting.
        int port = Uri.parse(app.getString(R.string.api_base_url)).getPort();
        if (server == null) {
            // Standard error is merged into the output and the output is discarded, so the process
            // never blocks on a full pipe.
            server = new ProcessBuilder("python3", "stubs/app-configs-server.py", file.getPath(), String.valueOf(port))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        }
        // Polling until the fetched body equals the new JSON covers both a server that is still
        // starting and a server that must pick up a rewritten file. More than 100 tries, about ten
        // seconds, or a dead process fails the test.
        for (int i = 0; !json.equals(fetch("http://127.0.0.1:" + port + "/app_configs.json")); i++) {
            if (i > 100 || !server.isAlive()) fail("the app-configs server did not start on port " + port + " (is it taken?)");
            Thread.sleep(100);
        }
    }

    private static String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as a refused connection while the stub is starting, yields null,
            // which never equals the JSON and so keeps serve() polling.
            return null;
        }
    }

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle() runs only main-looper tasks that are already due; replies arriving later from
        // other threads are awaited with waitFor or a sleep.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private AlertDialog dialogWithMessage(int message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            // Only dialogs that are still showing match, so a dismissed dialog from an earlier
            // start is skipped; the method returns null when nothing matches.
            if (dialog.isShowing() && text != null && text.getText().toString().equals(app.getString(message))) return (AlertDialog) dialog;
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type, int id) {
        // Depth-first search that tests the root itself first and returns the first view of the
        // type; an id of 0 matches any id.
        if (type.isInstance(view) && (id == 0 || view.getId() == id)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, id);
            if (found != null) return found;
        }
        return null;
    }

    private static TextView snackbar(MainActivity main) {
        // Returns null when no snackbar text view is attached under the coordinator layout.
        return find(main.findViewById(R.id.coordinatorLayout), TextView.class, R.id.snackbar_text);
    }

    @Test
    public void versionBelowMinimumForcesUpdateAndBelowNewestOffersIt() throws Exception {
        // With a minimum code of 2 the update is forced: the dialog cannot be cancelled, and its
        // negative button finishes the activity.
        serve(2, 2, 0);
        MainActivity main = start();
        waitFor(() -> dialogWithMessage(R.string.dialog_message_update_app) != null);
        AlertDialog forced = dialogWithMessage(R.string.dialog_message_update_app);
        assertFalse(shadowOf(forced).isCancelable());
        tap(forced.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(main.isFinishing());
        // A forced update leaves the last-check time at 0, so the next start checks again.
        assertEquals(0, pref.tips.getLastCheckVersionTime());

        // Newest 2 with minimum 1 makes the update optional: the dialog is cancelable, its
        // negative button is gone, and the positive button opens the app's store page through a
        // market URI.
        serve(2, 1, 0);
        start();
        waitFor(() -> dialogWithMessage(R.string.dialog_message_update_app) != null);
        AlertDialog optional = dialogWithMessage(R.string.dialog_message_update_app);
        assertTrue(shadowOf(optional).isCancelable());
        assertEquals(View.GONE, optional.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        tap(optional.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("market://details?id=com.selnoro.easymoneytracker", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void currentVersionShowsNoDialogAndIsNotCheckedAgainWithinTheHour() throws Exception {
        serve(1, 1, 0);
        start();
        // A check that finds the version current stores its time. The second start falls within
        // the hour, so it skips the request, the forcing configs are never loaded, and the stored
        // minimum stays 1.
        waitFor(() -> pref.tips.getLastCheckVersionTime() > 0);
        serve(2, 2, 0);
        start();
        // No dialog is expected, so a fixed wait gives any request time to return before the
        // looper is idled and the check is made.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogWithMessage(R.string.dialog_message_update_app));
        assertEquals(1, pref.tips.getAppConfigs().getVersions().getMinimumRequirementsCode());
    }

    @Test
    public void configuredAdShowsAsSnackbarWhoseActionOpensGooglePlayButNotForPro() throws Exception {
        // The first start stores the configs. The ad is looked for on the second start, where a
        // probability of 1 shows it.
        serve(1, 1, 1);
        start();
        waitFor(() -> pref.tips.getLastCheckVersionTime() > 0);
        MainActivity main = start();
        waitFor(() -> snackbar(main) != null);
        assertTrue(snackbar(main).getText().toString().endsWith("Budget planner"));
        tap(main.findViewById(R.id.snackbar_action));
        assertEquals("market://details?id=com.example.budget", shadowOf(main).getNextStartedActivity().getDataString());

        // With Pro set, the same stored configs produce no snackbar.
        pref.pro.setIsUpgradeToPro(true);
        MainActivity pro = start();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(snackbar(pro));
    }

    @Test
    public void upgradeToProStaysUnpaidWithoutAStore() throws Exception {
        MainActivity main = start();
        Button upgrade = main.findViewById(R.id.upgradeButton);
        waitFor(() -> upgrade.getVisibility() == View.VISIBLE);
        tap(upgrade);
        // Without a store the upgrade tap starts nothing for a result, and the button and the
        // version text stay as they are for a free user.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertFalse(pref.pro.isUpgradeToPro());
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        assertFalse(((TextView) main.findViewById(R.id.versionTextView)).getText().toString().contains("Pro"));
    }

    @Test
    public void firstOpenShowsTheShowcaseAndNoTipsOrAd() throws Exception {
        // Clearing the showcase flag makes this a first open. Stored configs and a fresh check
        // time mean no server is needed, and an ad probability of 1 would show the ad if it were
        // allowed.
        pref.tips.setShowcaseStatus(false);
        pref.tips.setCloudTip(false);
        pref.tips.setIsRate(false);
        pref.tips.setAppConfigs(new Gson().fromJson(configs(1, 1, 1), AppConfigs.class));
        pref.tips.setLastCheckVersionTime(System.currentTimeMillis());
        MainActivity main = null;
        // Four starts in a row give any chance-based prompt several tries; none may appear while
        // the showcase is pending.
        for (int i = 0; i < 4; i++) main = start();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertNull(snackbar(main));
        ShowcaseView showcase = find(main.getWindow().getDecorView(), ShowcaseView.class, 0);
        assertTrue(showcase.isShowing());
        // Five taps on the showcase's button step through it and close it, and closing it records
        // the showcase as done.
        for (int step = 0; step < 5; step++) tap(find(showcase, Button.class, 0));
        assertFalse(showcase.isShowing());
        assertTrue(pref.tips.getShowcaseStatus());
    }

    @Test
    public void laterStartsOfferCloudAndRateTipsAtRandom() throws Exception {
        pref.tips.setCloudTip(false);
        pref.tips.setIsRate(false);
        // A fresh check time skips the network, so only the random cloud and rate tips remain. Up
        // to 60 starts are tried until both tips have shown.
        pref.tips.setLastCheckVersionTime(System.currentTimeMillis());
        for (int i = 0; i < 60 && (dialogWithMessage(R.string.dialog_message_cloud_tips) == null || dialogWithMessage(R.string.dialog_message_rate) == null); i++) {
            start();
        }
        // The cloud tip's positive button opens the cloud settings. The rate prompt's positive
        // button marks rating as done and opens the app's store page.
        tap(dialogWithMessage(R.string.dialog_message_cloud_tips).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(CloudSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tap(dialogWithMessage(R.string.dialog_message_rate).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(pref.tips.getIsRate());
        assertEquals("market://details?id=com.selnoro.easymoneytracker", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
