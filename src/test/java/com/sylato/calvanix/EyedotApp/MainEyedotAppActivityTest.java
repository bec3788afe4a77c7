/*
 * Covers login and the home screen of MainEyedotAppActivity. A gateway stored by TestHome logs in,
 * syncs, and fills the category and gateway grids and the weather header. The cameras' features
 * arrive later and add the music category on the next resume. A wrong stored password leads to a
 * password dialog, and the new value both logs in and is written to the device table. items turns
 * a GridView's adapter into a list so the grids can be compared, and all data that background
 * replies fill is awaited through TestHome.waitFor.
 */
package com.sylato.calvanix.EyedotApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Instrumentation;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bravinix.DataCenterManager;
import com.sylato.calvanix.R;
import com.sylato.calvanix.TestHome;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J01 on the Eyedot brand: stored gateway → login → sync → category grid (music, J30); wrong stored password. */
@RunWith(RobolectricTestRunner.class)
public class MainEyedotAppActivityTest {

    static List<Object> items(MainEyedotAppActivity a, int grid) {
        // Copies every adapter entry in order. Depending on the grid, the entries are category
        // strings or DeviceInfo objects.
        ListAdapter adapter = ((GridView) a.findViewById(grid)).getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            items.add(adapter.getItem(i));
        return items;
    }

    @Test
    public void storedGatewayLogsInAndShowsItsDevicesByCategory() {
        String uid = TestHome.home();
        MainEyedotAppActivity a = TestHome.startEyedot();
        assertEquals(uid, DataCenterManager.currentGatewayInfo.UID);
        // Four category cells once the sync is done, three of which are checked by name below.
        assertTrue(TestHome.waitFor(() -> items(a, R.id.newer_device_managment_gridview).size() == 4));
        List<Object> grid = items(a, R.id.newer_device_managment_gridview);
        assertTrue(grid.toString(), grid.contains(a.getString(R.string.light_category)));
        assertTrue(grid.contains(a.getString(R.string.camera_category)));
        assertTrue(grid.contains(a.getString(R.string.alarmsensor_category)));
        synchronized (DataCenterManager.getInstance()) {   // the receive thread may still be sorting the same lists
            assertEquals(TestHome.SWITCH, DataCenterManager.getInstance().getCategoryMap().get(a.getString(R.string.light_category)).get(0).deviceName);
            assertEquals(TestHome.SENSOR, DataCenterManager.getInstance().getCategoryMap().get(a.getString(R.string.alarmsensor_category)).get(0).deviceName);
        }
        // The camera is found by its nickName in the handler-side camera list, not in the category
        // map.
        assertEquals(TestHome.CAMERA, DataCenterManager.getInstance().getAllCameraListbyHander().get(0).nickName);
        List<Object> gateways = items(a, R.id.newer_gateway_gridview);
        assertEquals(2, gateways.size()); // the gateway and the add cell
        assertEquals(uid, ((DeviceInfo) gateways.get(0)).UID);
        // the header's weather: of the city the IP look-up gives for this machine
        TextView weather = (TextView) a.findViewById(R.id.newer_info_tv);
        // The header must match this exact text: city, three spaces, the temperature label, the
        // range, then the condition, with spacing included.
        String expected = "Shenzhen   " + a.getString(R.string.tx_message_tempture) + ":24℃  ~ 30℃     Partly Cloudy";
        // Passing the shown text as the message means a mismatch prints what the header holds.
        assertTrue(weather.getText().toString(), TestHome.waitFor(() -> expected.equals(weather.getText().toString())));
    }

    @Test
    @Config(qualifiers = "zh-rCN")   // the music lists are Chinese only
    public void musicShowsOnceTheCamerasHaveToldTheirFeatures() {
        TestHome.home();
        MainEyedotAppActivity a = TestHome.startEyedot();
        // the camera's advance info (asked for once it is online) tells that it plays music
        assertTrue(TestHome.waitFor(() -> MainEyedotAppActivity.allcameraList.size() == 1
                && MainEyedotAppActivity.allcameraList.get(0).getFgSupportMusicXMLY() == 1));
        // A plain Instrumentation calls onPause and onResume directly. The music cell is awaited
        // only after this resume, which follows the camera's feature reply.
        Instrumentation back = new Instrumentation();   // the user comes back to the home screen
        back.callActivityOnPause(a);
        back.callActivityOnResume(a);
        assertTrue(TestHome.waitFor(() -> items(a, R.id.newer_device_managment_gridview).contains(a.getString(R.string.music_category))));
        assertEquals(1, DataCenterManager.currentGatewayInfo.getFgSupportMusicXMLY());   // the gateway's own music too
    }

    @Test
    public void connectingIsNotReportedAsAFailedLogin() {
        TestHome.home();
        MainEyedotAppActivity a = TestHome.startEyedot();
        // the gateway reports "connecting" (status 0) before the login succeeds
        assertFalse(ShadowToast.showedToast(a.getString(R.string.login_failed)));
    }

    @Test
    public void wrongStoredPasswordAsksForItAndTheNewOneLogsIn() {
        // The gateway is assembled here instead of through TestHome.home, so the stored password
        // can differ from the one the gateway accepts later.
        String uid = TestHome.newUid();
        TestHome.storeGateway(uid, "wrong");
        TestHome.furnish(uid);
        TestHome.suffix("25");
        TestHome.start(MainEyedotAppActivity.class);
        assertTrue(TestHome.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // The dialog alone is not enough. The status must read exactly 8 and loggedIn must be
        // false, which separates a refused login from a prompt shown after success.
        assertEquals(8, DataCenterManager.currentGatewayInfo.connectionStatus);
        assertFalse(TestHome.loggedIn());
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.camera_connect_pwd_et)).setText("admin");
        // Confirming with admin retries the login with the new password.
        d.findViewById(R.id.name_change_ok).performClick();
        assertTrue(TestHome.waitFor(TestHome::loggedIn));
        // The new password must also persist: the local device row for this uid holds it in
        // view_pwd.
        Cursor c = new DatabaseManager(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query("device", new String[]{"view_pwd"}, "dev_uid=?", new String[]{uid}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("admin", c.getString(0));
        c.close();
    }
}
