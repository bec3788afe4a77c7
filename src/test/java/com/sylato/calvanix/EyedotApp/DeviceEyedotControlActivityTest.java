/*
 * Robolectric tests for the screen that switches the devices of one category room by room. home()
 * builds a gateway with a second room and logs in as admin. It then waits until the main screen's
 * grid lists the light category. lights() opens the control screen for the first category key and
 * waits until both rooms appear as rows. The tests act through room() and tapOn(), then destroy
 * the screen and open a new one, so the state they read has been loaded again rather than kept in
 * the old adapter.
 */
package com.sylato.calvanix.EyedotApp;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.calvanix.DeviceManagementActivityTest;
import com.sylato.calvanix.Matchcode_EditDeviceActivityTest;
import com.sylato.calvanix.R;
import com.sylato.calvanix.TestHome;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.tutk.IOTC.device.StandInGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J11: devices controlled by category, one row per room. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEyedotControlActivityTest {

    /** Home with room Hall (switch Lamp) and room Kitchen (switch Spot), logged in. */
    static void home() {
        // A fresh gateway uid is stored with the "admin" user, so the tests that call home() act
        // as administrator.
        String uid = TestHome.newUid();
        TestHome.storeGateway(uid, "admin");
        StandInGateway g = TestHome.furnish(uid);
        // addRoom creates Kitchen, and its result is used as the room of the new sensor "Spot".
        g.addSensor("Spot", 11, g.addRoom("Kitchen"));
        MainEyedotAppActivity main = TestHome.startEyedot();
        // the user opens the lights from the main screen's grid once it shows them (the device lists are sorted by then)
        String light = main.getString(R.string.light_category);
        // waitFor polls until the grid's item texts contain the light category's label, so later
        // screens start from loaded device lists.
        assertTrue(waitFor(() -> MainEyedotAppActivityTest.items(main, R.id.newer_device_managment_gridview).contains(light)));
    }

    /** The light category screen with its rooms listed (left again with pause().stop().destroy()). */
    static ActivityController<DeviceEyedotControlActivity> lights() {
        DeviceManagementActivityTest.settled();
        // The first entry of the device_category array is the key passed as the "deviceKey" extra.
        // aUserWhoIsNotAdministratorCannotSwitchAll builds the screen the same way.
        String key = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.device_category)[0];
        ActivityController<DeviceEyedotControlActivity> c = Robolectric.buildActivity(DeviceEyedotControlActivity.class,
                new Intent().putExtra("deviceKey", key)).setup();
        // Callers rely on this wait: after lights() returns, room() finds both rooms instead of
        // returning null.
        assertTrue(waitFor(() -> room(c.get(), "Kitchen") != null && room(c.get(), TestHome.ROOM) != null));
        return c;
    }

    /**
     * Scans the list's items in order and returns the first whose mRoomName equals name, or null
     * if none does. name must not be null, and every item must be a RoomDeviceInfo or the cast
     * throws.
     */
    static RoomDeviceInfo room(DeviceEyedotControlActivity a, String name) {
        ListView list = (ListView) a.findViewById(R.id.device_control_listview);
        for (int i = 0; i < list.getCount(); i++)
            if (name.equals(((RoomDeviceInfo) list.getItemAtPosition(i)).mRoomName))
                return (RoomDeviceInfo) list.getItemAtPosition(i);
        return null;
    }

    /**
     * Finds the position holding the very same object that room() returns (an identity match),
     * builds a fresh row view for it and clicks its switch image. If no row matches, nothing is
     * clicked.
     */
    static void tapOn(DeviceEyedotControlActivity a, String name) {
        ListView list = (ListView) a.findViewById(R.id.device_control_listview);
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) == room(a, name))
                list.getAdapter().getView(i, null, list).findViewById(R.id.device_control_img).performClick();
    }

    @Test
    public void theLightsOfOneRoomTurnOnAndOnlyThatRoomShowsOn() {
        home();
        ActivityController<DeviceEyedotControlActivity> a = lights();
        // The room starts switched off, so the later true value can only come from the tap.
        assertFalse(room(a.get(), TestHome.ROOM).isOpen);
        tapOn(a.get(), TestHome.ROOM);
        // The controller is taken through pause, stop and destroy, so the next lights() call
        // builds a new screen and reads the state again.
        a.pause().stop().destroy();

        DeviceEyedotControlActivity again = lights().get();
        // The reopened list may fill in later, so the on state is polled. Kitchen must stay off.
        assertTrue(waitFor(() -> room(again, TestHome.ROOM).isOpen));
        assertFalse(room(again, "Kitchen").isOpen);
    }

    @Test
    public void allOnTurnsOnTheLightsOfEveryRoom() {
        home();
        ActivityController<DeviceEyedotControlActivity> a = lights();
        // The all-on control is clicked once, then the screen is closed and reopened to read every
        // room back.
        a.get().findViewById(R.id.all_open_rel).performClick();
        a.pause().stop().destroy();
        DeviceEyedotControlActivity again = lights().get();
        assertTrue(waitFor(() -> room(again, TestHome.ROOM).isOpen && room(again, "Kitchen").isOpen));
    }

    @Test
    public void aUserWhoIsNotAdministratorCannotSwitchAll() {
        // Logs in as a plain user instead of calling home(). Then the same screen is built
        // directly, without waiting for rows.
        Matchcode_EditDeviceActivityTest.loginAsUser();
        DeviceManagementActivityTest.settled();
        String key = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.device_category)[0];
        DeviceEyedotControlActivity a = Robolectric.buildActivity(DeviceEyedotControlActivity.class,
                new Intent().putExtra("deviceKey", key)).setup().get();
        a.findViewById(R.id.all_open_rel).performClick();
        // The toast is read right after the click, with no waiting, so the refusal must show at
        // once.
        assertEquals(a.getString(R.string.no_manager_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theScreenAtPhoneSizeShowsEachRoomWithItsButtonsAndTheirWords() {
        home();
        DeviceEyedotControlActivity a = lights().get();
        View decor = a.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at exactly 320 by 470 pixels, so the
        // views get real sizes to assert on.
        decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 320, 470);
        ListView list = (ListView) a.findViewById(R.id.device_control_listview);
        // Two rooms give exactly two child rows, and all of them must fit in the 470-pixel height.
        assertTrue("the list shows rows", list.getHeight() > 0 && list.getChildCount() == 2);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertTrue(row.getHeight() > 0);
            View on = row.findViewById(R.id.device_control_img);
            TextView word = (TextView) row.findViewById(R.id.device_control_tv);
            assertTrue("on button has a size", on.isShown() && on.getWidth() > 0 && on.getHeight() > 0);
            assertEquals(a.getString(R.string.newer_open), word.getText().toString());
            // The label must be visible and no taller than its on button.
            assertTrue("its word is drawn over it", word.isShown() && word.getWidth() > 0 && word.getHeight() <= on.getHeight());
        }
        assertTrue(a.findViewById(R.id.newer_back_tv).getHeight() > 0 && a.findViewById(R.id.all_open_rel).getHeight() > 0);
    }
}
