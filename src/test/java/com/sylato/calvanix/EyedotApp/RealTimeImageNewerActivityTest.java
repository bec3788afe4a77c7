package com.sylato.calvanix.EyedotApp;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylato.calvanix.R;
import com.sylato.calvanix.TestCamera;
import com.sylato.calvanix.TestHome;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.tutk.IOTC.Monitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Eyedot room view: the room's cameras and devices; a device switched there changes state on the gateway. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeImageNewerActivityTest {

    static View row(RealTimeImageNewerActivity a, String name) {
        ListView list = (ListView) a.findViewById(R.id.device_listv);
        for (int i = 0; i < list.getCount(); i++)
            if (name.equals(((RoomDeviceInfo) list.getItemAtPosition(i)).deviceName))
                return list.getAdapter().getView(i, null, list);
        return null;
    }

    @Test
    public void opensFromTheHomeScreen() {
        TestHome.home();
        TestCamera.cover(TestHome.startEyedot());
        RealTimeImageNewerActivity a = Robolectric.buildActivity(RealTimeImageNewerActivity.class).setup().get();
        assertTrue(waitFor(() -> ((android.widget.GridView) a.findViewById(R.id.camera_gv)).getAdapter() != null));
        assertFalse(a.isFinishing());
    }

    @Test
    public void roomShowsItsCameraAndDevicesAndSwitchesOne() {
        DeviceEyedotControlActivityTest.home();
        ActivityController<DeviceEyedotControlActivity> lights = DeviceEyedotControlActivityTest.lights();
        ListView rooms = (ListView) lights.get().findViewById(R.id.device_control_listview);
        for (int i = 0; i < rooms.getCount(); i++)
            if (rooms.getItemAtPosition(i) == DeviceEyedotControlActivityTest.room(lights.get(), TestHome.ROOM))
                ((AdapterView.OnItemClickListener) lights.get()).onItemClick(rooms, null, i, i);
        RealTimeImageNewerActivity a = TestCamera.next(lights.get(), RealTimeImageNewerActivity.class);
        lights.pause().stop().destroy();

        // a room with one camera plays it at once (the camera grid is for rooms with several)
        assertTrue("the room's camera and devices", waitFor(() -> (MainEyedotAppActivity.currentGatewayInfo.UID + "C").equals(((Monitor) a.findViewById(R.id.monitorLayout)).getmUid())
                && row(a, TestHome.SWITCH) != null && row(a, "Spot") == null));
        row(a, TestHome.SWITCH).findViewById(R.id.switch_open_flayout).performClick();
        assertTrue("the gateway reports the lamp on", waitFor(() -> DeviceEyedotControlActivityTest.room(DeviceEyedotControlActivityTest.lights().get(), TestHome.ROOM).isOpen));
    }
}
