/*
 * Tests RealTimeImageNewerActivity, the room view with a camera Monitor, room tabs, option tabs
 * and a device list. Helpers read that view: row finds a device's row view by name, rooms reads
 * the tab labels, and tabWith clicks option tabs until a device shows. hallFrom opens the view
 * from the light category screen of DeviceEyedotControlActivity. The tests cover the rooms a
 * non-admin user sees, opening from the home screen, a lamp switched and reported back by the
 * gateway, the landscape layout, and a row view reused across device kinds. When the view is
 * opened from the home screen, TestCamera.cover runs on the home before the room view is built.
 */
package com.sylato.calvanix.EyedotApp;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.*;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinix.DataCenterManager;

import com.sylato.calvanix.R;
import com.sylato.calvanix.TestCamera;
import com.sylato.calvanix.TestHome;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.db.DatabaseManager;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.device.StandInGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The Eyedot room view: the room's cameras and devices; a device switched there changes state on the gateway; J33 a user's rooms. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeImageNewerActivityTest {

    /**
     * Matches by position and returns a view freshly bound by the adapter with a null convertView,
     * not the child on screen. Returns null when no row has that name.
     */
    static View row(RealTimeImageNewerActivity a, String name) {
        ListView list = (ListView) a.findViewById(R.id.device_listv);
        for (int i = 0; i < list.getCount(); i++)
            if (name.equals(((RoomDeviceInfo) list.getItemAtPosition(i)).deviceName))
                return list.getAdapter().getView(i, null, list);
        return null;
    }

    /** The room tabs along the top. */
    static List<String> rooms(RealTimeImageNewerActivity a) {
        // Each tab is a ViewGroup whose first child is the TextView with the room name, and the
        // names come back in tab order.
        LinearLayout tabs = (LinearLayout) a.findViewById(R.id.menu_content_ll);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++)
            names.add(((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0)).getText().toString());
        return names;
    }

    @Test
    public void aUserSeesJustTheRoomsAuthorizedForHim() {
        String uid = TestHome.newUid();
        StandInGateway g = TestHome.furnish(uid);
        int kitchen = g.addRoom("Kitchen");
        // The user is created without admin rights and authorized for the Kitchen room only.
        g.authorize(g.addUser("Bob", "kb", false), kitchen);
        // The local device row carries that user's name and password, so the app logs in as this
        // user. Its int argument is the current epoch second plus 100000, a point about 27.8 hours
        // ahead.
        new DatabaseManager(RuntimeEnvironment.getApplication()).addDevice("Home", uid, "", "", "Bob", "kb", 3,
                (int) (System.currentTimeMillis() / 1000) + 100000, 0, 0, 0);
        TestHome.suffix("25");
        MainEyedotAppActivity home = TestHome.start(MainEyedotAppActivity.class);
        // Besides the uid match, the condition needs connectionStatus 2 and a camera list size of
        // at least zero before the admin flag is read.
        assertTrue(waitFor(() -> DataCenterManager.currentGatewayInfo != null && uid.equals(DataCenterManager.currentGatewayInfo.UID)
                && DataCenterManager.currentGatewayInfo.connectionStatus == 2 && DataCenterManager.getInstance().CameraListDataSize >= 0));
        assertFalse(DataCenterManager.currentGatewayInfo.isAdmin);
        TestCamera.cover(home);
        // Built directly rather than opened from the home, after TestCamera.cover has run on the
        // home activity.
        RealTimeImageNewerActivity a = Robolectric.buildActivity(RealTimeImageNewerActivity.class).setup().get();
        waitFor(() -> rooms(a).equals(Collections.singletonList("Kitchen")));
        assertEquals(Collections.singletonList("Kitchen"), rooms(a));   // names the tabs shown when it fails
    }

    @Test
    public void opensFromTheHomeScreen() {
        TestHome.home();
        MainEyedotAppActivity home = TestHome.startEyedot();
        // the home asks the camera it logged in to for its features; the camera list keeps them
        assertTrue(waitFor(() -> DataCenterManager.getInstance().getAllCameraListbyHander().get(0).getFgSupportP2P_2() == 1));
        TestCamera.cover(home);
        RealTimeImageNewerActivity a = Robolectric.buildActivity(RealTimeImageNewerActivity.class).setup().get();
        // The camera grid gets an adapter only once the view has its data, so its presence is
        // awaited first.
        assertTrue(waitFor(() -> ((android.widget.GridView) a.findViewById(R.id.camera_gv)).getAdapter() != null));
        assertFalse(a.isFinishing());
        assertTrue(waitFor(() -> ((Monitor) a.findViewById(R.id.monitorLayout)).getmUid() != null));
        // With the P2P feature flag already read as 1, the bottom message must not be the
        // p2pversionold text.
        assertNotEquals(a.getString(R.string.p2pversionold), ((TextView) a.findViewById(R.id.bottom_message_tv)).getText().toString());
        // the first room opens with its panel chosen: the options bar holds the camera tab, selected
        LinearLayout options = (LinearLayout) a.findViewById(R.id.menu_content_top_option_ll);
        assertTrue(waitFor(() -> options.getChildCount() > 0 && options.getChildAt(0).isSelected()));
    }

    /** The room view of the Hall, opened from its row on the light category screen (which is then left). */
    static RealTimeImageNewerActivity hallFrom(ActivityController<DeviceEyedotControlActivity> lights) {
        // Finds the Hall's room object by identity and calls the activity's own
        // OnItemClickListener at that position with a null view. TestCamera.next then builds the
        // room view that click started. The lights screen is destroyed, so only the room view
        // stays live.
        ListView rooms = (ListView) lights.get().findViewById(R.id.device_control_listview);
        for (int i = 0; i < rooms.getCount(); i++)
            if (rooms.getItemAtPosition(i) == DeviceEyedotControlActivityTest.room(lights.get(), TestHome.ROOM))
                ((AdapterView.OnItemClickListener) lights.get()).onItemClick(rooms, null, i, i);
        RealTimeImageNewerActivity a = TestCamera.next(lights.get(), RealTimeImageNewerActivity.class);
        lights.pause().stop().destroy();
        return a;
    }

    @Test
    public void roomShowsItsCameraAndDevicesAndSwitchesOne() {
        // DeviceEyedotControlActivityTest.home prepares the home that the lights screen shows, and
        // the Hall is opened from it.
        DeviceEyedotControlActivityTest.home();
        RealTimeImageNewerActivity a = hallFrom(DeviceEyedotControlActivityTest.lights());

        // a room with one camera plays it at once (the camera grid is for rooms with several)
        assertTrue("the room's camera and devices", waitFor(() -> (MainEyedotAppActivity.currentGatewayInfo.UID + "C").equals(((Monitor) a.findViewById(R.id.monitorLayout)).getmUid())
                && row(a, TestHome.SWITCH) != null && row(a, "Spot") == null));
        // Taps the on area of the lamp's row. The result is read from a fresh lights screen, whose
        // Hall entry reads isOpen only after the gateway's report.
        row(a, TestHome.SWITCH).findViewById(R.id.switch_open_flayout).performClick();
        assertTrue("the gateway reports the lamp on", waitFor(() -> DeviceEyedotControlActivityTest.room(DeviceEyedotControlActivityTest.lights().get(), TestHome.ROOM).isOpen));
    }

    @Test
    public void turnedSidewaysTheLiveViewHidesItsControlsAndSavesNoPhoto() {
        DeviceEyedotControlActivityTest.home();
        RealTimeImageNewerActivity a = hallFrom(DeviceEyedotControlActivityTest.lights());
        assertTrue(waitFor(() -> ((Monitor) a.findViewById(R.id.monitorLayout)).getmUid() != null));
        RuntimeEnvironment.setQualifiers("+land");   // the phone turned; the screen takes the change itself
        // Toasts are cleared first, so only a toast caused by the rotation could match save_photo.
        ShadowToast.reset();
        // The configuration is copied from the resources after the landscape qualifier is set, so
        // it describes the turned screen.
        a.onConfigurationChanged(new Configuration(a.getResources().getConfiguration()));
        // Seven seconds of main-looper time let delayed work after the rotation run, so a delayed
        // photo save would already have shown its toast.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertNotEquals("no photo was taken", a.getString(R.string.save_photo), ShadowToast.getTextOfLatestToast());
        assertEquals("the controls hidden", View.GONE, a.findViewById(R.id.control_bottom_new).getVisibility());
    }

    @Test
    public void aLightTurnedOffByCategoryReadsOffInItsRoomOnceTheGatewayAnswers() {
        DeviceEyedotControlActivityTest.home();
        ActivityController<DeviceEyedotControlActivity> on = DeviceEyedotControlActivityTest.lights();
        // Turns the Hall's lights on from a first lights screen, which is then destroyed. A second
        // screen must report isOpen before the off tap.
        DeviceEyedotControlActivityTest.tapOn(on.get(), TestHome.ROOM);
        on.pause().stop().destroy();
        ActivityController<DeviceEyedotControlActivity> lights = DeviceEyedotControlActivityTest.lights();
        assertTrue(waitFor(() -> DeviceEyedotControlActivityTest.room(lights.get(), TestHome.ROOM).isOpen));
        ListView rooms = (ListView) lights.get().findViewById(R.id.device_control_listview);
        for (int i = 0; i < rooms.getCount(); i++)
            if (rooms.getItemAtPosition(i) == DeviceEyedotControlActivityTest.room(lights.get(), TestHome.ROOM))
                rooms.getAdapter().getView(i, null, rooms).findViewById(R.id.device_curtain_control_img).performClick();
        RealTimeImageNewerActivity a = hallFrom(lights);

        // the row the list shows (not one drawn afresh) takes the state the gateway answers
        ListView list = (ListView) a.findViewById(R.id.device_listv);
        // Walks only the children on screen, mapping child i to position getFirstVisiblePosition()
        // + i. Reports whether the lamp's close area is selected, and false while the lamp row is
        // not on screen.
        assertTrue("the lamp's shown row reads Off", waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++)
                if (TestHome.SWITCH.equals(((RoomDeviceInfo) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).deviceName))
                    return list.getChildAt(i).findViewById(R.id.switch_close_flayout).isSelected();
            return false;
        }));
    }

    /** Taps the room's options along the top until the device list shows name; its row. */
    static View tabWith(RealTimeImageNewerActivity a, String name) {
        // Clicking stops as soon as row finds the name, so the option left selected is the first
        // one whose list contains the device. Returns null if no option shows it.
        LinearLayout options = (LinearLayout) a.findViewById(R.id.menu_content_top_option_ll);
        assertTrue(waitFor(() -> options.getChildCount() > 0));
        for (int i = 0; i < options.getChildCount() && row(a, name) == null; i++)
            options.getChildAt(i).performClick();
        return row(a, name);
    }

    @Test
    public void aPlugTurnedOnInARowThatShowedADoorSwitchShowsItsOnAndOffButtons() {
        String uid = TestHome.newUid();
        TestHome.storeGateway(uid, "admin");
        StandInGateway g = TestHome.furnish(uid);
        // Spot goes into a new Kitchen room, which keeps it out of the Hall's list. Gate and
        // Heater are added with room 0.
        g.addSensor("Spot", 11, g.addRoom("Kitchen"));
        g.addSensor("Gate", 26, 0);
        g.addSensor("Heater", 10, 0);
        MainEyedotAppActivity main = TestHome.startEyedot();
        // Waits for the light category, so the lights screen has its rooms before the Hall is
        // opened from it.
        assertTrue(waitFor(() -> MainEyedotAppActivityTest.items(main, R.id.newer_device_managment_gridview).contains(main.getString(R.string.light_category))));
        RealTimeImageNewerActivity a = hallFrom(DeviceEyedotControlActivityTest.lights());
        // The Gate row's view is kept as v to be reused below, and for Gate it shows the switch
        // icon.
        View v = tabWith(a, "Gate");
        assertEquals(View.VISIBLE, v.findViewById(R.id.switch_iv).getVisibility());
        tabWith(a, "Heater").findViewById(R.id.switch_open_flayout).performClick(); // the plug on
        ListView list = (ListView) a.findViewById(R.id.device_listv);
        // Rebinds v, the view that last showed Gate, to position 0 of the list now shown. The row
        // must drop the switch icon and show the text switch instead, so a reused view must not
        // keep the previous device's layout.
        list.getAdapter().getView(0, v, list); // the door switch's row shows the plug
        assertEquals(View.GONE, v.findViewById(R.id.switch_iv).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.switch_txt).getVisibility());
    }
}
