/*
 * Sets up the start and login precondition for the screen tests. newUid and storeGateway write a
 * gateway row with an ever-increasing UID and timestamp. furnish fills the matching StandInGateway
 * with room Hall, sensor Door, switch Lamp and camera Porch. start tears down the previous test's
 * screens once per new application object and then sets up the requested one. startEyedot and
 * startClassic choose the brand through the version suffix before starting and wait until loggedIn
 * and synced hold. waitFor is the shared polling loop: it advances the main looper's clock and
 * sleeps in 20 ms steps, so posted work and background threads both make progress.
 */
package com.sylato.calvanix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.fragment.HomeFragment;
import com.sylato.db.DatabaseManager;
import com.tutk.IOTC.device.StandInDevices;
import com.tutk.IOTC.device.StandInGateway;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Start/login precondition of the screen tests: a gateway stored as the add-gateway screens store it, its stand-in
 * furnished, the main screen of a brand started, logged in (status 2, admin) and synced.
 */
public final class TestHome {
    /**
     * The names that furnish gives the room and devices, reused by tests to find them again.
     */
    public static final String ROOM = "Hall", SENSOR = "Door", SWITCH = "Lamp", CAMERA = "Porch";
    /**
     * The last UID number handed out, which keeps newUid strictly increasing.
     */
    private static long last;
    /**
     * The last timestamp stored by storeGateway.
     */
    private static int stamp;
    /**
     * The application object seen by the last start call; a different object marks a new test.
     */
    private static Object app;
    /**
     * Controllers set up by start since the application last changed; they are torn down when the
     * next test begins.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** A gateway UID no earlier test of this run used (the stand-in keeps every device for the whole run, across sandboxes). */
    public static synchronized String newUid() {
        // Taking the maximum with last + 1 keeps UIDs distinct even when nanoTime repeats. For
        // example, last = 100 and nanoTime = 100 gives 101, which is written upper-case in base
        // 36.
        last = Math.max(last + 1, System.nanoTime());
        return "TGW" + Long.toString(last, 36).toUpperCase();
    }

    /** "25" = Eyedot (MainEyedotAppActivity), any other = classic MainActivity. */
    public static void suffix(String suffix) {
        // Sets the static suffix that selects which main screen is used.
        CalvaNixApplication.versionSuffix = suffix;
    }

    /** Stores a gateway row as AddEyedotGatewayDeviceLoginActivity does (account admin); newest of the stored, older than now. */
    public static synchronized long storeGateway(String uid, String password) {
        // Each stored gateway gets a stamp one second above the previous one, and at least an hour
        // before now. For example, with now at 1,000,000 seconds the first stamp is 996,400 and
        // the next is 996,401.
        stamp = Math.max(stamp + 1, (int) (System.currentTimeMillis() / 1000) - 3600);
        // The row is stored under the name "Home " + uid with account "admin" and the given
        // password.
        return new DatabaseManager(RuntimeEnvironment.getApplication()).addDevice("Home " + uid, uid, "", "", "admin",
                password, 3, stamp, 0, 0, 0);
    }

    /** The stand-in gateway of uid with room Hall holding sensor Door (type 3), switch Lamp (type 11) and camera Porch (uid+"C"). */
    public static StandInGateway furnish(String uid) {
        StandInGateway g = StandInDevices.gateway(uid);
        int room = g.addRoom(ROOM);
        // Door is added as type 3 and Lamp as type 11, both in the same room.
        g.addSensor(SENSOR, 3, room);
        g.addSensor(SWITCH, 11, room);
        g.addCamera(uid + "C", CAMERA, "pw", room);
        return g;
    }

    /** newUid + storeGateway(uid, "admin") + furnish(uid); returns the UID. */
    public static String home() {
        String uid = newUid();
        storeGateway(uid, "admin");
        furnish(uid);
        return uid;
    }

    /** Creates, starts and resumes a screen without waiting for the gateway (the microphone at a phone's pace); the screens of an earlier test are closed first. */
    public static <T extends Activity> T start(Class<T> screen) {
        HostMicrophone.install();
        // A new application object means a new test, so the screens the previous test started are
        // torn down before anything else is set up.
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            for (ActivityController<?> c : started) {
                // A screen may already be paused, stopped or destroyed; the exception from
                // repeating that step is swallowed so the remaining controllers are still torn
                // down.
                try {
                    c.pause().stop().destroy(); // their threads and callbacks stop acting on this test's gateway
                } catch (RuntimeException e) {
                    // already past that state
                }
            }
            started.clear();
        }
        // Clears the static HomeFragment so a new MainActivity does not reuse the fragment of a
        // destroyed one.
        if (screen == MainActivity.class)
            HomeFragment.mHomeFragment = null; // a fresh classic home, not the one of an earlier test's activity
        // setup() creates, starts and resumes the screen without waiting for the gateway; the
        // caller waits for login and sync.
        ActivityController<T> c = Robolectric.buildActivity(screen).setup();
        started.add(c);
        return c.get();
    }

    /** Suffix "25", MainEyedotAppActivity started, logged in, device and camera lists synced. */
    public static MainEyedotAppActivity startEyedot() {
        suffix("25");
        MainEyedotAppActivity a = start(MainEyedotAppActivity.class);
        // Besides synced, the Eyedot start also waits for RoomDevicesDataSize to be non-negative.
        assertTrue("logged in and synced", waitFor(() -> synced() && DataCenterManager.getInstance().RoomDevicesDataSize >= 0));
        return a;
    }

    /** Suffix "05", MainActivity (HomeFragment + MenuFragment) started, logged in, camera list synced. */
    public static MainActivity startClassic() {
        suffix("05");
        MainActivity a = start(MainActivity.class);
        assertTrue("logged in and synced", waitFor(TestHome::synced));
        return a;
    }

    /** The current gateway answered login status 2 as administrator. */
    public static boolean loggedIn() {
        // All four must hold: a current gateway exists, its status is 2, it is online, and it is
        // marked admin.
        return DataCenterManager.currentGatewayInfo != null && DataCenterManager.currentGatewayInfo.connectionStatus == 2
                && DataCenterManager.currentGatewayInfo.online && DataCenterManager.currentGatewayInfo.isAdmin;
    }

    /** Logged in and the camera list of the gateway has arrived (the last list both main screens fetch). */
    public static boolean synced() {
        // A non-negative camera list size is what marks that the camera list has arrived.
        return loggedIn() && DataCenterManager.getInstance().CameraListDataSize >= 0;
    }

    /** Up to 15 s (a loaded machine): runs the main looper (its clock kept in step) until condition holds; returns its last value. */
    public static boolean waitFor(BooleanSupplier condition) {
        // 750 rounds of 20 ms looper time plus a 20 ms real sleep make at least 15 s of real time,
        // with the looper clock moving 20 ms per round alongside it.
        for (int i = 0; i < 750; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean())
                return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the thread's interrupt flag set after the sleep is cut short.
                Thread.currentThread().interrupt();
            }
        }
        // After the last round, the main looper runs once more until idle, and the condition is
        // checked one final time; that result is returned.
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }
}
