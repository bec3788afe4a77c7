/*
 * Robolectric tests for the gateway info and settings screen. They check what the screen shows,
 * and that each setting it makes reaches the gateway and comes back. Each test calls
 * TestHome.home() for a gateway UID, then open(), which logs into the Eyedot home and waits until
 * every camera has reported its advance info. open() then builds the activity with
 * gatewayExtras(), read from DataCenterManager.currentGatewayInfo, so a gateway must already be
 * current. Replies arrive asynchronously, so checks poll through TestHome.waitFor. toast() matches
 * the latest toast against a string resource, and choose() retries a row until it opens its
 * chooser without a refusing toast.
 */
package com.sylato.calvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinix.DataCenterManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** J36: gateway info and settings (NetgateInfoSettingActivity) against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class NetgateInfoSettingActivityTest {

    /** The extras SwitchGatewayActivity hands over for the current gateway. */
    static Intent gatewayExtras() {
        // Reads the static current gateway, so calling this before a login has set it throws a
        // NullPointerException on g.UID.
        DeviceInfo g = DataCenterManager.currentGatewayInfo;
        return new Intent().putExtra("dev_uid", g.UID).putExtra("view_acc", g.viewAccount).putExtra("view_pwd", g.viewPassword)
                .putExtra("dev_nickName", g.nickName).putExtra("saveIndex", g.saveIndex).putExtra("roomIndex", g.roomIndex);
    }

    /**
     * Casts the view to TextView and returns its text, which is empty until the screen has filled
     * that field; open() relies on that as its "not yet arrived" signal.
     */
    static String text(NetgateInfoSettingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean toast(Context c, int text) {
        // Polls until the latest toast equals the resource text and hands back waitFor's result
        // for the caller to assert on.
        return TestHome.waitFor(() -> c.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Eyedot home logged in, then the gateway's info screen with its advance info and IP read. */
    static NetgateInfoSettingActivity open() {
        // The home must be logged in first, because the extras built below come from the gateway
        // that this login makes current.
        TestHome.startEyedot();
        // the home's camera answers its advance info through the same callback: let it arrive before the gateway's
        assertTrue(TestHome.waitFor(() -> !DataCenterManager.getInstance().getAllCameraListbyHander().isEmpty()
                && DataCenterManager.getInstance().getAllCameraListbyHander().stream().allMatch(c -> c.mTotalSize > 0)));
        // setup() runs the whole create, start and resume sequence, so the screen sends its
        // gateway requests here.
        NetgateInfoSettingActivity a = Robolectric.buildActivity(NetgateInfoSettingActivity.class, gatewayExtras()).setup().get();
        // Both fields must be non-empty because they come from separate replies: the firmware
        // version from the advance info and the IP from its own request. The tests read every
        // other field only after this.
        assertTrue(TestHome.waitFor(() -> !text(a, R.id.firmware_version_tv).isEmpty() && !text(a, R.id.ip_tv).isEmpty()));
        return a;
    }

    /** Taps option (options01_tv …) of the chooser that row opens (refused with a toast until the settings it needs arrived). */
    static void choose(NetgateInfoSettingActivity a, int row, int option) {
        // Each try resets the toast first, so a refusal left by an earlier tap is not mistaken for
        // this one; a tap that raises no toast has opened the chooser.
        assertTrue(TestHome.waitFor(() -> {
            ShadowToast.reset();
            a.findViewById(row).performClick();
            return ShadowToast.getTextOfLatestToast() == null;
        }));
        // The latest dialog is the chooser the successful tap just opened.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    @Test
    public void showsWhatTheGatewayReports() {
        String uid = TestHome.home();
        NetgateInfoSettingActivity a = open();
        // The nickname is expected to be "Home " followed by the gateway UID.
        assertEquals("Home " + uid, text(a, R.id.nike_name_tv));
        assertEquals(uid, text(a, R.id.uid_tv));
        assertEquals("127.0.0.1", text(a, R.id.ip_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ip_rl).getVisibility());
        assertEquals("16.0G/16.0G", text(a, R.id.sdcard_free_size_tv));
        assertEquals("StandIn Gateway stand-in", text(a, R.id.device_model_tv) + " " + text(a, R.id.vender_name_tv)); // C strings end at their NUL
        // With no zone set yet, the screen shows the first TimeZoneList entry.
        assertEquals(a.getResources().getStringArray(R.array.TimeZoneList)[0], text(a, R.id.time_zone_tv));
        assertEquals(a.getString(R.string.close_record), text(a, R.id.record_model_tv));
        assertEquals(a.getString(R.string.quiet_model), text(a, R.id.event_notification_tv));
        // The SSID comes in a later reply than open() waits for, so it is polled rather than read
        // once.
        assertTrue(TestHome.waitFor(() -> "StandIn".equals(text(a, R.id.txtWiFiSSID))));
        assertEquals(View.VISIBLE, a.findViewById(R.id.format_device_tv).getVisibility()); // administrator only
    }

    @Test
    public void eachSettingIsMadeOnTheGatewayAndItsResultShows() {
        String uid = TestHome.home();
        NetgateInfoSettingActivity a = open();
        // name: kept in the stored row
        a.findViewById(R.id.nike_name_change_rl).performClick();
        // The name dialog is the latest one, opened by the row click just above.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.camera_name_et)).setText("Villa");
        d.findViewById(R.id.name_change_ok).performClick();
        assertTrue(toast(a, R.string.edit_success));
        assertEquals("Villa", text(a, R.id.nike_name_tv));
        // Querying the device table directly shows the new name was written to storage as well as
        // shown on screen.
        Cursor row = new DatabaseManager(a).getReadableDatabase().rawQuery("SELECT dev_nickname FROM device WHERE dev_uid = ?", new String[]{uid});
        assertTrue(row.moveToFirst());
        assertEquals("Villa", row.getString(0));
        row.close();
        // event notification and record mode: the screen reads them back from the gateway
        choose(a, R.id.event_notification_change_rl, R.id.options02_tv);
        assertTrue(toast(a, R.string.update_success));
        // The label changes only after the screen has read the mode back from the gateway, some
        // time after the success toast, hence the poll.
        assertTrue(TestHome.waitFor(() -> a.getString(R.string.sound_model).equals(text(a, R.id.event_notification_tv))));
        choose(a, R.id.record_model_change_rl, R.id.options02_tv);
        assertTrue(toast(a, R.string.update_success));
        assertTrue(TestHome.waitFor(() -> a.getString(R.string.all_day_record).equals(text(a, R.id.record_model_tv))));
        // Choosing all-day recording makes the recording-time row appear.
        assertEquals(View.VISIBLE, a.findViewById(R.id.recodetime_settings_change_rl).getVisibility());
        // time zone, picked on Select_Timezone_Activity
        a.findViewById(R.id.time_zone_change_rl).performClick();
        // Robolectric only records the started intent, so the zone chooser is built from that
        // intent here by hand.
        Select_Timezone_Activity zones = Robolectric.buildActivity(Select_Timezone_Activity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The reset makes sure the update_success toast checked below comes from this zone change
        // and not from an earlier setting.
        ShadowToast.reset();
        DeviceSettingActivityTest.pickZone(zones, 5);
        assertTrue(TestHome.waitFor(zones::isFinishing));
        assertTrue(toast(a, R.string.update_success));
        // pickZone was given index 5, so the screen should show entry 5 of the same array.
        String zone = a.getResources().getStringArray(R.array.TimeZoneList)[5];
        assertTrue(TestHome.waitFor(() -> zone.equals(text(a, R.id.time_zone_tv))));
        // SD card format
        a.findViewById(R.id.format_sd_card_rl).performClick();
        // Reset after the confirmation dialog has opened, so only the toasts of the format itself
        // are looked at.
        ShadowToast.reset();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The two toasts come in order, and toast() polls the latest one, so the "formatting"
        // notice must be caught before the final report replaces it.
        assertTrue(toast(a, R.string.tips_format_sdcard_successing));
        assertTrue(toast(a, R.string.tips_format_sdcard_success)); // the gateway's report when the format has ended
    }

    @Test
    public void wifiNeedsAPasswordForASecuredNetworkAndThenJoinsIt() {
        TestHome.home();
        NetgateInfoSettingActivity a = open();
        assertTrue(TestHome.waitFor(() -> "StandIn".equals(text(a, R.id.txtWiFiSSID))));
        a.findViewById(R.id.wifi_change_rl).performClick();
        ShadowLooper.idleMainLooper(); // the spinner reports its first network once laid out
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtWiFiPassword)).setText("short");
        d.findViewById(R.id.name_change_ok).performClick();
        assertEquals(a.getString(R.string.input_wifi_pwd8), ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.edtWiFiPassword)).setText("password1");
        d.findViewById(R.id.name_change_ok).performClick();
        // "password1" has nine characters and is accepted, which closes the dialog.
        assertTrue(!d.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the screen says "connecting" a second after the request, the gateway joins seconds later
        assertEquals(a.getString(R.string.tips_wifi_remote_device_connecting), text(a, R.id.txtWiFiSSID));
        assertTrue(toast(a, R.string.set_wifi_success));
        // Once the gateway has joined, the SSID field returns from the connecting notice to the
        // network name.
        assertTrue(TestHome.waitFor(() -> "StandIn".equals(text(a, R.id.txtWiFiSSID))));
    }

    @Test
    public void theAdministratorPasswordNeedsTheOldOneAndItsResultShows() {
        TestHome.home();
        NetgateInfoSettingActivity a = open();
        a.findViewById(R.id.camera_pwd_change_rl).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.camera_old_pwd_et)).setText("wrong");
        ((EditText) d.findViewById(R.id.camera_new_pwd_et)).setText("n3wpass");
        d.findViewById(R.id.name_change_ok).performClick();
        assertEquals(a.getString(R.string.tips_old_password_is_wrong), ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.camera_old_pwd_et)).setText("admin");
        d.findViewById(R.id.name_change_ok).performClick();
        assertTrue(toast(a, R.string.tips_modify_security_code_ok));
        // A successful change also updates the password held in memory for the current gateway.
        assertEquals("n3wpass", DataCenterManager.currentGatewayInfo.viewPassword);
    }

    @Test
    public void deleteAllClearsTheGateway() {
        TestHome.home();
        NetgateInfoSettingActivity a = open();
        // Delete-all is offered here because the logged-in account is the administrator, as the
        // first test asserts.
        a.findViewById(R.id.format_device_tv).performClick();
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.name_change_ok).performClick();
        assertTrue(toast(a, R.string.delalldatascuess));
        // the rooms read again from the gateway are none (an empty list always counts as stale: asked for again)
        DataCenterManager dcm = DataCenterManager.getInstance();
        assertTrue(TestHome.waitFor(() -> dcm.getAllRoom() == null && !dcm.isChangedRoomData && dcm.RoomDataSize == 0));
    }

    @Test
    public void anOrdinaryUserIsNotOfferedDeleteAll() {
        // A fresh UID is used instead of home(), so this gateway can be given a non-administrator
        // user, "guest", before any login.
        String uid = TestHome.newUid();
        TestHome.furnish(uid).addUser("guest", "pw", false);
        TestHome.storeGateway(uid, "pw");
        // Pointing the stored device row at the guest account makes the home log in as that user
        // instead of the administrator.
        new DatabaseManager(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .execSQL("UPDATE device SET view_acc = 'guest' WHERE dev_uid = ?", new Object[]{uid});
        TestHome.suffix("25");
        TestHome.start(MainEyedotAppActivity.class);
        // Waits until this gateway is current, has the connection status the test requires and is
        // known not to be an administrator login; only then does the screen decide whether to show
        // delete-all.
        assertTrue(TestHome.waitFor(() -> DataCenterManager.currentGatewayInfo != null && uid.equals(DataCenterManager.currentGatewayInfo.UID)
                && DataCenterManager.currentGatewayInfo.connectionStatus == 2 && !DataCenterManager.currentGatewayInfo.isAdmin));
        NetgateInfoSettingActivity a = Robolectric.buildActivity(NetgateInfoSettingActivity.class, gatewayExtras()).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.format_device_tv).getVisibility());
    }

    @Test
    @Config(qualifiers = "xlarge-land")   // a tablet, held in landscape
    public void timeZoneListShowsOnATabletHeldInLandscape() {
        TestHome.home();
        NetgateInfoSettingActivity a = open();
        a.findViewById(R.id.time_zone_change_rl).performClick();
        Select_Timezone_Activity zones = Robolectric.buildActivity(Select_Timezone_Activity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView list = (ListView) zones.findViewById(R.id.timezonelistview);
        // Every TimeZoneList entry must reach the list's adapter in this tablet landscape layout.
        assertEquals(a.getResources().getStringArray(R.array.TimeZoneList).length, list.getAdapter().getCount());
    }
}
