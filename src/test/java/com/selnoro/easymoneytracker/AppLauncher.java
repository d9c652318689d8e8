/*
 * The start command: runs the app in its host, Robolectric. It fires the launcher intent of
 * CoverActivity as a tap on the icon does, follows the activities that start to the screen that
 * stays open, then plays the steps given in -Dsteps (separated by ';'):
 *   click:NAME      taps the view whose id name or visible text is NAME (a drawer item too)
 *   longclick:NAME  a long press on that view (a list row too)
 *   type:NAME=TEXT  types TEXT into the field whose id name is NAME (type:=TEXT: the dialog's first field)
 *   enter:NAME      presses the keyboard's Enter key in field NAME
 *   pick:NAME=TEXT  taps the row showing TEXT in the open list of spinner NAME
 *   tap:NAME=X,Y    a finger's touch at X,Y pixels of view NAME (a pie slice); the view's size is printed
 *   scroll:NAME     scrolls list or scroll view NAME to its end
 *   back            presses back
 *   allow / deny    answers the system's permission request
 *   launch          taps the launcher icon again (a later launch)
 *   notify:URI      taps a message notification that carries URI
 *   signin:NAME,EMAIL  answers Google's sign-in screen, which is not on this host, as a phone does:
 *                   that account, signed in, goes back to the screen that asked
 *   widget          the phone's home screen, played by the host, with the app's widget placed on it
 * After each step it prints the screen's activity, its visible texts, a new toast and the open dialog, and at
 * the end saves a PNG of the screen as target/screen.png.
 * Run: mvn -q test -Dtest=AppLauncher -Dsteps="click:Go to main"
 */
