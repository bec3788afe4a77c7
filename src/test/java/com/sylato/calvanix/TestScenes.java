package com.sylato.calvanix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.callback.DeviceStateIndexListener;
import com.calvanix.manager.DeviceStateDispatcher;
import com.tutk.IOTC.ChannelManagement;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Steps the scene/task screen tests share: device state read back from the gateway, response selector, swipe menu. */
public final class TestScenes {

    /** Status byte 0 of device index as the gateway reports it (getAllSensorStatusReturnByIndex). */
    public static int state(String uid, int index) {
        final int[] st = {-1};
        DeviceStateDispatcher.getInstance().setCallback(new DeviceStateIndexListener() {
            @Override
            public void onDeviceState(DeviceStateByIndex s, boolean end) {
                if (s != null && (s.bSensorIndex & 0xFF) == index)
                    st[0] = s.bSensorStatus[0];
            }
        });
        ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(uid);
        assertTrue(TestHome.waitFor(() -> st[0] >= 0));
        return st[0];
    }

    /** Opens the device selector with button (retried until its rooms are loaded) and picks device dev of room row room. */
    public static PopupWindow select(Activity a, int button, int room, int dev) {
        return select(a, () -> a.findViewById(button).performClick(), room, dev);
    }

    /** As select(a, button, …), the selector opened by open. */
    public static PopupWindow select(Activity a, Runnable open, int room, int dev) {
        PopupWindow pop = open(a, open, room);
        ListView rooms = (ListView) pop.getContentView().findViewById(R.id.rsp_device_lv);
        rooms.getAdapter().getView(room, null, rooms).findViewById(R.id.rsp_device_ll).performClick();
        ListView devs = (ListView) rooms.getAdapter().getView(room, null, rooms).findViewById(R.id.resp_device_lv);
        devs.getAdapter().getView(dev, null, devs).findViewById(R.id.rsp_device_ll).performClick();
        rooms.getAdapter().getView(room, null, rooms); // redraw: the room takes the device's selection
        return pop;
    }

    /** Opens the device selector with button, retried until it lists more than rooms rooms; picks nothing. */
    public static PopupWindow open(Activity a, int button, int rooms) {
        return open(a, () -> a.findViewById(button).performClick(), rooms);
    }

    /** As open(a, button, rooms), the selector opened by open. */
    public static PopupWindow open(Activity a, Runnable open, int rooms) {
        final PopupWindow[] pop = {null};
        assertTrue("selector of " + a + ": " + ShadowToast.getTextOfLatestToast(), TestHome.waitFor(() -> {
            open.run();
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            pop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return pop[0] != null && pop[0].isShowing()
                    && ((ListView) pop[0].getContentView().findViewById(R.id.rsp_device_lv)).getAdapter().getCount() > rooms;
        }));
        return pop[0];
    }

    /** Clicks button index of the swipe menu of row pos of a SlidingMenuListView. */
    public static void menu(ListView lv, int pos, int index) {
        ViewGroup row = (ViewGroup) lv.getAdapter().getView(pos, null, lv);
        ((ViewGroup) row.getChildAt(1)).getChildAt(index).performClick();
    }
}
