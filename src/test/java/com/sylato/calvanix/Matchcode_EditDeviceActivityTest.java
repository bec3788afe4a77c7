/*
 * Exercises adding a sensor in the Eyedot home: pairing through the dialog of
 * EyedotAddDeviceActivity, then naming, placing and typing it in Matchcode_EditDeviceActivity
 * until it shows in the device management list. Other cases cover a missing name, an already
 * paired sensor, a pairing that times out and a non-administrator account. Pairing behaviour is
 * steered by two system properties, which clearSettings removes after every test.
 */
package com.sylato.calvanix;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.EyedotApp.EyedotAddDeviceActivity;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.db.DatabaseManager;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** J07: match-code pairing of a 433 MHz sensor, naming it and placing it in a room. */
@RunWith(RobolectricTestRunner.class)
public class Matchcode_EditDeviceActivityTest {

    @Before
    public void sounds() {
        // Gives every media data source an empty MediaInfo, so any MediaPlayer the screens set up
        // does not fail in Robolectric's ShadowMediaPlayer for an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void clearSettings() {
        // System properties live for the whole JVM, so clearing them after each test keeps one
        // test's pairing settings from reaching the next.
        System.clearProperty("calvanix.device.pairknown");
        System.clearProperty("calvanix.device.pairdelay");
    }

