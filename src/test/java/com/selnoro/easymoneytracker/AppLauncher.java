/*
 * The start command: runs the app in its host, Robolectric. It fires the launcher intent of
 * CoverActivity as a tap on the icon does, follows the activities that start to the screen that
 * stays open, then plays the steps given in -Dsteps (separated by ';'):
 *   click:NAME      taps the view whose id name or visible text is NAME (a drawer item too)
 *   type:NAME=TEXT  types TEXT into the field whose id name is NAME (type:=TEXT: the dialog's first field)
 *   back            presses back
 *   allow / deny    answers the system's permission request
 *   launch          taps the launcher icon again (a later launch)
 * After each step it prints the screen's activity, its visible texts, a new toast and the open dialog, and at
 * the end saves a PNG of the screen as target/screen.png.
 * Run: mvn -q test -Dtest=AppLauncher -Dsteps="click:Go to main"
 */
package com.selnoro.easymoneytracker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.selnoro.easymoneytracker.views.activity.CoverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppLauncher {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int toasts;

    @Test
    public void launch() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage is there
        launchFromIcon();
        printScreen();
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("\n> " + step);
            if (step.equals("launch")) {
                launchFromIcon();
            } else if (step.equals("back")) {
                Dialog dialog = dialog();
                if (dialog != null) dialog.cancel();
                else top().onBackPressed();
            } else if (step.equals("allow") || step.equals("deny")) {
                answerPermissions(step.equals("allow"));
            } else if (step.startsWith("click:")) {
                click(step.substring(6));
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                ((EditText) (kv[0].isEmpty() ? firstField() : find(kv[0]))).setText(kv[1]);
            }
            settle();
            printScreen();
        }
        saveScreenshot();
    }

    private void launchFromIcon() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), CoverActivity.class);
        stack.add(Robolectric.buildActivity(CoverActivity.class, intent).setup());
        settle();
    }

    /* The system's permission dialog: grants or refuses what the top activity asked for last. */
    private void answerPermissions(boolean allow) {
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // the request is answered, as the system's dispatch marks it, so the next one can be asked
        org.robolectric.util.ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing()) return activity;
        }
        return stack.get(stack.size() - 1).get();
    }

    /* Runs the main looper and background work until nothing more happens, starting each activity that was started. */
    @SuppressWarnings("unchecked")
    private void settle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean started = false;
            for (int i = 0; i < stack.size(); i++) {
                Intent next = shadowOf(stack.get(i).get()).getNextStartedActivity();
                if (next == null) continue;
                started = true;
                if (next.getComponent() != null && !next.getComponent().getClassName().startsWith("com.selnoro.")) {
                    System.out.println("(a screen of Google Play services, not on this host: " + next.getComponent().getClassName() + ")");
                    continue;
                }
                if (next.getComponent() == null) {
                    boolean asks = "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction());
                    System.out.println(asks ? "(the system asks for permissions: answer with allow or deny)" : "(intent for another app: " + next + ")");
                    continue;
                }
                try {
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    stack.add(Robolectric.buildActivity(cls, next).setup());
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
            if (!started) {
                try {
                    Thread.sleep(100); // background work (database, servers) runs meanwhile
                } catch (InterruptedException ignored) {
                }
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // animations, layout
                render(); // a frame, as the screen draws one: scrolls and fades move on
            }
        }
    }

    /* The dialog open over the top activity, or null. */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        android.content.Context context = dialog.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context == top() ? dialog : null;
    }

    private View root() {
        Dialog dialog = dialog();
        if (dialog != null) return dialog.getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    private void click(String name) {
        View view = find(name);
        if (view == null) {
            NavigationView nav = findNavigation(top().getWindow().getDecorView());
            if (nav != null) {
                for (int i = 0; i < nav.getMenu().size(); i++) {
                    MenuItem item = nav.getMenu().getItem(i);
                    if (name.contentEquals(item.getTitle()) || name.equals(idName(item.getItemId()))) {
                        nav.getMenu().performIdentifierAction(item.getItemId(), 0);
                        return;
                    }
                }
            }
            throw new IllegalArgumentException("nothing to click named " + name);
        }
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) { // a row of a list: the list handles the tap
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        if (!view.performClick()) view.callOnClick();
    }

    private View find(String name) {
        List<View> all = new ArrayList<>();
        collect(root(), all);
        if (root() != top().getWindow().getDecorView()) collect(top().getWindow().getDecorView(), all);
        for (View view : all) if (name.equals(idName(view.getId()))) return view;
        for (View view : all) {
            if (view instanceof TextView && view.isShown() && name.contentEquals(((TextView) view).getText())) {
                View target = view;
                while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
                    target = (View) target.getParent();
                }
                return target.isClickable() ? target : view;
            }
        }
        return null;
    }

    private View firstField() {
        List<View> all = new ArrayList<>();
        collect(root(), all);
        for (View view : all) if (view instanceof EditText && view.isShown()) return view;
        return null;
    }

    private static NavigationView findNavigation(View view) {
        if (view instanceof NavigationView) return (NavigationView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NavigationView found = findNavigation(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private String idName(int id) {
        try {
            return id <= 0 ? "" : top().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void printScreen() {
        Activity activity = top();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(View root) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View view : all) {
            if (view instanceof TextView && seen(view) && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
            }
        }
    }

    private Bitmap render() {
        View view = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /* On screen and not faded out. */
    private static boolean seen(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) return false;
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) if (((View) v).getAlpha() == 0) return false;
        return true;
    }

    private void saveScreenshot() throws Exception {
        Bitmap bitmap = render();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
