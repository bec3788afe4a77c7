/*
 * Runs the app in a Robolectric sandbox as a device driven by text commands. The test method run
 * sets up the environment, start launches the first activity, and commands reads one line at a
 * time and turns it into touches, key events, list clicks, speech or screenshots on the topmost
 * window. Between commands, run(long) advances the main looper in real time and calls follow after
 * each pass. follow keeps the task up to date: it opens the activities the top one started, tears
 * down finished ones and delivers their results, applies orientation, runs services and publishes
 * the running-task list. The stack list is the task, bottom first, and every command acts on
 * root().
 */
package com.sylato.calvanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.VoiceWakeuper;
import com.tutk.IOTC.device.StandInDevices;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * The app's host (README "Run the app"): starts a screen as Android's launcher does (GuideActivity, or the one named
 * by -Dlaunch.screen), follows the screens the app opens and acts on the top one by the commands of standard input.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON) // the app starts on the screen chosen below
public class Launcher {
    /**
     * Printed when a command word is unknown or its argument has the wrong shape; it gives the
     * syntax that commands accepts.
     */
    private static final String HELP = "tap ID|TEXT[#N] | hold ID|TEXT[#N] | drag [ID|TEXT] X1 Y1 X2 Y2 ... | row N [ID]"
            + " | type ID TEXT | say WORDS | back | wait SECONDS | show | shot FILE";
    /**
     * Every reply goes here, never to System.out, which main sends to the log file; tests pass a
     * stream they read back.
     */
    private final PrintStream out;
    /**
     * The task, bottom first. Only launch adds to it and only follow removes from it, so top() is
     * always its last entry.
     */
    private final List<Screen> stack = new ArrayList<>();
    /**
     * The number of toasts already reported, so run prints only a toast shown since its previous
     * call.
     */
    private int toasts;
    /**
     * Set by start; turn falls back to it when the top screen asks for no fixed orientation.
     */
    private int held; // the orientation the device is held in: its screen's at the start
    /**
     * Keyed by component class name, so a second start of a running service reuses its controller
     * and only gets another startCommand.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>(); // running, by class
    /**
     * The start id handed to each startCommand; it counts up from 1 across all services.
     */
    private int starts;