    /** Opens the pairing dialog of the add-device screen and starts pairing a sensor. */
    static Dialog pair(EyedotAddDeviceActivity add) {
        // The add-smart-device entry must open a showing dialog, and a click on its tips area
        // starts pairing; the dialog is returned so callers can check whether it closes.
        add.findViewById(R.id.home_add_smart_device_ll).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.add_tips_fl).performClick();
        return d;
    }

    /** Checks the room named room in a room chooser list and presses its OK. */
    static void pick(ListView rooms, String room) {
        assertTrue(waitFor(() -> rooms.getAdapter().getCount() > 0));
        // Every row whose room name equals room is clicked, so duplicate names are all checked; a
        // name with no row clicks nothing and only OK is pressed.
        for (int i = 0; i < rooms.getAdapter().getCount(); i++)
            if (room.equals(((RoomInfo) rooms.getAdapter().getItem(i)).getRoomName()))
                rooms.getAdapter().getView(i, null, rooms).performClick();
        // OK is looked up from the list's root view because it sits in the same chooser as the
        // list, not inside the list.
        rooms.getRootView().findViewById(R.id.ok_tv).performClick();
    }

    /** The row named name in the device management list, null while it is not there. */
    static sSensorInfoType row(Activity list, String name) {
        ListView lv = (ListView) list.findViewById(R.id.devicelist);
        // Rows that are not sSensorInfoType are skipped, the first matching name wins, and null
        // means no match yet, which callers poll with waitFor.
        for (int i = 0; i < lv.getCount(); i++)
            if (lv.getItemAtPosition(i) instanceof sSensorInfoType && name.equals(((sSensorInfoType) lv.getItemAtPosition(i)).getNameStr()))
                return (sSensorInfoType) lv.getItemAtPosition(i);
        return null;
    }

    @Test
    public void aNewSensorIsNamedPlacedInARoomAndListed() {
        TestHome.home();
        TestHome.startEyedot();
        EyedotAddDeviceActivity add = Robolectric.buildActivity(EyedotAddDeviceActivity.class).setup().get();
        Dialog d = pair(add);
        // A one-element array lets the polling lambda keep the started Intent, since a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(add).getNextStartedActivity()) != null));
        assertEquals(Matchcode_EditDeviceActivity.class.getName(), next[0].getComponent().getClassName());
        assertFalse(d.isShowing());

        DeviceManagementActivityTest.settled();
        Matchcode_EditDeviceActivity e = Robolectric.buildActivity(Matchcode_EditDeviceActivity.class, next[0]).setup().get();
        ((EditText) e.findViewById(R.id.camera_uid_barcode_et)).setText("Back door");
        e.findViewById(R.id.camera_address_rl).performClick();
        pick(e.room_listv, TestHome.ROOM);
        e.findViewById(R.id.finish_bt).performClick();   // a door sensor needs its defence type first
        assertEquals(e.getString(R.string.sel_device_protecttype), ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        e.findViewById(R.id.deviceprotect_rl).performClick();
        // Picks the second entry of the defence-type list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        e.findViewById(R.id.finish_bt).performClick();
        assertTrue(e.isFinishing());

        DeviceManagementActivity list = DeviceManagementActivityTest.list();
        assertTrue(waitFor(() -> row(list, "Back door") != null));
        sSensorInfoType s = row(list, "Back door");
        assertEquals(3, s.getbSensorType());
        // The new sensor is expected to share its defence index with TestHome.SENSOR, which is
        // already in that list.
        assertEquals(row(list, TestHome.SENSOR).getbDefenceIndex(), s.getbDefenceIndex());
    }

    @Test
    public void aNewSensorIsNotSavedWithoutAName() {
        TestHome.home();
        TestHome.startEyedot();
        EyedotAddDeviceActivity add = Robolectric.buildActivity(EyedotAddDeviceActivity.class).setup().get();
        pair(add);
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(add).getNextStartedActivity()) != null));
        DeviceManagementActivityTest.settled();
        Matchcode_EditDeviceActivity e = Robolectric.buildActivity(Matchcode_EditDeviceActivity.class, next[0]).setup().get();
        ((EditText) e.findViewById(R.id.camera_uid_barcode_et)).setText("");
        e.findViewById(R.id.camera_address_rl).performClick();
        pick(e.room_listv, TestHome.ROOM);
        e.findViewById(R.id.deviceprotect_rl).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        e.findViewById(R.id.finish_bt).performClick();
        assertEquals(e.getString(R.string.configuration_information), ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
    }

    @Test
    public void anAlreadyPairedSensorShowsItsNameAndOpensNoEditor() {
        TestHome.home();
        TestHome.startEyedot();
        // With calvanix.device.pairknown set to "0", the test expects pairing to report an already
        // paired sensor: the dialog closes, an alert names TestHome.SENSOR and no editor starts.
        System.setProperty("calvanix.device.pairknown", "0");
        EyedotAddDeviceActivity add = Robolectric.buildActivity(EyedotAddDeviceActivity.class).setup().get();
        Dialog d = pair(add);
        assertTrue(waitFor(() -> !d.isShowing()));
        ShadowAlertDialog popup = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(popup.getMessage().toString().endsWith(TestHome.SENSOR));
        assertNull(shadowOf(add).getNextStartedActivity());
        assertFalse(CalvaNixApplication.debugFlag);
    }

    @Test
    public void pairingThatFindsNothingTimesOutToRetry() throws Exception {
        TestHome.home();
        TestHome.startEyedot();
        // With a pairing delay of 60000 set, the test expects the attempt to end with the retry
        // area shown and the invalid-sensor toast instead of an editor.
        System.setProperty("calvanix.device.pairdelay", "60000");
        EyedotAddDeviceActivity add = Robolectric.buildActivity(EyedotAddDeviceActivity.class).setup().get();
        Dialog d = pair(add);
        View retry = d.findViewById(R.id.retry_rl);
        String invalid = add.getString(R.string.setting_sensor_invaild);
        // Up to 900 rounds, each sleeping 20 ms and advancing the main looper by 20 ms, give about
        // 18 s of both clocks; the assertions below report a timeout.
        for (int i = 0; i < 900 && !(retry.getVisibility() == View.VISIBLE && invalid.equals(ShadowToast.getTextOfLatestToast())); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        assertFalse(CalvaNixApplication.debugFlag);
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    /** Logs in to a furnished gateway with an account that is not an administrator. */
    public static String loginAsUser() {
        String uid = TestHome.newUid();
        TestHome.furnish(uid).addUser("guest", "gpw", false);
        // Stores the gateway in the app's database under the name Home with the guest account's
        // credentials, so the app logs in as that user rather than an administrator.
        new DatabaseManager(RuntimeEnvironment.getApplication()).addDevice("Home", uid, "", "", "guest", "gpw", 3,
                (int) (System.currentTimeMillis() / 1000) + 100000, 0, 0, 0);
        TestHome.suffix("25");
        TestHome.start(MainEyedotAppActivity.class);
        // Waits until the current gateway has this UID, its connectionStatus equals 2 and
        // CameraListDataSize is at least 0.
        assertTrue(waitFor(() -> DataCenterManager.currentGatewayInfo != null && uid.equals(DataCenterManager.currentGatewayInfo.UID)
                && DataCenterManager.currentGatewayInfo.connectionStatus == 2 && DataCenterManager.getInstance().CameraListDataSize >= 0));
        assertFalse(DataCenterManager.currentGatewayInfo.isAdmin);
        return uid;
    }

    @Test
    public void aUserWhoIsNotAdministratorCannotPair() {
        loginAsUser();
        EyedotAddDeviceActivity add = Robolectric.buildActivity(EyedotAddDeviceActivity.class).setup().get();
        // The latest dialog is captured before the click, and its being unchanged afterwards shows
        // that a refused user gets no pairing dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.home_add_smart_device_ll).performClick();
        assertEquals(add.getString(R.string.no_manager_tip), ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
