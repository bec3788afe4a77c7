/*
 * Opens every activity in the manifest with an empty Intent, then each screen in a list that needs
 * its caller's extras, and checks that each shown clickable view and each list row has a non-zero
 * width and height. withExtras builds those Intents from what the home has synced: it runs each
 * remote's control route through EyedotHomeDeviceAdapter and captures the Intent it starts, copies
 * the first camera's and the current gateway's fields into extras, and reports an alarm to catch
 * the pop-up's Intent. open builds a screen, lets the gateway's answers arrive through settle,
 * sweeps it and then tears it down. The faults from every screen are gathered and reported in a
 * single assertion.
 */
package com.sylato.calvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bravinix.DataCenterManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.EyedotApp.RealTimeImageNewerActivity;
import com.sylato.calvanix.EyedotApp.adapter.EyedotHomeDeviceAdapter;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.PreferenceUtil;
import com.tutk.IOTC.device.StandInDevices;
import com.tutk.IOTC.device.StandInGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Every screen that opens with a plain Intent after login, and every screen its caller opens with extras,
 * shows its clickable views and list rows with a size.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenSweepTest {

    /** Lays the window out at the phone size (320x470) and adds each shown view without width or height (its own or a parent's) to faults. */
    static void sweep(Activity a, List<String> faults) {
        // Views report 0x0 until they are measured and laid out, so without these two steps every
        // view would count as a fault.
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 320, 470);
        // The walk starts at the decor view, which is neither a row nor inside a parent without a
        // size.
        collect(a, decor, false, false, faults);
    }

    /** collapsed: a parent of v has no width or height, so v cannot show whatever its own size. */
    private static void collect(Activity a, View v, boolean row, boolean collapsed, List<String> faults) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!v.isShown())
            return;
        // A direct child of an AdapterView is checked as a row even without a click listener. For
        // example, a 320x0 row in a ListView whose id is list is reported as "... row of ListView
        // list 320x0".
        if ((row || v.hasOnClickListeners()) && (collapsed || v.getWidth() == 0 || v.getHeight() == 0))
            faults.add(a.getClass().getSimpleName() + " " + (row ? "row of " + name(a, (View) v.getParent()) : name(a, v))
                    + " " + v.getWidth() + "x" + v.getHeight() + (collapsed ? " in a parent without a size" : ""));
        // A child is collapsed once this view or any ancestor has a zero width or height, even if
        // the child's own size is not zero.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(a, ((ViewGroup) v).getChildAt(i), v instanceof AdapterView,
                        collapsed || v.getWidth() == 0 || v.getHeight() == 0, faults);
    }

    /** Lets the gateway's answers of a just opened screen arrive (its lists fill) for a short while. */
    static void settle() {
        // Ten rounds of 50 ms of main-looper time plus a 20 ms real sleep give about half a second
        // of looper time. The sleeps let work on other threads post their answers.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static String name(Activity a, View v) {
        String id = "(no id)";
        try {
            // Resources.NotFoundException, a RuntimeException, is thrown for NO_ID or for ids not
            // found in the resources; the name then keeps "(no id)".
            id = a.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            // a view without an id or with one set in code
        }
        return v.getClass().getSimpleName() + " " + id;
    }

    /** Opens intent's screen, lets it settle and sweeps it; false when it does not open. */
    private static boolean open(Intent intent, List<String> faults) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c;
        try {
            // Any Throwable while setting up or settling counts as a screen that does not open.
            // Screens that only open with extras fail here when given an empty Intent.
            c = Robolectric.buildActivity(screen, intent).setup();
            settle();
        } catch (Throwable e) {
            return false;
        }
        sweep(c.get(), faults);
        try {
            // Teardown failures are ignored, because the sweep result has already been recorded.
            c.pause().stop().destroy();
        } catch (Throwable e) {
            // a screen that finished itself
        }
        return true;
    }

    /**
     * The screens a caller opens with extras, each with the Intent that caller builds: the appliance remotes (the IR
     * device list), the key learning screens (adding a remote), live view, camera settings and events (the camera
     * list), gateway settings (the gateway list), the room view of a room (the device lists), the alarm pop-up (the
     * main screen, on a door alarm), the message center (the pop-up's "View"), the Bluetooth host (the room's music
     * row) and the music library (the music screen).
     */
    private static List<Intent> withExtras(MainEyedotAppActivity home, StandInGateway gateway) {
        Context app = RuntimeEnvironment.getApplication();
        DataCenterManager dcm = DataCenterManager.getInstance();
        ShadowActivity main = shadowOf(home);
        List<Intent> intents = new ArrayList<>();
        // Sync is complete when the list holds one entry for each added remote, 7 in all.
        assertTrue("remotes synced", TestHome.waitFor(() -> dcm.getmSingleRoomRedAppearanceList().size() == REMOTES.length));
        // Drains the Intents the home has already started, so the next one read after
        // goHomeDeviceControl belongs to that remote.
        while (main.getNextStartedActivity() != null)
            ;
        for (RoomDeviceInfo remote : dcm.getmSingleRoomRedAppearanceList()) {
            new EyedotHomeDeviceAdapter(home, remote).goHomeDeviceControl(remote);
            intents.add(main.getNextStartedActivity());
            // Tab types 0 and 7 also get a key-learning screen: 0 opens
            // EyedotLearnAirIrCodeActivity, and 7 opens LearnIrCodeActivity. With REMOTES this
            // adds two Intents.
            if (remote.bTabType == 0 || remote.bTabType == 7)
                intents.add(new Intent(app, remote.bTabType == 0 ? EyedotLearnAirIrCodeActivity.class : LearnIrCodeActivity.class)
                        .putExtra("isEdit", false).putExtra("tabIndex", remote.bTabIndex).putExtra("tabType", remote.bTabType));
        }
        // At least one camera must be synced, or get(0) throws.
        DeviceInfo cam = dcm.getAllCameraList().get(0), gw = DataCenterManager.currentGatewayInfo;
        // One bundle serves the live view, events and camera settings, which each add their own
        // extras on top.
        Bundle live = new Bundle();
        live.putString("dev_uid", cam.UID);
        live.putString("dev_uuid", cam.UUID);
        live.putString("dev_nickName", cam.nickName);
        live.putString("conn_status", cam.Status);
        live.putString("view_acc", cam.viewAccount);
        live.putString("view_pwd", cam.viewPassword);
        intents.add(new Intent(app, LiveViewIpcActivity.class).putExtras(live));
        intents.add(new Intent(app, EventDeviceShowUpActivity.class).putExtras(live).putExtra("obj", cam).putExtra("camera_public", 0));
        intents.add(new Intent(app, DeviceSettingActivity.class).putExtras(live).putExtra("saveIndex", cam.saveIndex)
                .putExtra("roomIndex", cam.roomIndex).putExtra("liveViewGoSetting", true));
        intents.add(new Intent(app, NetgateInfoSettingActivity.class).putExtra("dev_uid", gw.UID).putExtra("view_acc", gw.viewAccount)
                .putExtra("view_pwd", gw.viewPassword).putExtra("dev_nickName", gw.nickName).putExtra("saveIndex", gw.saveIndex)
                .putExtra("roomIndex", gw.roomIndex));
        intents.add(new Intent(app, RealTimeImageNewerActivity.class).putExtra("enterSpecifyRoom", cam.roomIndex)
                .putExtra("showOptionPanelSwitch", 110));
        intents.add(new Intent(app, BlueToothMusicActivity.class).putExtra("device_uid", cam.UID));
        DeviceInfo player = new DeviceInfo();
        player.UID = cam.UID;
        intents.add(new Intent(app, MusicLibraryScratchableLatexActivity.class).putExtra("deviceInfo", player));
        intents.add(new Intent(app, MessageCenterActivity.class).putExtra("showMessage", 1));
        // The push preference is turned on before the report, so the home can show the alarm
        // pop-up that is awaited next.
        PreferenceUtil.getInstance().putBoolean("SYS_PUSH_NOTIFICATION", true);
        gateway.report(0, 41);
        // peek waits without taking the Intent; the next line takes it.
        assertTrue("alarm pop-up", TestHome.waitFor(() -> main.peekNextStartedActivity() != null));
        intents.add(main.getNextStartedActivity());
        assertEquals(AlarmMessageActivity.class.getName(), intents.get(intents.size() - 1).getComponent().getClassName());
        return intents;
    }

    private static final int[] REMOTES = {0, 1, 2, 3, 4, 5, 7};

    @Test
    public void everyScreenShowsItsClickableViewsAndRowsWithASize() throws Exception {
        StandInGateway gateway = StandInDevices.gateway(TestHome.home());
        // The index addSensor returns is the blaster that every remote is added under.
        int blaster = gateway.addSensor("IR", 20, 0);
        for (int type : REMOTES)
            gateway.addRemote("Remote " + type, type, blaster);
        // The extras Intents are built while the home is still running, before the manifest sweep
        // opens other screens.
        List<Intent> withExtras = withExtras(TestHome.startEyedot(), gateway);
        Context app = RuntimeEnvironment.getApplication();
        List<String> faults = new ArrayList<>();
        int opened = 0;
        // A manifest screen that does not open is skipped without a fault, because it may need
        // extras from its caller.
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities)
            if (open(new Intent().setClassName(app, info.name), faults)) // else it needs what its caller puts in the Intent
                opened++;
        assertTrue("screens opened: " + opened, opened > 0);
        // A screen with its caller's extras has to open, so a failure here is a fault.
        for (Intent intent : withExtras)
            if (open(intent, faults))
                opened++;
            else
                faults.add(intent.getComponent().getShortClassName() + " did not open with its caller's extras");
        assertTrue(faults.size() + " views without a size (" + opened + " screens opened):\n" + String.join("\n", faults), faults.isEmpty());
    }
}
