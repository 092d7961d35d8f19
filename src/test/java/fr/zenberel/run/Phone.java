package fr.zenberel.run;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.app.LoadedApk;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fr.zenberel.CmsTestCase;
import fr.zenberel.modules.notifications.core.push.PushListenerService;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/**
 * Plays the phone for the app that Robolectric hosts: launches the manifest's launcher activity,
 * starts every activity that the app starts, hands results back to the caller, runs the main looper
 * and the app's background work until the screen settles, and prints the screen. run.sh runs
 * play() with -Dactions=<file>; the tests drive the same methods.
 */
@Config(qualifiers = "w411dp-h891dp")
public class Phone extends CmsTestCase {

    /** Device time that passes per step while the screen settles. */
    private static final long STEP_MS = 50;
    private static final long BUSY_LIMIT_MS = 60000;

    private Application app = RuntimeEnvironment.getApplication();
    /** The app's activities, top last. */
    private final List<Shown> stack = new ArrayList<>();
    /** Intents that no activity of the app answers (browser, store, dialer...). */
    public final List<Intent> outside = new ArrayList<>();
    private Activity anyActivity;
    private String lastToast;
    private volatile Throwable crash;
    /** The device's last location fixes, one per provider. */
    private final List<Location> fixes = new ArrayList<>();

    private static final class Shown {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Shown(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    @Test
    public void play() throws Exception {
        launch();
        System.out.println(screen());
        String actions = System.getProperty("actions", "");
        if (actions.isEmpty()) {
            return;
        }
        for (String line : Files.readAllLines(new File(actions).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                act(line);
            } catch (AssertionError e) {
                System.out.println("cannot: " + e.getMessage());
            }
            System.out.println(screen());
        }
    }

    /** Runs one line of an actions file. */
    private void act(String line) throws Exception {
        String[] word = line.split("\\s+", 2);
        String rest = word.length > 1 ? word[1] : "";
        String[] two = (rest + " ").split("\\s+", 2);
        switch (word[0]) {
            case "tap": tap(rest); break;
            case "longtap": longTap(rest); break;
            case "type": type(two[0], two[1].trim()); break;
            case "submit": submit(rest); break;
            case "scroll": scroll(rest); break;
            case "back": back(); break;
            case "menu": menu(rest); break;
            case "refresh": refresh(); break;
            case "location": location(Double.parseDouble(two[0]), Double.parseDouble(two[1].trim())); break;
            case "token": token(rest); break;
            case "push": push(rest); break;
            case "shot": shot(new File(rest)); break;
            case "wait": elapse(Long.parseLong(rest)); break;
            case "relaunch": relaunch(); break;
            case "rotate": rotate(); break;
            default: throw new AssertionError("unknown action " + word[0]);
        }
    }

    /**
     * Starts the app from the launcher and lets it settle: the launcher's activity, or null once it
     * has closed. The app times its splash by the wall clock, so a slow load may already have led
     * on to the next screen.
     */
    public Activity launch() {
        // Android creates the manifest's content providers (Firebase's init among them) as the
        // process starts; Robolectric leaves that to the host.
        try {
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        Activity launched = top();
        settle();
        return launched.isDestroyed() ? null : launched;
    }

    /**
     * The user closes every screen of the app, its process ends, and the user starts it again from
     * the launcher: a new application on the same storage runs its onCreate, without the singletons
     * of the process before.
     */
    public void relaunch() throws Exception {
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).controller.pause().stop().destroy();
        }
        dropSingletons();
        ReflectionHelpers.setStaticField(fr.zenberel.modules.common.config.Config.class, "instance", null);
        Object thread = RuntimeEnvironment.getActivityThread();
        Object apk = ReflectionHelpers.getField(app.getBaseContext(), "mPackageInfo");
        Context base = ReflectionHelpers.callStaticMethod(app.getClassLoader(), "android.app.ContextImpl", "createAppContext",
                from(ActivityThread.class, thread), from(LoadedApk.class, apk));
        app = ReflectionHelpers.callConstructor(app.getClass());
        ReflectionHelpers.setField(thread, "mInitialApplication", app);
        ReflectionHelpers.setField(apk, "mApplication", app);
        shadowOf(app).callAttach(base);
        RuntimeEnvironment.application = app;
        locationServices(false);
        app.onCreate();
        pointAtCms();
        launch();
    }

