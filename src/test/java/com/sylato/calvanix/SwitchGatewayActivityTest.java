/*
 * Covers the list of stored gateways: switching, renaming and deleting on SwitchGatewayActivity
 * opened from the classic home, the same list on a large landscape screen, and the Eyedot home's
 * gateway grid. Each TestHome.home() call stores and logs in to a new gateway, so after two calls
 * the newer one is current. The helpers build rows through the adapter's getView and tap buttons
 * in the swipe menu. storedName reads the nickname straight from the "device" table, so the tests
 * check the database as well as the screen.
 */
package com.sylato.calvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinix.DataCenterManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.db.DatabaseManager;
import com.tutk.IOTC.device.StandInDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** J05: switch, rename, delete stored gateways (SwitchGatewayActivity, Eyedot gateway grid), reconnect. */
@RunWith(RobolectricTestRunner.class)
public class SwitchGatewayActivityTest {

    /** Classic home logged in to the newer of two stored gateways, then its switch-gateway screen. */
    private static SwitchGatewayActivity openSwitchScreen() {
        // The classic home's switch button has to start SwitchGatewayActivity before
        // TestHome.start opens that screen.
        MainActivity main = TestHome.startClassic();
        main.findViewById(R.id.switch_gateway_ll).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SwitchGatewayActivity.class.getName(), next.getComponent().getClassName());
        SwitchGatewayActivity s = TestHome.start(SwitchGatewayActivity.class);
        // Every caller has stored exactly two gateways.
        assertEquals(2, list(s).getAdapter().getCount());
        return s;
    }

    private static ListView list(SwitchGatewayActivity s) {
        return (ListView) s.findViewById(R.id.gateway_lv);
    }

    /** The row the list shows at position (the list's own adapter, swipe menu included). */
    private static View row(AbsListView list, int position) {
        // A new row is built on each call, and clicks on it reach the listeners the adapter set.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the swipe-menu button (0 rename, 1 details, 2 delete) of row position. */
    private static void menu(SwitchGatewayActivity s, int position, int index) {
        ((ViewGroup) ((ViewGroup) row(list(s), position)).getChildAt(1)).getChildAt(index).performClick();
    }

    private static String rowName(SwitchGatewayActivity s, int position) {
        return ((TextView) row(list(s), position).findViewById(R.id.gateway_name_tv)).getText().toString();
    }

    /**
     * Checks that the latest dialog is showing, taps its OK button, and returns the dialog so a
     * test can compare it with later dialogs.
     */
    private static Dialog confirm(int okId) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(okId).performClick();
        return d;
    }

    private static String storedName(String uid) {
        Cursor c = new DatabaseManager(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query("device", new String[]{"dev_nickname"}, "dev_uid=?", new String[]{uid}, null, null, null);
        // null means no row remains for that uid, so the gateway was deleted.
        String name = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return name;
    }

    @Test
    public void switchingToTheOtherGatewayLogsInToIt() {
        String older = TestHome.home(), newer = TestHome.home();
        SwitchGatewayActivity s = openSwitchScreen();
        assertEquals(newer, DataCenterManager.currentGatewayInfo.UID);
        // Row 0 is the current gateway, which shows the name "Home " followed by its uid.
        assertEquals("Home " + newer, rowName(s, 0));
        list(s).performItemClick(row(list(s), 1), 1, 1);
        confirm(R.id.name_change_ok);
        assertTrue(TestHome.waitFor(() -> s.isFinishing() && older.equals(DataCenterManager.currentGatewayInfo.UID) && TestHome.loggedIn()));
        // After a switch the screen finishes with result code 3.
        assertEquals(3, shadowOf(s).getResultCode());
    }

    @Test
    public void renameRefusesALongNameAndStoresAValidOne() {
        TestHome.home();
        String current = TestHome.home();
        SwitchGatewayActivity s = openSwitchScreen();
        menu(s, 0, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.gateway_name_et)).setText("A name of thirty-two bytes long!");
        d.findViewById(R.id.name_change_ok).performClick();
        assertEquals(s.getString(R.string.tips_camera_name_length), ShadowToast.getTextOfLatestToast());
        // The refused name leaves the stored name unchanged.
        assertEquals("Home " + current, storedName(current));
        ((EditText) d.findViewById(R.id.gateway_name_et)).setText("Attic");
        d.findViewById(R.id.name_change_ok).performClick();
        assertFalse(d.isShowing());
        assertEquals("Attic", storedName(current));
        assertEquals("Attic", DataCenterManager.currentGatewayInfo.nickName);
        assertTrue(TestHome.waitFor(() -> "Attic".equals(rowName(s, 0))));
    }

    @Test
    public void deletingTheCurrentGatewaySwitchesToTheNextAndDeletingTheLastCloses() {
        String older = TestHome.home(), newer = TestHome.home();
        SwitchGatewayActivity s = openSwitchScreen();
        // Menu index 2 on row 0 deletes the current gateway.
        menu(s, 0, 2);
        confirm(R.id.comfirm_del_device_comfirm);
        assertEquals(s.getString(R.string.switch_gateway_suc_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(null, storedName(newer));
        assertTrue(TestHome.waitFor(() -> s.isFinishing() && older.equals(DataCenterManager.currentGatewayInfo.UID) && TestHome.loggedIn()));

        // The screen is opened again with only the older gateway left.
        SwitchGatewayActivity last = TestHome.start(SwitchGatewayActivity.class);
        assertEquals(1, list(last).getAdapter().getCount());
        menu(last, 0, 2);
        confirm(R.id.comfirm_del_device_comfirm);
        assertEquals(null, storedName(older));
        assertTrue(last.isFinishing());
        // Deleting the last gateway finishes the screen with result code 5 and sets the isGo
        // preference.
        assertEquals(5, shadowOf(last).getResultCode());
        assertTrue(PreferenceUtil.getInstance().getBoolean("isGo", false));
    }

    /** A tablet with a gravity sensor opens the screen in landscape already: no rotation follows, the stored gateways are listed all the same. */
    @Test
    @Config(qualifiers = "large-land")
    public void onATabletInLandscapeTheStoredGatewaysAreListed() {
        TestHome.home();
        TestHome.home();
        // The flag is static, so finally resets it to keep other tests from seeing it.
        MainActivity.IS_HAVE_GRAVITY_SENSOR = true; // as the classic home finds it on such a tablet
        try {
            SwitchGatewayActivity s = TestHome.start(SwitchGatewayActivity.class);
            // The wait also covers the list and its adapter not existing yet.
            assertTrue(TestHome.waitFor(() -> list(s) != null && list(s).getAdapter() != null && list(s).getAdapter().getCount() == 2));
        } finally {
            MainActivity.IS_HAVE_GRAVITY_SENSOR = false;
        }
    }

    @Test
    public void eyedotGatewayGridSwitchesToTheOtherGatewayAndShowsItsDevices() {
        // The other gateway is stored but not logged in to, and it carries one sensor that the
        // grid should list under the light category after the switch.
        String other = TestHome.newUid();
        TestHome.storeGateway(other, "admin");
        StandInDevices.gateway(other).addSensor("Porch light", 11, 0);
        // This call stores and logs in to a second gateway, which becomes the current one.
        TestHome.home();
        MainEyedotAppActivity a = TestHome.startEyedot();
        GridView grid = (GridView) a.findViewById(R.id.newer_gateway_gridview);
        assertEquals(3, grid.getAdapter().getCount()); // two gateways and the add cell
        // Cell 1 is the other gateway.
        row(grid, 1).performClick();
        confirm(R.id.name_change_ok);
        // The adapter is read once, before the switch, so the wait depends on this same instance
        // refilling.
        ListAdapter devices = ((GridView) a.findViewById(R.id.newer_device_managment_gridview)).getAdapter();
        assertTrue(TestHome.waitFor(() -> other.equals(DataCenterManager.currentGatewayInfo.UID) && TestHome.loggedIn()
                && devices.getCount() == 2)); // lights and the add cell
        assertEquals(a.getString(R.string.light_category), devices.getItem(0));
        assertEquals("Porch light", DataCenterManager.getInstance().getCategoryMap().get(a.getString(R.string.light_category)).get(0).deviceName);
    }

    @Test
    public void eyedotGatewayGridTapOnTheOfflineGatewayReconnects() {
        String uid = TestHome.newUid();
        // A wrong stored password makes login fail and leads to the password dialog awaited below.
        TestHome.storeGateway(uid, "wrong");
        TestHome.furnish(uid);
        TestHome.suffix("25");
        MainEyedotAppActivity a = TestHome.start(MainEyedotAppActivity.class);
        assertTrue(TestHome.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // Cancelling gives no new password, so the gateway stays offline.
        Dialog pwd = confirm(R.id.name_change_cancel); // no new password: the gateway stays offline
        assertTrue(TestHome.waitFor(() -> DataCenterManager.currentGatewayInfo.offline));
        row((GridView) a.findViewById(R.id.newer_gateway_gridview), 0).performClick();
        // The tap has to show a new dialog, not the cancelled password dialog.
        assertTrue(TestHome.waitFor(() -> ShadowDialog.getLatestDialog() != pwd && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(8, DataCenterManager.currentGatewayInfo.connectionStatus);
    }
}