package com.selnoro.easymoneytracker;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.selnoro.easymoneytracker.views.activity.CoverActivity;
import com.selnoro.easymoneytracker.views.widget.WidgetProvider2x2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppLauncher {
    private Application app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int toasts;
    private Activity homeScreen; // the phone's home screen, once the widget is placed
    private Activity signInAsker; // the screen waiting for Google's sign-in screen, and what it asked
    private Intent signInRequest;

    @Test
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage is there
        launchFromIcon();
        printScreen();
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("\n> " + step);
            String[] kv = step.substring(step.indexOf(':') + 1).split("=", 2);
            if (step.equals("launch")) {
                launchFromIcon();
            } else if (step.equals("back")) {
                Dialog dialog = dialog();
                if (dialog != null) dialog.onBackPressed();
                else if (top() != homeScreen) top().onBackPressed();
            } else if (step.equals("allow") || step.equals("deny")) {
                answerPermissions(step.equals("allow"));
            } else if (step.equals("widget")) {
                placeWidget();
            } else if (step.startsWith("click:")) {
                click(kv[0]);
            } else if (step.startsWith("longclick:")) {
                longClick(kv[0]);
            } else if (step.startsWith("type:")) {
                ((EditText) (kv[0].isEmpty() ? firstField() : find(kv[0]))).setText(kv[1]);
            } else if (step.startsWith("enter:")) {
                pressEnter(find(kv[0]));
            } else if (step.startsWith("pick:")) {
                pick((Spinner) find(kv[0]), kv[1]);
            } else if (step.startsWith("tap:")) {
                String[] xy = kv[1].split(",");
                touch(find(kv[0]), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            } else if (step.startsWith("scroll:")) {
                View view = find(kv[0]);
                if (view instanceof AbsListView) ((AbsListView) view).setSelection(((AbsListView) view).getCount() - 1);
                else view.scrollBy(0, 1_000_000); // scroll views and RecyclerView stop at their end
            } else if (step.startsWith("notify:")) {
                Intent intent = new Intent(app, CoverActivity.class).putExtra("uri", step.substring(7)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                stack.add(Robolectric.buildActivity(CoverActivity.class, intent).setup());
            } else if (step.startsWith("signin:")) {
                signIn(step.substring(7).split(",", 2));
            } else {
                throw new IllegalArgumentException("no such step: " + step);
            }
            settle();
            printScreen();
        }
        saveScreenshot();
    }

    private void launchFromIcon() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, CoverActivity.class);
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

    /* Google's sign-in screen answers: this account signed in, handed back as GoogleSignIn reads it. */
    private void signIn(String[] nameAndEmail) throws Exception {
        if (signInAsker == null) throw new IllegalStateException("no screen asked to sign in");
        String id = String.valueOf(Math.abs((long) nameAndEmail[1].hashCode()));
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"" + id + "\",\"email\":\"" + nameAndEmail[1]
                + "\",\"displayName\":\"" + nameAndEmail[0] + "\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600)
                + "\",\"obfuscatedIdentifier\":\"" + id + "\",\"grantedScopes\":[]}");
        shadowOf(signInAsker).receiveResult(signInRequest, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        signInAsker = null;
    }

    /* The home screen places WidgetProvider2x2 as a launcher does: binds it, which sends the update broadcast,
     * holds it in an AppWidgetHostView, and fills its lists from the service that its RemoteViews name. */
    private void placeWidget() throws Exception {
        int widgetId = 1;
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.bindAppWidgetId(widgetId, new ComponentName(app, WidgetProvider2x2.class));
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(app.getPackageName()).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId}));
        shadowOf(Looper.getMainLooper()).idle();
        View widget = widgets.getViewFor(widgetId);
        List<View> all = new ArrayList<>();
        collect(widget, all);
        for (View view : all) {
            Object remote = view instanceof AbsListView ? ReflectionHelpers.getField(view, "mRemoteAdapter") : null;
            if (remote == null) continue;
            Intent service = ReflectionHelpers.callInstanceMethod(remote, "getRemoteViewsServiceIntent");
            @SuppressWarnings("unchecked")
            Class<? extends RemoteViewsService> cls = (Class<? extends RemoteViewsService>) Class.forName(service.getComponent().getClassName());
            RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(cls, service).create().get().onGetViewFactory(service);
            factory.onCreate();
            factory.onDataSetChanged();
            ((AbsListView) view).setAdapter(new BaseAdapter() {
                public int getCount() { return factory.getCount(); }
                public Object getItem(int position) { return null; }
                public long getItemId(int position) { return factory.getItemId(position); }
                public View getView(int position, View convertView, ViewGroup parent) {
                    RemoteViews row = factory.getViewAt(position);
                    row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD); // a row of a collection, as on a phone
                    return row.apply(app, parent);
                }
            });
        }
        AppWidgetHostView host = new AppWidgetHostView(app);
        host.addView(widget);
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        home.get().setContentView(host);
        homeScreen = home.get();
        stack.add(home);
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
            // every start, from an activity or from the application context (the widget's button)
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started = true;
                if (next.getComponent() != null && !next.getComponent().getClassName().startsWith("com.selnoro.")) {
                    System.out.println("(Google's sign-in screen, not on this host: " + next.getComponent().getClassName()
                            + "; answer it with signin:NAME,EMAIL)");
                    signInAsker = top();
                    signInRequest = next;
                    continue;
                }
                if (next.getComponent() == null) {
                    boolean asks = "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction());
                    System.out.println(asks ? "(the system asks for permissions: answer with allow or deny)"
                            : "(intent for another app: " + next.getAction() + (next.getData() != null ? " " + next.getDataString() : "") + ")");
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

    /* The latest dialog still open over the top activity, or null. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            android.content.Context context = dialog.getContext();
            while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == top()) return dialog;
        }
        return null;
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

    /* A long press: on the row of a list, or on the nearest view that takes one. */
    private void longClick(String name) {
        View view = find(name);
        if (view == null) throw new IllegalArgumentException("nothing to press named " + name);
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.isLongClickable()) {
                row.performLongClick();
                return;
            }
            if (row.getParent() instanceof AdapterView && ((AdapterView<?>) row.getParent()).getOnItemLongClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performLongClick();
    }

    /* The keyboard's Enter key: pressed, then released in the field if it is still on screen. */
    private void pressEnter(View field) {
        field.requestFocus();
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle();
        if (field.isAttachedToWindow()) field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /* A tap on the row of the spinner's open list that shows the text. */
    private static void pick(Spinner spinner, String text) {
        for (int position = 0; position < spinner.getCount(); position++) {
            List<View> texts = new ArrayList<>();
            collect(spinner.getAdapter().getDropDownView(position, null, spinner), texts);
            for (View view : texts) {
                if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                    spinner.setSelection(position);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no row " + text + " in the spinner");
    }

    /* A finger's touch, down and up, at a point of the view. */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        System.out.println("(touched at " + x + "," + y + " of a " + view.getWidth() + "x" + view.getHeight() + " view)");
    }

    /* The view named, on screen first: the id name, then the visible text. */
    private View find(String name) {
        List<View> all = new ArrayList<>();
        collect(root(), all);
        if (root() != top().getWindow().getDecorView()) collect(top().getWindow().getDecorView(), all);
        for (View view : all) if (name.equals(idName(view.getId())) && seen(view)) return view;
        for (View view : all) if (name.equals(idName(view.getId()))) return view;
        for (int pass = 0; pass < 2; pass++) { // a button showing the text first, then any text
            for (View view : all) {
                if (!(view instanceof TextView) || !seen(view) || (pass == 0 && !view.isClickable())
                        || !name.contentEquals(((TextView) view).getText())) continue;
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
        System.out.println("Screen: " + (activity == homeScreen ? "the home screen, with the widget" : activity.getClass().getSimpleName()));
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
