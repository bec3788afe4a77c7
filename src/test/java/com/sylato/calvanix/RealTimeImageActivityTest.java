/*
 * Robolectric tests for the classic room view, RealTimeImageActivity. open() waits for the device
 * setup to settle, builds the activity, selects the test room's tab and waits until the room's
 * switch is listed. The first test adds a second camera and checks which cameras and devices the
 * room shows. The second switches the switch on in this view, closes it, and confirms through the
 * device control screen that the switch is now on.
 */
package com.sylato.calvanix;

import static com.sylato.calvanix.DeviceControlActivityTest.device;
import static com.sylato.calvanix.DeviceControlActivityTest.row;
import static com.sylato.calvanix.DeviceControlActivityTest.tab;
import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.*;

import android.widget.GridView;
import android.widget.ListView;

import com.sylato.calvanix.bean.DeviceInfo;
import com.tutk.IOTC.device.StandInDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J12 (classic room view): a room's cameras and devices show, and a device switched there changes state. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeImageActivityTest {

    static ActivityController<RealTimeImageActivity> open() {
        // Device setup must have settled first, or the room's lists would be built before the
        // devices arrive.
        DeviceManagementActivityTest.settled();
        ActivityController<RealTimeImageActivity> c = Robolectric.buildActivity(RealTimeImageActivity.class).setup();
        tab(c.get(), TestHome.ROOM);
        ListView devices = (ListView) c.get().findViewById(R.id.device_listv);
        // device() returns null until the switch appears in the list, which is the point at which
        // the room is loaded.
        assertTrue(waitFor(() -> device(devices, TestHome.SWITCH, 0) != null));
        return c;
    }

    @Test
    public void theRoomShowsItsCamerasAndItsDevices() {
        String uid = TestHome.home();
        // A second camera named "Gate" is added to the gateway with ID uid plus "D" before the
        // home starts, so the room shows two cameras.
        StandInDevices.gateway(uid).addCamera(uid + "D", "Gate", "pw", 0);
        TestHome.startClassic();
        RealTimeImageActivity a = open().get();
        GridView cameras = (GridView) a.findViewById(R.id.camera_gv);
        assertTrue(waitFor(() -> cameras.getCount() == 2));
        // The test home's own camera comes first and the added one second.
        assertEquals(TestHome.CAMERA, ((DeviceInfo) cameras.getItemAtPosition(0)).nickName);
        assertEquals("Gate", ((DeviceInfo) cameras.getItemAtPosition(1)).nickName);
        // the switch is listed (open waits for it), the door sensor, which has nothing to switch, is not
        assertNull(device((ListView) a.findViewById(R.id.device_listv), TestHome.SENSOR, 0));
    }

    @Test
    public void aSwitchTurnedOnInTheRoomViewIsOn() {
        TestHome.home();
        TestHome.startClassic();
        ActivityController<RealTimeImageActivity> a = open();
        ListView devices = (ListView) a.get().findViewById(R.id.device_listv);
        // The click goes to the switch icon of the switch's row, not to the row itself.
        row(devices, device(devices, TestHome.SWITCH, 0)).findViewById(R.id.switch_iv).performClick();
        // The room view is fully destroyed before the device control screen is opened to read the
        // state.
        a.pause().stop().destroy();

        ListView list = (ListView) DeviceControlActivityTest.open(TestHome.SWITCH).get().findViewById(R.id.device_listv);
        // The on state arrives asynchronously, so isOpen is polled.
        assertTrue(waitFor(() -> device(list, TestHome.SWITCH, 0).isOpen));
    }
}