    /** The user turns the phone: the top activity is created again from its saved state. */
    public void rotate() {
        stack.get(stack.size() - 1).controller.recreate();
        settle();
    }

    /** The activity on top, or null once the app has closed. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Lets the device time pass and the app's work run until nothing moves. */
    public void settle() {
        for (int quiet = 0, steps = 0; quiet < 10; steps++) {
            if (steps == 600) {
                System.out.println("the screen does not settle");
                return;
            }
            quiet = step(STEP_MS) ? 0 : quiet + 1;
        }
    }

    /** Lets ms of device time pass (the user waits), then settles. */
    public void elapse(long ms) {
        for (long passed = 0; passed < ms; passed += STEP_MS) {
            step(STEP_MS);
        }
        settle();
    }

    /** The user leaves the app for a while (home) and comes back to it. */
    public void leaveAndReturn() {
        Shown shown = stack.get(stack.size() - 1);
        shown.controller.pause().stop();
        shown.controller.restart().resume();
        settle();
    }

    /**
     * Waits for the app's background work, runs ms of the main looper, then starts and finishes
     * the activities that the app asked for. True when something moved.
     */
    private boolean step(long ms) {
        long end = System.currentTimeMillis() + BUSY_LIMIT_MS;
        while (busy() != null && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        String still = busy();
        if (still != null) {
            System.out.println("still busy: " + still);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        if (top() != null) {
            // A drawn frame moves the sliding views (drawer, pager) on; Robolectric draws none.
            computeScroll(top().getWindow().getDecorView());
        }
        if (crash != null) {
            throw new IllegalStateException("the app crashed", crash);
        }
        boolean moved = false;
        while (startNext() || finishNext()) {
            moved = true;
        }
        return moved || busy() != null;
    }

    private static void computeScroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                computeScroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A thread running the app's code (or Picasso's decoding), or null. */
    private static String busy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("fr.zenberel.") || frame.getClassName().startsWith("com.squareup.picasso.BitmapHunter")) {
                    return thread.getKey().getName() + " in " + frame;
                }
            }
        }
        return null;
    }

    private boolean startNext() {
        ShadowActivity.IntentForResult next = anyActivity == null ? null : shadowOf(anyActivity).getNextStartedActivityForResult();
        if (next == null) {
            return false;
        }
        open(next.intent, next.requestCode);
        return true;
    }

    private void open(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                component = new ComponentName(app, info.activityInfo.name);
            }
        }
        Class<? extends Activity> type = null;
        try {
            type = component == null ? null : Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException ignored) {
        }
        Shown caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (type == null) {
            // Another app opens over ours, and the user comes back.
            System.out.println("outside the app: " + intent.toUri(0));
            outside.add(intent);
            if (caller != null && !caller.controller.get().isFinishing()) {
                caller.controller.pause().stop();
                caller.controller.restart();
                if (requestCode >= 0) {
                    shadowOf(caller.controller.get()).receiveResult(intent, Activity.RESULT_CANCELED, null);
                }
                caller.controller.resume();
            }
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).controller.get().getClass() == type) {
                    while (stack.size() > i) {
                        stack.remove(stack.size() - 1).controller.pause().stop().destroy();
                    }
                    caller = null;
                }
            }
        }
        if (caller != null) {
            caller.controller.pause();
        }
        stack.add(new Shown(Robolectric.buildActivity(type, intent).setup(), intent, requestCode));
        anyActivity = top();
        if (caller != null) {
            caller.controller.stop();
        }
    }

    /** Takes a finished activity off the stack; the top one hands its result to the one below. */
    private boolean finishNext() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Shown shown = stack.get(i);
            Activity activity = shown.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            stack.remove(i);
            if (i == stack.size()) {
                shown.controller.pause();
                Shown below = top() == null ? null : stack.get(stack.size() - 1);
                if (below != null) {
                    below.controller.restart();
                    if (shown.requestCode >= 0) {
                        shadowOf(below.controller.get()).receiveResult(shown.intent, shadowOf(activity).getResultCode(),
                                shadowOf(activity).getResultIntent());
                    }
                    below.controller.resume();
                }
                shown.controller.stop();
            }
            shown.controller.destroy();
            return true;
        }
        return false;
    }

    /** The dialog shown over the top activity, if any. */
    public Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == top()) {
                return dialog;
            }
        }
        return null;
    }

    private View window() {
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        if (top() == null) {
            throw new AssertionError("the app has closed");
        }
        return top().getWindow().getDecorView();
    }

    /** The screen as the runner prints it: activity, title, texts, and what can be tapped. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        if (top == null) {
            return "screen: none (the app has closed)";
        }
        Toolbar toolbar = find(top.getWindow().getDecorView(), Toolbar.class);
        out.append("screen: ").append(top.getClass().getSimpleName()).append("  title: \"")
                .append(toolbar != null ? toolbar.getTitle() : top.getTitle()).append("\"\n");
        describe(top.getWindow().getDecorView(), "  ", out);
        if (toolbar != null) {
            for (int i = 0; i < toolbar.getMenu().size(); i++) {
                MenuItem item = toolbar.getMenu().getItem(i);
                if (item.isVisible() && item.getActionView() == null) {
                    out.append("  menu \"").append(item.getTitle()).append("\" #").append(idName(item.getItemId())).append('\n');
                }
            }
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("dialog:\n");
            describe(dialog.getWindow().getDecorView(), "  ", out);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            out.append("toast: \"").append(toast).append("\"\n");
        }
        lastToast = toast;
        for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
            Bundle extras = posted.getNotification().extras;
            out.append("notification: \"").append(extras.getCharSequence(Notification.EXTRA_TITLE)).append("\" \"")
                    .append(extras.getCharSequence(Notification.EXTRA_TEXT)).append("\"\n");
        }
        return out.toString();
    }

    private void describe(View view, String indent, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String id = idName(view.getId());
        if (view instanceof EditText) {
            out.append(indent).append("type #").append(id).append(" \"").append(((EditText) view).getText()).append("\"\n");
            return;
        }
        if (view.isClickable() || view.isLongClickable()) {
            out.append(indent).append(view.isClickable() ? "tap " : "").append(view.isLongClickable() ? "longtap " : "")
                    .append(id != null ? "#" + id : view.getClass().getSimpleName());
            if (view instanceof Checkable) {
                out.append(((Checkable) view).isChecked() ? " [x]" : " [ ]");
            }
            if (view.getContentDescription() != null) {
                out.append(" \"").append(view.getContentDescription()).append('"');
            }
            out.append('\n');
            indent += "  ";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append('"').append(((TextView) view).getText()).append("\"\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent, out);
            }
        }
    }

    private String idName(int id) {
        try {
            return id == View.NO_ID || id >>> 24 == 0 ? null : app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible view with this id, text or description (the dialog on top first). */
    public View find(String what) {
        View found = find(window(), what.trim());
        if (found == null) {
            throw new AssertionError("nothing on the screen is " + what);
        }
        return found;
    }

    private View find(View view, String what) {
        return find(view, what, true);
    }

    /** onScreen: only what the screen shows, else also what a scroll would bring on it. */
    private View find(View view, String what, boolean onScreen) {
        if (!view.isShown() || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (what.equals(idName(view.getId())) || what.equals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && what.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), what, onScreen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user scrolls the screen until the view with this id, text or description shows. */
    public void scroll(String what) {
        View view = find(window(), what.trim(), false);
        if (view == null) {
            throw new AssertionError("nothing on the screen or under it is " + what);
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle();
    }

    public void tap(String what) {
        Runnable notification = notification(what);
        if (notification != null) {
            notification.run();
            settle();
            return;
        }
        View view = find(what);
        for (View target = view; target != null; target = target.getParent() instanceof View ? (View) target.getParent() : null) {
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                break;
            }
            if (target.isClickable()) {
                target.performClick();
                break;
            }
        }
        settle();
    }

    public void longTap(String what) {
        for (View target = find(what); target != null; target = target.getParent() instanceof View ? (View) target.getParent() : null) {
            if (target.isLongClickable()) {
                target.performLongClick();
                break;
            }
        }
        settle();
    }

    public void type(String id, String text) {
        View view = find(id);
        if (!(view instanceof EditText)) {
            throw new AssertionError(id + " is not a text field");
        }
        view.requestFocus();
        ((EditText) view).setText(text);
        settle();
    }

    /** The keyboard's action key (search, send, done...) in the text field. */
    public void submit(String id) {
        View view = find(id);
        if (!(view instanceof EditText)) {
            throw new AssertionError(id + " is not a text field");
        }
        ((EditText) view).onEditorAction(((EditText) view).getImeOptions() & EditorInfo.IME_MASK_ACTION);
        settle();
    }

    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (top() == null) {
            throw new AssertionError("the app has closed");
        } else {
            top().onBackPressed();
        }
        settle();
    }

    public void menu(String what) {
        Toolbar toolbar = find(top().getWindow().getDecorView(), Toolbar.class);
        Menu menu = toolbar == null ? null : toolbar.getMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (what.equals(String.valueOf(item.getTitle())) || what.equals(idName(item.getItemId()))) {
                menu.performIdentifierAction(item.getItemId(), 0);
                settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + what);
    }

    /** Pull-to-refresh on the visible SwipeRefreshLayout. */
    public void refresh() {
        SwipeRefreshLayout layout = find(window(), SwipeRefreshLayout.class);
        if (layout == null || !layout.isEnabled()) {
            throw new AssertionError("nothing to pull to refresh");
        }
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    /** The device's position, from the GPS and the network providers. */
    public void location(double latitude, double longitude) {
        fixes.clear();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(5);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            fixes.add(location);
        }
        locationServices(true);
        settle();
    }

    /**
     * The granted location permission, the enabled providers and their fixes: handed to the app as
     * new ones, or, at a process start, kept by the device as the last known ones.
     */
    private void locationServices(boolean news) {
        if (fixes.isEmpty()) {
            return;
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (Location fix : fixes) {
            shadowOf(locationManager).setProviderEnabled(fix.getProvider(), true);
            if (news) {
                shadowOf(locationManager).simulateLocation(fix);
            } else {
                shadowOf(locationManager).setLastKnownLocation(fix.getProvider(), fix);
            }
        }
    }

    /** A new messaging token, handed over as Firebase does, on a worker thread. */
    public void token(String token) {
        PushListenerService service = Robolectric.setupService(PushListenerService.class);
        worker(() -> service.onNewToken(token));
    }

    /** A messaging data message of key=value pairs (a value runs up to the next key=). */
    public void push(String pairs) {
        Bundle data = new Bundle();
        Matcher pair = Pattern.compile("([\\w.]+)=(.*?)(?=\\s+[\\w.]+=|$)").matcher(pairs.trim());
        while (pair.find()) {
            data.putString(pair.group(1), pair.group(2));
        }
        PushListenerService service = Robolectric.setupService(PushListenerService.class);
        RemoteMessage message = new RemoteMessage(data);
        worker(() -> service.onMessageReceived(message));
    }

    private void worker(Runnable work) {
        new Thread(() -> {
            try {
                work.run();
            } catch (Throwable t) {
                crash = t;
            }
        }, "messaging").start();
        settle();
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A tap on a posted notification whose title or text is this: its content intent starts. */
    private Runnable notification(String what) {
        for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
            Notification notification = posted.getNotification();
            if ((what.contentEquals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    || what.contentEquals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT))))
                    && notification.contentIntent != null) {
                return () -> {
                    notificationManager().cancel(posted.getTag(), posted.getId());
                    open(shadowOf(notification.contentIntent).getSavedIntent(), -1);
                };
            }
        }
        return null;
    }

    /** A picture of the top window, when Robolectric's native graphics draw here. */
    public void shot(File file) throws IOException {
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("shot: Robolectric's legacy graphics cannot draw here (native graphics are for Linux x86_64, macOS, Windows)");
            return;
        }
        View root = window();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot: " + file.getAbsolutePath());
    }
}
