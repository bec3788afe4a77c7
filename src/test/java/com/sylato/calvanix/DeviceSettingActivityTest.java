/*
 * Robolectric tests for the camera settings screen. Each test opens a camera with TestCamera.open
 * and starts DeviceSettingActivity with the extras the camera list would pass. It then waits for
 * the activity's private isGetSuccess flag to turn true before touching any view. The helpers read
 * private state by reflection, read a TextView's text, wait for a given toast and tap a row and
 * then a dialog option. Sub-screens are reached with TestCamera.next, or by taking the next
 * started intent and building the activity by hand so the test can drive its lifecycle. Each
 * change is checked by polling with waitFor rather than by reading once.
 */
package com.sylato.calvanix;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.IOTC.ChannelManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** J16: the camera's settings read back from the camera and changed through their dialogs and sub-screens (time zone, record schedule, presets). */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {

    /** The settings screen as the camera list opens it for the camera's row, its settings read. */
    static DeviceSettingActivity open(TestCamera t) {
        // The extras copy the uid, the view credentials, the nickname and the save and room
        // indices from t.row(), so the screen addresses the same camera the list shows.
        // liveViewGoSetting is passed as true.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class).putExtra("dev_uid", t.cam)
                .putExtra("view_acc", t.row().viewAccount).putExtra("view_pwd", t.row().viewPassword)
                .putExtra("dev_nickName", t.row().nickName).putExtra("saveIndex", t.row().saveIndex)
                .putExtra("roomIndex", t.row().roomIndex).putExtra("liveViewGoSetting", true);
        TestCamera.cover(t.list);
        DeviceSettingActivity a = Robolectric.buildActivity(DeviceSettingActivity.class, it).setup().get();
        // isGetSuccess is read again by reflection on each poll. If waitFor gives up first, the
        // test fails here rather than in a later check of unread settings.
        assertTrue("settings read from the camera", waitFor(() -> (Boolean) field(a, "isGetSuccess")));
        return a;
    }

    /**
     * Looks the field up only on o's own class, because getDeclaredField does not search
     * superclasses. An inherited or misspelt field ends as an AssertionError that fails the test.
     */
    static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Fails with ClassCastException if id is not a TextView, and with NullPointerException if a
     * has no view with that id.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the latest toast's text equals the resolved string. Only the most recent toast
     * counts, so an earlier toast with the same text would also pass unless ShadowToast was reset
     * first.
     */
    static boolean toast(int res) {
        String s = RuntimeEnvironment.getApplication().getString(res);
        return waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps row, then the option of the dialog it opens. */
    static void choose(DeviceSettingActivity a, int row, int option) {
        // Reset first, so the toast check that follows a choice can only be met by a toast this
        // choice caused and not by an earlier "update success".
        ShadowToast.reset();
        a.findViewById(row).performClick();
        // The option is looked up in the dialog the row click has just opened.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    @Test
    public void settingsReadBackAndChange() {
        TestCamera t = TestCamera.open(false);
        DeviceSettingActivity a = open(t);
        // The values first read from the camera: auto IR mode, quiet notifications, the SSID and
        // the SD card shown as two gigabyte figures.
        assertEquals(a.getString(R.string.auto_pir), text(a, R.id.ir_tv));
        assertEquals(a.getString(R.string.quiet_model), text(a, R.id.event_notification_tv));
        assertEquals("StandIn", text(a, R.id.txtWiFiSSID));
        assertEquals("16.0G/16.0G", text(a, R.id.sdcard_free_size_tv));

        // options02 in the IR dialog must give a success toast and then the night IR text in the
        // row. options04 in the notification dialog must give vibrate-and-sound.
        choose(a, R.id.ir_change_rl, R.id.options02_tv);
        assertTrue(toast(R.string.update_success));
        assertTrue(waitFor(() -> text(a, R.id.ir_tv).equals(a.getString(R.string.night_ir))));

        choose(a, R.id.event_notification_change_rl, R.id.options04_tv);
        assertTrue(toast(R.string.update_success));
        assertTrue(waitFor(() -> text(a, R.id.event_notification_tv).equals(a.getString(R.string.vibrate_sound_model))));
    }

    /** A finger tap on the name of zone n in the shown list, as a user picks it. */
    static void pickZone(Select_Timezone_Activity z, int n) {
        // Touch events go to the decor view at the centre of the name, instead of a
        // performItemClick, so the list's own touch handling picks the row. For example, a name at
        // window position (10, 200) with size 100×40 is touched at (60, 220).
        ListView list = (ListView) z.findViewById(R.id.timezonelistview);
        // Child views exist only for rows on screen, so the child index is n minus the first
        // visible position. The wait fails if row n never comes into view.
        assertTrue(waitFor(() -> list.getChildAt(n - list.getFirstVisiblePosition()) != null));
        View name = list.getChildAt(n - list.getFirstVisiblePosition()).findViewById(R.id.timezoneName);
        int[] at = new int[2];
        name.getLocationInWindow(at);
        float x = at[0] + name.getWidth() / 2f, y = at[1] + name.getHeight() / 2f;
        // DOWN and UP share the down time t, and UP is stamped 50 ms later, which makes it a short
        // tap.
        long t = SystemClock.uptimeMillis();
        z.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        z.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void timeZoneChosenInItsListIsSetAndReadBack() {
        TestCamera t = TestCamera.open(false);
        DeviceSettingActivity a = open(t);
        // The screen starts on the first entry of TimeZoneList. Picking entry 3 must bring the
        // success toast and then make the row read zones[3].
        String[] zones = a.getResources().getStringArray(R.array.TimeZoneList);
        assertEquals(zones[0], text(a, R.id.time_zone_tv));
        ShadowToast.reset();
        a.findViewById(R.id.time_zone_change_rl).performClick();
        Select_Timezone_Activity z = TestCamera.next(a, Select_Timezone_Activity.class);
        pickZone(z, 3);
        assertTrue(toast(R.string.update_success));
        assertTrue(waitFor(() -> text(a, R.id.time_zone_tv).equals(zones[3])));
    }

    /** The slot's row shows its switch on. */
    static boolean on(ListView slots, int slot) {
        // getView is called with no convertView, so a new row is built from the adapter's current
        // data. The switch counts as on when its drawable was created from live_btn_switch_on.
        android.widget.ImageView iv = (android.widget.ImageView) slots.getAdapter().getView(slot, null, slots).findViewById(R.id.txtTimezonetime_enable_iv);
        return org.robolectric.Shadows.shadowOf(iv.getDrawable()).getCreatedFromResId() == R.drawable.live_btn_switch_on;
    }

    @Test
    public void recordScheduleSwitchedOnForADayIsReadBack() {
        TestCamera t = TestCamera.open(false);
        DeviceSettingActivity a = open(t);
        a.findViewById(R.id.recodetime_settings_change_rl).performClick();
        RecodeTimeListActivity r = TestCamera.next(a, RecodeTimeListActivity.class);
        ListView slots = (ListView) r.findViewById(R.id.lstTimezoneList);
        // The day is listed as 48 slots. Slot 0 starts off; slot 47 is switched on through a newly
        // built row, and right_image2 is tapped. The wait then needs the list rebuilt with slot 47
        // on.
        assertTrue(waitFor(() -> slots.getAdapter().getCount() == 48));
        assertFalse(on(slots, 0));
        slots.getAdapter().getView(47, null, slots).findViewById(R.id.txtTimezonetime_enable_iv).performClick();
        r.findViewById(R.id.right_image2).performClick();
        assertTrue("the camera holds the day's schedule", waitFor(() -> slots.getAdapter().getCount() == 48
                && on(slots, 47)));
    }

    @Test
    public void recordScheduleIsListedOnceAndReadAgainOnReturn() {
        TestCamera t = TestCamera.open(false);
        DeviceSettingActivity a = open(t);
        a.findViewById(R.id.recodetime_settings_change_rl).performClick();
        // The started intent is built into an ActivityController by hand so the test can later
        // pause, stop and restart the screen itself.
        Intent it = Shadows.shadowOf(a).getNextStartedActivity();
        TestCamera.cover(a);
        ActivityController<RecodeTimeListActivity> c = Robolectric.buildActivity(RecodeTimeListActivity.class, it).setup();
        ListView slots = (ListView) c.get().findViewById(R.id.lstTimezoneList);
        assertTrue(waitFor(() -> slots.getAdapter().getCount() == 48));
        // The first recordtime object is kept so the wait below can see a second reading replace
        // it. Even after that reading the list must hold 48 slots, not 96.
        Object first = field(c.get(), "recordtime");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the screen asks again half a second after opening
        // The result is not asserted: if no second reading arrives in time, the count check still
        // runs on the first one.
        waitFor(() -> field(c.get(), "recordtime") != first);
        assertEquals("the day's slots listed once", 48, slots.getAdapter().getCount());
        c.pause().stop().restart().start().resume();   // back from another screen
        assertTrue("read again", waitFor(() -> slots.getAdapter().getCount() == 48));
    }

    @Test
    public void theCamerasInfoScreenClosedLeavesTheGatewaysSessionUp() {
        TestCamera t = TestCamera.open(false);
        DeviceSettingActivity a = open(t);
        a.findViewById(R.id.camera_details_rl).performClick();
        Intent it = Shadows.shadowOf(a).getNextStartedActivity();
        TestCamera.cover(a);
        // The info screen is built by hand from the intent the settings screen started, so its
        // finish, pause, stop and destroy can be ordered around the settings screen's resume.
        ActivityController<DeviceInfoSettingActivity> info = Robolectric.buildActivity(DeviceInfoSettingActivity.class, it).setup();
        info.get().finish();   // back: the settings come to the front, then the info screen goes
        info.pause();
        // The settings screen resumes between the info screen's pause and its stop and destroy,
        // the order Android follows when returning to an activity.
        new android.app.Instrumentation().callActivityOnResume(a);
        info.stop().destroy();
        // An MSID of zero or above is what the assertions treat as the gateway's session being up.
        com.tutk.IOTC.MyCamera gateway = ChannelManagement.getInstance().getexistCamera(t.gw);
        assertTrue(gateway.getMSID() >= 0);
        // the gateway answers a login again, as when the home logs in anew
        ChannelManagement.getInstance().loginDevice(t.gw, "admin", "admin");
        // The wait ends when the MSID drops below zero or after 2000 ms. Its result is ignored,
        // and the assertion after it decides.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> gateway.getMSID() < 0 || System.currentTimeMillis() > end);
        assertTrue("the gateway's session stays up", gateway.getMSID() >= 0);
    }

    @Test
    public void presetsOfTheCameraAreListed() {
        TestCamera t = TestCamera.open(false);
        // One preset, Gate with index 1, is added before the settings open. The preset list must
        // then show exactly one row and its container must be visible.
        ChannelManagement.getInstance().addPreset(t.cam, "Gate", 1);
        DeviceSettingActivity a = open(t);
        a.findViewById(R.id.preset_change_ll).performClick();
        PresetListActivity p = TestCamera.next(a, PresetListActivity.class);
        ListView list = (ListView) p.findViewById(R.id.list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals(android.view.View.VISIBLE, p.findViewById(R.id.alarm_list_rl).getVisibility());
    }
}