    /** An activity of the task: how it was started, by whom for a result (request >= 0), the orientation it was last given. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        /**
         * start passes -1, so only a screen started for a result with a request code of 0 or more
         * gets its result delivered in follow.
         */
        final int request;
        /**
         * The activity that was on top when this screen was started; follow delivers the result to
         * it only if it is still in the stack.
         */
        final Activity caller;
        /**
         * Read from the configuration when the Screen is made. turn compares it with the current
         * orientation to decide whether this screen still needs a configuration change.
         */
        int orientation = RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int request, Activity caller) {
            this.controller = controller;
            this.intent = intent;
            this.request = request;
            this.caller = caller;
        }
    }

    /**
     * JUnit needs this no-argument constructor. It writes to the process's real standard output
     * descriptor, bypassing the System.out that main redirects, and flushes on every line.
     */
    public Launcher() {
        this(new PrintStream(new FileOutputStream(FileDescriptor.out), true));
    }

    /**
     * Tests use this constructor to capture the replies in a buffer.
     */
    Launcher(PrintStream out) {
        this.out = out;
    }

    /** mvn -Plaunch: the one test below in a Robolectric sandbox; exits with its outcome. */
    public static void main(String[] args) throws IOException {
        // Everything the app and its libraries print through System.out and System.err goes to
        // this log file, by default target/launcher.log. The real standard output is left for the
        // launcher's replies.
        PrintStream log = new PrintStream(new FileOutputStream(System.getProperty("launch.log", "target/launcher.log")), true); // the device log
        System.setOut(log);
        System.setErr(log);
        // Runs the single @Test method. It returns only when commands ends, at the end of input or
        // when the app closes.
        Result result = new JUnitCore().run(Launcher.class);
        // Failures go to the real error descriptor, because System.err now writes to the log.
        for (Failure f : result.getFailures())
            new PrintStream(new FileOutputStream(FileDescriptor.err), true).println(f.getTrace());
        // The exit status is 0 if the session passed and 1 if it failed, so the build can tell the
        // outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String name = System.getProperty("launch.screen", "GuideActivity");
        // The qualifiers are set before anything starts. Resources then resolve as a large
        // landscape device, and start records landscape as the orientation held.
        if (name.equals("p2phd.MainP2PActivity") || name.equals("UDPhd.MainUdpActivity"))
            RuntimeEnvironment.setQualifiers("large-land"); // the tablet homes run on a tablet
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every data source gets a default MediaInfo, so the shadow player has one to prepare and
        // play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the app's sounds and streams play
        HostMicrophone.install(); // the microphone records at a phone's pace
        StandInDevices.install(); // the devices answer on the LAN too, before any screen connects
        start(name);
        commands(new BufferedReader(new InputStreamReader(System.in)));
    }

    /** Starts a screen of the app (name relative to this package, or in full) in a new task, past the splash. */
    void start(String name) throws Exception {
        Class<?> screen;
        try {
            // A relative name is tried first: "p2phd.MainP2PActivity" becomes
            // com.sylato.calvanix.p2phd.MainP2PActivity. If that fails, the name is used as given.
            // If both fail, the ClassNotFoundException propagates out of the session.
            screen = Class.forName(getClass().getPackage().getName() + "." + name);
        } catch (ClassNotFoundException e) {
            screen = Class.forName(name);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Read after run has applied any tablet qualifiers, so a tablet start is held in
        // landscape.
        held = app.getResources().getConfiguration().orientation;
        // A request of -1 and a null caller mean that no result is delivered when this screen
        // finishes.
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, screen.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1, null);
        // Runs the looper in slices of at least 100 ms while GuideActivity is on top, at most 50
        // slices. If it is still on top after that, start returns anyway.
        for (long t = 0; t < 5000 && top() instanceof GuideActivity; t += 100)
            run(100);
    }

    /** Acts on each line until the end of input or of the app; with no line at all it shows the screen. */
    void commands(BufferedReader in) throws Exception {
        // Records whether any command was read, so that empty input still prints the screen once.
        boolean any = false;
        // The stack is checked before each read, so once the app has closed no further line is
        // consumed.
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
            // w[0] is the command word. The limit of 2 keeps arg whole with its inner spacing, so
            // text typed with "type" keeps its spaces.
            String[] w = line.trim().split("\\s+", 2);
            String arg = w.length > 1 ? w[1] : "";
            // Blank lines and lines whose first word starts with "#" are skipped without being
            // echoed.
            if (w[0].isEmpty() || w[0].startsWith("#"))
                continue;
            any = true;
            out.println("> " + line.trim());
            // For type and row, the first word is a view id or a row number, and the rest is the
            // text or the list id.
            String[] field = arg.split("\\s+", 2);
            // The view is looked up once, before dispatch. tap and hold match the whole argument,
            // so a label with spaces such as "Add device" can be found; type matches only the
            // first word. For other commands the view is null.
            View v = w[0].equals("tap") || w[0].equals("hold") ? find(arg) : w[0].equals("type") ? find(field[0]) : null;
            if (w[0].equals("tap") && v != null) {
                press(v, 0);
            } else if (w[0].equals("hold") && v != null) {
                // The finger stays down 100 ms past the long-press timeout, so the long-click
                // callback fires while press runs the looper.
                press(v, ViewConfiguration.getLongPressTimeout() + 100);
            } else if (w[0].equals("drag") && arg.matches("(.+\\s)?-?\\d+(\\s+-?\\d+)+")) {
                drag(arg);
            } else if (w[0].equals("say") && !arg.isEmpty()) {
                // Because of the short-circuit, the wake-up listener hears the words only if the
                // recognizer did not take them.
                if (!SpeechRecognizer.hear(arg) && !VoiceWakeuper.hear(arg))
                    out.println("nothing listens");
            } else if (w[0].equals("type") && v instanceof TextView) {
                ((TextView) v).setText(field.length > 1 ? field[1] : "");
            } else if (w[0].equals("row") && field[0].matches("\\d+")) {
                // The row number must be made of digits only; the list id is optional.
                row(Integer.parseInt(field[0]), field.length > 1 ? field[1] : null);
            } else if (w[0].equals("back")) {
                long t = SystemClock.uptimeMillis();
                // Both events go to root(), so a dialog or popup on top gets the back key before
                // the screen does. The up event shares the down time and comes 50 ms after it.
                root().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                root().dispatchKeyEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
            } else if (w[0].equals("wait") && arg.matches("\\d+(\\.\\d+)?")) {
                // A fractional number of seconds is allowed: "wait 1.5" runs the looper for 1500
                // ms.
                run((long) (Double.parseDouble(arg) * 1000));
            } else if (w[0].equals("show")) {
                show();
            } else if (w[0].equals("shot") && !arg.isEmpty()) {
                shot(new File(arg));
            } else {
                // tap, hold or type with an argument but no matching view gives "no such view
                // here". Every other unmatched line, including a known command with a malformed
                // argument, prints HELP.
                out.println(w[0].matches("tap|hold|type") && !arg.isEmpty() ? "no such view here: " + arg : HELP);
            }
            // Each command is followed by 100 ms of looper time, so its effects and any screens it
            // opened are handled before the next line.
            run(100);
        }
        if (!any && !stack.isEmpty())
            show();
        if (stack.isEmpty())
            out.println("the app has closed");
    }

    /** Runs the main looper for millis of real time, its clock in step, following the screens the app opens and closes. */
    void run(long millis) throws InterruptedException {
        // The loop always makes at least one pass, even for 0 ms. Each pass sleeps 10 ms and then
        // idles the looper by exactly the real time that passed, so the app's clock keeps pace
        // with the wall clock. For example, run(100) makes about ten passes, each followed by
        // follow. The loop ends early if the app closes.
        long end = System.nanoTime() + millis * 1000000, last = System.nanoTime();
        do {
            Thread.sleep(10);
            long now = System.nanoTime();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.NANOSECONDS);
            last = now;
            follow();
        } while (System.nanoTime() < end && !stack.isEmpty());
        // Only the latest toast is printed. If several toasts appear during one run, only the last
        // text is reported.
        if (ShadowToast.shownToastCount() > toasts)
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
    }

    /** Opens the screens started since the last look, closes the finished ones (results to their callers). */
    private void follow() {
        // Drains every start the top activity recorded, passing that activity as the caller. Each
        // launched screen becomes the new top, so starts it records during its own setup are
        // picked up in the same loop.
        for (ShadowActivity.IntentForResult i; !stack.isEmpty()
                && (i = shadowOf(top()).getNextStartedActivityForResult()) != null; )
            launch(i.intent, i.requestCode, top());
        // Scans from the top down and removes every screen whose activity is finishing.
        for (int k = stack.size() - 1; k >= 0; k--) {
            if (k >= stack.size() || !stack.get(k).controller.get().isFinishing())
                continue;
            Screen gone = stack.remove(k);
            // When the finished screen was on top, the order is: pause it, restart the one below,
            // deliver the result, then resume the one below. The caller therefore gets its result
            // before it resumes. A finished screen lower in the stack was already paused and
            // stopped by launch, so it only goes through the stop and destroy below.
            if (k == stack.size()) {
                gone.controller.pause();
                if (k > 0)
                    stack.get(k - 1).controller.restart();
                // The result is delivered only when the screen was started for a result and its
                // caller is still in the stack. It is passed the intent the screen was started
                // with, along with its result code and data.
                if (gone.request >= 0 && screen(gone.caller) != null)
                    shadowOf(gone.caller).receiveResult(gone.intent, shadowOf(gone.controller.get()).getResultCode(),
                            shadowOf(gone.controller.get()).getResultIntent());
                if (k > 0)
                    stack.get(k - 1).controller.resume().topActivityResumed(true);
            }
            // Every finished screen, on top or not, ends stopped and destroyed.
            gone.controller.stop().destroy();
        }
        if (!stack.isEmpty())
            turn();
        services();
        tasks();
    }

    /** Runs the services the app starts, as Android does: created once, each start handed on, ended when they stop. */
    private void services() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains the queue of started services. The first start of a class builds and creates its
        // service; later starts only deliver another startCommand with the next start id. A class
        // that cannot be loaded stops the session with an IllegalStateException.
        for (Intent i; (i = app.getNextStartedService()) != null; ) {
            ServiceController<? extends Service> service = services.get(i.getComponent().getClassName());
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(i.getComponent().getClassName(), service);
            }
            // withIntent keeps the service's intent up to date with the latest start.
            service.withIntent(i).startCommand(0, ++starts);
        }
        // A service that stopped itself is destroyed and dropped. destroy() returns the
        // controller, which is never null, so the && only chains the call into the predicate. A
        // later start creates the service again.
        services.values().removeIf(s -> shadowOf(s.get()).isStoppedBySelf() && s.destroy() != null);
    }

    /**
     * Turns the screen to the orientation the top screen asks for, else to the one the device is held in, and hands that
     * screen a changed one.
     */
    private void turn() {
        Resources phone = RuntimeEnvironment.getApplication().getResources();
        // Any fixed landscape request maps to landscape and any fixed portrait request to
        // portrait. Anything else, such as unspecified, maps to held.
        int asked = top().getRequestedOrientation(), wanted = ActivityInfo.isFixedOrientationLandscape(asked) ? Configuration.ORIENTATION_LANDSCAPE
                : ActivityInfo.isFixedOrientationPortrait(asked) ? Configuration.ORIENTATION_PORTRAIT : held;
        // "+land" and "+port" change only the orientation qualifier and keep the others, such as
        // "large". The qualifiers change only when the orientation differs.
        if (phone.getConfiguration().orientation != wanted)
            RuntimeEnvironment.setQualifiers(wanted == Configuration.ORIENTATION_LANDSCAPE ? "+land" : "+port");
        Screen s = stack.get(stack.size() - 1);
        // The orientation stored per screen lets a screen that was below when the device turned
        // get its configurationChange once it is back on top, and only once.
        if (s.orientation != phone.getConfiguration().orientation) {
            s.orientation = phone.getConfiguration().orientation;
            s.controller.configurationChange();
        }
    }

    private void launch(Intent intent, int request, Activity caller) {
        Application app = RuntimeEnvironment.getApplication();
        // An implicit intent is given the component the package manager resolves it to.
        if (intent.getComponent() == null && intent.resolveActivity(app.getPackageManager()) != null)
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        // An unresolved intent, or one that targets another package, is only reported; no screen
        // starts.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            out.println("opens outside the app: " + intent);
            return;
        }
        Class<? extends Activity> screen;
        try {
            // asSubclass throws if the component class is not an Activity.
            screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Screen back = reused(intent);
        if (back != null) { // as Android: the screens above it finish (follow closes them), it gets the Intent
            // The screens above the reused one are only told to finish here; follow removes them
            // on its next pass.
            stack.subList(stack.indexOf(back) + 1, stack.size()).forEach(s -> s.controller.get().finish());
            // If the reused screen is already on top, it is paused, given the intent and resumed.
            // Otherwise it gets the intent now and is resumed by follow once the screens above it
            // have closed.
            if (back == stack.get(stack.size() - 1))
                back.controller.pause().newIntent(intent).resume().topActivityResumed(true);
            else
                back.controller.newIntent(intent);
            return;
        }
        // The activity below is paused before the new screen is set up and stopped after it, the
        // order in which Android hands over from one screen to the next.
        Activity below = top();
        if (below != null)
            screen(below).controller.pause();
        // setup() takes the new activity through creation to resumed. The request and caller are
        // kept for the result follow delivers.
        stack.add(new Screen(Robolectric.buildActivity(screen, intent).setup(), intent, request, caller));
        if (below != null)
            screen(below).controller.stop();
    }

    /** The screen the manifest's launch mode brings back for intent: one of its class in the task (singleTask), or on top (singleTop). */
    private Screen reused(Intent intent) {
        int mode;
        try {
            // The launch mode comes from the manifest. An activity the package manager does not
            // know is never reused.
            mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        // Scans from the top for the nearest screen of the same component. singleTask returns it
        // wherever it is, and singleTop only when it is on top; && binds tighter than ||. In
        // standard mode the result is null even when the component is present, so a new instance
        // is stacked.
        for (int k = stack.size() - 1; k >= 0; k--)
            if (stack.get(k).controller.get().getComponentName().equals(intent.getComponent()))
                return mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_TOP && k == stack.size() - 1 ? stack.get(k) : null;
        return null;
    }

    /** The running-task list as Android keeps it for the app's task (the app reads its top activity). */
    private void tasks() {
        // Rebuilt after every follow, so getRunningTasks shows the current base, top and count. An
        // empty stack publishes an empty list.
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = stack.get(0).controller.get().getComponentName();
            task.topActivity = top().getComponentName();
            task.numActivities = stack.size();
            tasks.add(task);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /**
     * Null once the app has closed. root, show and shot assume a screen is on top.
     */
    Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /**
     * Matches by identity. It returns null for an activity that has left the stack, which follow
     * uses to skip the result for a caller that is gone.
     */
    private Screen screen(Activity a) {
        for (Screen s : stack)
            if (s.controller.get() == a)
                return s;
        return null;
    }

    /** The window a user sees on top: the newest shown dialog or popup of the top screen, else the screen. */
    private View root() {
        View screen = top().getWindow().getDecorView();
        // Scanned from the newest window. A window counts only if it is shown and its context
        // unwraps to the top activity, so a dialog of a screen below is never chosen.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--)
            if (windows.get(i) != screen && windows.get(i).isShown() && owner(windows.get(i).getContext()) == top())
                return windows.get(i);
        return screen;
    }

    private static Context owner(Context c) {
        // Peels wrapper contexts, such as a dialog's themed wrapper, until it reaches an Activity
        // or a context that is not a wrapper.
        while (c instanceof ContextWrapper && !(c instanceof Activity))
            c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    private static String id(View v) {
        try {
            // An id whose top byte is 0 is not a resource id and has no entry name, so it gives
            // null, as NO_ID does. A lookup that throws for an unknown id also gives null.
            return v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The first shown view, depth first, that is wanted. */
    private static View find(View v, Predicate<View> wanted) {
        // A hidden view is skipped together with all its children. A view is tested before its
        // children, so a matching parent wins over a matching child.
        if (!v.isShown())
            return null;
        if (wanted.test(v))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), wanted);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The first shown view of that id name, or showing that text; with "#N" the Nth of them (from 1). */
    private View find(String name) {
        // The "#N" suffix is read as an index only when the full name matches nothing, so a view
        // literally named or labelled "Add#2" is preferred.
        boolean nth = name.matches(".+#\\d+") && find(root(), v -> name.equals(id(v)) || shows(v, name)) == null;
        String key = nth ? name.substring(0, name.lastIndexOf('#')) : name;
        // The count is kept in an array so the lambda can change it, and it drops only for views
        // that match because of the &&. For "Add#2", key is "Add" and left starts at 2: the first
        // match takes it to 1 and is passed over, and the second takes it to 0 and is returned.
        int[] left = {nth ? Integer.parseInt(name.substring(name.lastIndexOf('#') + 1)) : 1};
        return find(root(), v -> (key.equals(id(v)) || shows(v, key)) && --left[0] == 0);
    }

    private static boolean shows(View v, String text) {
        // Both texts are trimmed and compared exactly, case included. Only TextViews and their
        // subclasses can match by text.
        return v instanceof TextView && text.trim().equals(((TextView) v).getText().toString().trim());
    }

    /** A finger on the middle of the view for millis (0 a tap), taken by the view or else by the nearest parent that takes it. */
    private void press(View v, long millis) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // at holds v's position in the window, and p holds each ancestor's position. The touch
        // point is v's centre in the ancestor's coordinates. For example, v at (100,200) and 80x40
        // inside a parent at (0,150) gives (140,70).
        int[] at = new int[2], p = new int[2];
        v.getLocationInWindow(at);
        for (View target = v; target != null; target = target.getParent() instanceof View ? (View) target.getParent() : null) {
            target.getLocationInWindow(p);
            float x = at[0] - p[0] + v.getWidth() / 2f, y = at[1] - p[1] + v.getHeight() / 2f;
            // The first view up the chain that accepts the down event gets the matching up event.
            // If none accepts it, nothing happens and no reply is printed.
            if (target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))) {
                // For a hold, the finger stays down while the looper runs, so long-press timers
                // fire.
                if (millis > 0)
                    run(millis);
                if (root() != target.getRootView()) // a window opened over this one takes the focus from under the finger
                    target.getRootView().dispatchWindowFocusChanged(false);
                // The up event is timed at least 50 ms after the down event, or later if the hold
                // ran longer.
                target.dispatchTouchEvent(MotionEvent.obtain(t, Math.max(t + 50, SystemClock.uptimeMillis()), MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
    }

    /** A finger drawn through the points, in pixels of the top window or, after a view's name, of that view. */
    private void drag(String arg) throws InterruptedException {
        String[] w = arg.split("\\s+");
        int first = w.length;
        // Integers are taken in pairs from the end, and everything before them is the view name.
        // "map 10 20 30 40" gives first 1 and name "map". "10 20 30 40" gives first 0, the whole
        // window. With an odd count, "5 10 20 30 40" gives first 1 and name "5".
        while (first > 1 && w[first - 1].matches("-?\\d+") && w[first - 2].matches("-?\\d+"))
            first -= 2;
        View window = root(), v = first == 0 ? window : find(String.join(" ", Arrays.copyOf(w, first)));
        // Fewer than two points are rejected, as is a name that finds no view.
        if (v == null || w.length - first < 4) {
            out.println("no such view here: " + arg);
            return;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Points are offsets from the named view's position in the window. The events go to the
        // whole window, so whichever view lies under the finger takes them.
        float x = at[0] + Integer.parseInt(w[first]), y = at[1] + Integer.parseInt(w[first + 1]);
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = first + 2; i < w.length; i += 2) {
            float x0 = x, y0 = y;
            x = at[0] + Integer.parseInt(w[i]);
            y = at[1] + Integer.parseInt(w[i + 1]);
            for (int step = 1; step <= 10; step++) { // the finger moves along in ten steps of 20 ms
                run(20);
                // Linear steps toward each point. From (10,20) to (110,20) the finger passes x =
                // 20, 30, …, 110, and the looper runs 20 ms before each step.
                window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                        x0 + (x - x0) * step / 10, y0 + (y - y0) * step / 10, 0));
            }
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps row n of the list of that id (or the first shown list). */
    private void row(int n, String name) throws InterruptedException {
        // The first shown AdapterView, checked against the id when one is given. The predicate
        // guarantees the cast holds.
        AdapterView<?> list = (AdapterView<?>) find(root(), v -> v instanceof AdapterView && (name == null || name.equals(id(v))));
        // Rows are checked against the adapter's count, not against the laid-out children.
        if (list == null || n < 0 || n >= list.getCount()) {
            out.println("no such row here");
            return;
        }
        // Children are indexed from the first visible position. A row that is off screen, or whose
        // index is negative, gives null; the list is then scrolled to it and given 100 ms to lay
        // out.
        if (list.getChildAt(n - list.getFirstVisiblePosition()) == null) {
            list.setSelection(n);
            run(100);
        }
        View row = list.getChildAt(n - list.getFirstVisiblePosition());
        // With an item-click listener, the click goes straight to the list, using the row view or
        // one built by the adapter. Without one, the laid-out row is pressed so its own clickable
        // views take the tap.
        if (list.getOnItemClickListener() != null)
            list.performItemClick(row != null ? row : list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
        else if (row != null)
            press(row, 0);
        else
            list.getAdapter().getView(n, null, list).performClick(); // a list laid out with no room for its rows
    }

    /** The screen's class, then each shown view a user reads, types into or taps. */
    void show() {
        View root = root();
        // " (window on top)" marks a dialog or popup as the root; the test matches this exact
        // text.
        out.println("screen " + top().getClass().getName() + (root == top().getWindow().getDecorView() ? "" : " (window on top)"));
        show(root, "  ");
    }

    private void show(View v, String indent) {
        if (!v.isShown())
            return;
        String id = id(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ') : "";
        // Views are classified in this order: list, then text field, then a tappable view with an
        // id, then any other text. A Button with id ok and text "OK" prints tap ok "OK", while a
        // clickable view with no id prints only its text, if any.
        if (v instanceof AdapterView)
            out.println(indent + "list " + id + ": " + ((AdapterView<?>) v).getCount() + " rows");
        else if (v instanceof EditText)
            out.println(indent + "type " + id + " \"" + text + "\"");
        else if (id != null && tappable(v))
            out.println(indent + "tap " + id + (text.isEmpty() ? "" : " \"" + text + "\""));
        else if (!text.isEmpty())
            out.println(indent + "\"" + text + "\"");
        // Rows inside a list are indented two more spaces, so they nest under its "list" line.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            show(((ViewGroup) v).getChildAt(i), v instanceof AdapterView ? indent + "  " : indent);
    }

    /** Taken by a tap: clickable, or with a touch listener of its own (the pad menus read gestures). */
    private static boolean tappable(View v) {
        // mListenerInfo is View's private holder of listeners and stays null until one is set. A
        // touch listener can be read only by reflection, since View offers no getter for it.
        Object listeners = ReflectionHelpers.getField(v, "mListenerInfo");
        return v.isClickable() || v.isLongClickable()
                || listeners != null && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null;
    }

    /** A PNG of the screen with its dialog or popup drawn over its middle. */
    private void shot(File file) throws Exception {
        View screen = top().getWindow().getDecorView(), window = root();
        // The bitmap is at least 1x1, because createBitmap rejects a zero size for a screen that
        // has not been laid out.
        Bitmap b = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        screen.draw(canvas);
        if (window != screen) {
            // The dialog is drawn centred. For a 1080x1920 screen and an 800x600 dialog, it is
            // drawn at (140,660).
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (OutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        out.println("saved " + file.getAbsolutePath());
    }
}
