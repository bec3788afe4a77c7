/*
 * Covers device control by room, with helpers shared by other tests. tab scans view ids for a tab
 * text, device finds a row by sensor name and channel, and row builds that row's view. open waits
 * for device management to settle, starts DeviceControlActivity, taps the Hall tab and waits for
 * the device. Each test turns a switch on, closes the screen, reopens it and waits until the state
 * polled from the gateway shows the change.
 */
package com.sylato.calvanix;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.tutk.IOTC.device.StandInDevices;
import com.tutk.IOTC.device.StandInGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J10: devices controlled room by room; the state the gateway reports back shows. */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlActivityTest {

    /** Taps the room tab named room (tabs carry ids 0..n-1). */
    public static void tab(Activity a, String room) {
        // Only ids 0 to 254 are scanned, and the first TextView whose text equals the room name is
        // clicked. No match fails the test.
        for (int i = 0; i < 255; i++) {
            View v = a.findViewById(i);
            if (v instanceof TextView && room.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        fail("no tab " + room);
    }

    /** The row of the list for channel ch of the device named name. */
    public static RoomDeviceInfo device(ListView list, String name, int ch) {
        for (int i = 0; i < list.getCount(); i++) {
            RoomDeviceInfo d = (RoomDeviceInfo) list.getItemAtPosition(i);
            // Channel tells the gangs of one switch apart. A two-gang switch gives rows with
            // channel 0 and channel 1 under the same name.
            if (name.equals(d.sensorName) && d.channel == ch)
                return d;
        }
        return null;
    }

    public static View row(ListView list, RoomDeviceInfo d) {
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) == d)
                return list.getAdapter().getView(i, null, list);
        return null;
    }

    /** Device control opened on room Hall showing device (left again with pause().stop().destroy()). */
    public static ActivityController<DeviceControlActivity> open(String device) {
        DeviceManagementActivityTest.settled();
        ActivityController<DeviceControlActivity> c = Robolectric.buildActivity(DeviceControlActivity.class).setup();
        ListView list = (ListView) c.get().findViewById(R.id.device_listv);
        tab(c.get(), TestHome.ROOM);
        assertTrue(waitFor(() -> device(list, device, 0) != null));
        return c;
    }

    @Test
    public void aSwitchTurnedOnIsOnWhenTheStatesArePolledAgain() {
        TestHome.home();
        TestHome.startClassic();
        ActivityController<DeviceControlActivity> a = open(TestHome.SWITCH);
        ListView list = (ListView) a.get().findViewById(R.id.device_listv);
        RoomDeviceInfo lamp = device(list, TestHome.SWITCH, 0);
        assertFalse(lamp.isOpen);
        row(list, lamp).findViewById(R.id.switch_iv).performClick();
        // isOpen changes on the same object right after the tap, before any answer from the
        // gateway.
        assertTrue(lamp.isOpen);
        // The screen is closed so that the reopened list must get the state from the gateway, not
        // from this object.
        a.pause().stop().destroy();

        ListView list2 = (ListView) open(TestHome.SWITCH).get().findViewById(R.id.device_listv);
        assertTrue(waitFor(() -> device(list2, TestHome.SWITCH, 0).isOpen));
    }

    @Test
    public void theSecondGangOfATwoGangSwitchTurnsOnAlone() {
        String uid = TestHome.newUid();
        TestHome.storeGateway(uid, "admin");
        StandInGateway g = TestHome.furnish(uid);
        // A sensor of type 12, which the test expects to list as two channels.
        g.addSensor("Stairs", 12, 0);
        TestHome.startClassic();
        ActivityController<DeviceControlActivity> a = open("Stairs");
        ListView list = (ListView) a.get().findViewById(R.id.device_listv);
        assertNotNull(device(list, "Stairs", 1));
        row(list, device(list, "Stairs", 1)).findViewById(R.id.switch_iv).performClick();
        a.pause().stop().destroy();

        ListView list2 = (ListView) open("Stairs").get().findViewById(R.id.device_listv);
        assertTrue(waitFor(() -> device(list2, "Stairs", 1).isOpen));
        // Turning on channel 1 must leave channel 0 off.
        assertFalse(device(list2, "Stairs", 0).isOpen);
    }
}
