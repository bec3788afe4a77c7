/*
 * Drives the device management screens against a gateway made by StandInDevices. list() waits
 * until the data center holds rooms, sensors and cameras, then opens DeviceManagementActivity and
 * waits for the switch row. edit() taps a named row, builds the detail activity from the Intent it
 * started, and stores that Intent in request[0]. A test can then return the detail screen's result
 * to the list with receiveResult, or reopen the same screen. Each test calls TestHome.home() and
 * startEyedot() before list(). The list changes only after the result (11 for a save, 10 for a
 * delete) is passed back to it.
 */
package com.sylato.calvanix;

import static com.sylato.calvanix.Matchcode_EditDeviceActivityTest.pick;
import static com.sylato.calvanix.Matchcode_EditDeviceActivityTest.row;
import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinix.DataCenterManager;
import com.tutk.IOTC.device.StandInDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J09: device management - list, rename, move to a room, defence attribute, delete. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementActivityTest {

    /**
     * Waits until the data center holds the gateway's lists, as it does when a user opens a screen some time after
     * the main screen synced (the in-process stand-in can answer a screen's first request before its onResume
     * registers the handler that is told of the answer).
     */
    public static void settled() {
        // The poll ends only when all three lists are non-null. Asserting its result makes a
        // timeout fail here rather than later, as an obscure row lookup.
        DataCenterManager d = DataCenterManager.getInstance();
        assertTrue(waitFor(() -> d.getAllRoom() != null && d.getAllSensorDevices() != null && d.getAllCameraList() != null));
    }

    /** The management list, loaded. */
    static DeviceManagementActivity list() {
        settled();
        // setup() takes the activity through create, start and resume, so the screen's own load
        // has begun by the time it returns.
        DeviceManagementActivity list = Robolectric.buildActivity(DeviceManagementActivity.class).setup().get();
        // The switch row showing means the adapter has been filled, so the caller can then look up
        // any device of the home.
        assertTrue(waitFor(() -> row(list, TestHome.SWITCH) != null));
        return list;
    }

    /** Taps the row named name and opens the detail screen it asks for. */
    static Edit_DeviceDetail_Activity edit(DeviceManagementActivity list, String name, Intent[] request) {
        // Rows are matched by identity with what row() returns, so row() must hand back the very
        // object the adapter holds. If nothing matches, nothing is clicked and request[0] gets
        // null from getNextStartedActivity.
        ListView lv = (ListView) list.findViewById(R.id.devicelist);
        for (int i = 0; i < lv.getCount(); i++)
            if (lv.getItemAtPosition(i) == row(list, name))
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        // Keeping the Intent lets the caller pass the detail screen's result back against the
        // request that started it, and build the same detail screen again later.
        request[0] = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(Edit_DeviceDetail_Activity.class, request[0]).setup().get();
    }

    /**
     * The confirm button is looked up in the newest dialog, so no other dialog may open between
     * the delete tap and this lookup.
     */
    static void delete(Edit_DeviceDetail_Activity e) {
        e.findViewById(R.id.del_device_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_del_device_comfirm).performClick();
    }

    @Test
    public void aDeviceIsRenamedAndMovedToAnotherRoom() {
        String uid = TestHome.home();
        // addRoom returns the new room's index, which the renamed row's getbDefenceIndex must
        // later equal. The room is added before the app starts, so it is among the rooms the app
        // loads.
        int kitchen = StandInDevices.gateway(uid).addRoom("Kitchen");
        TestHome.startEyedot();
        DeviceManagementActivity list = list();
        Intent[] req = new Intent[1];
        Edit_DeviceDetail_Activity e = edit(list, TestHome.SWITCH, req);
        ((EditText) e.findViewById(R.id.scenario_name_et)).setText("Reading lamp");
        // Opens the room picker. pick chooses Kitchen in e.room_listv, and the label check
        // confirms the choice reached the screen before the save.
        e.findViewById(R.id.device_address_rl).performClick();
        pick(e.room_listv, "Kitchen");
        assertEquals("Kitchen", ((TextView) e.findViewById(R.id.select_room_tv)).getText().toString());
        e.findViewById(R.id.newer_next_step_tv).performClick();
        assertTrue(waitFor(e::isFinishing));
        // 11 is the code the detail screen finishes with after a successful save.
        assertEquals(11, shadowOf(e).getResultCode());

        // The list refreshes only when it receives this result. Without it, the old row would stay
        // on screen.
        shadowOf(list).receiveResult(req[0], 11, shadowOf(e).getResultIntent());
        assertTrue(waitFor(() -> row(list, "Reading lamp") != null));
        // The old name being gone proves that the row was renamed, not that a second row was
        // added.
        assertNull(row(list, TestHome.SWITCH));
        assertEquals(kitchen, row(list, "Reading lamp").getbDefenceIndex());
    }

    @Test
    public void anEmptyNameIsNotSent() {
        TestHome.home();
        TestHome.startEyedot();
        Edit_DeviceDetail_Activity e = edit(list(), TestHome.SWITCH, new Intent[1]);
        ((EditText) e.findViewById(R.id.scenario_name_et)).setText(" ");
        e.findViewById(R.id.newer_next_step_tv).performClick();
        assertEquals(e.getString(R.string.configuration_information), ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
    }

    @Test
    public void theDefenceTypeChosenIsKeptByTheGateway() {
        TestHome.home();
        TestHome.startEyedot();
        DeviceManagementActivity list = list();
        Intent[] req = new Intent[1];
        Edit_DeviceDetail_Activity e = edit(list, TestHome.SENSOR, req);
        e.findViewById(R.id.deviceprotect_rl).performClick();
        // Picks item 2 of the defence-type dialog. The checks below expect bDefenceAttr 2 and the
        // all-day label, so the item's position is the stored attribute.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

        // This result Intent is built by hand, with the current row under "device", rather than
        // taken from the detail screen.
        shadowOf(list).receiveResult(req[0], 11, new Intent().putExtra("device", row(list, TestHome.SENSOR)));
        assertTrue(waitFor(() -> row(list, TestHome.SENSOR) != null && row(list, TestHome.SENSOR).bDefenceAttr == 2));
        // Opening the detail screen again from the refreshed row shows that its label is read from
        // the attribute the gateway kept.
        Edit_DeviceDetail_Activity again = edit(list, TestHome.SENSOR, req);
        assertEquals(again.getString(R.string.eFORCE_ALL_DAY_DEFENCE),
                ((TextView) again.findViewById(R.id.select_protecttype_tv)).getText().toString());
    }

    @Test
    public void aDeletedDeviceLeavesTheListAndASecondDeleteFails() {
        TestHome.home();
        TestHome.startEyedot();
        DeviceManagementActivity list = list();
        Intent[] req = new Intent[1];
        Edit_DeviceDetail_Activity e = edit(list, TestHome.SENSOR, req);
        delete(e);
        assertTrue(waitFor(e::isFinishing));
        // 10 is the code the detail screen finishes with after a delete.
        assertEquals(10, shadowOf(e).getResultCode());
        shadowOf(list).receiveResult(req[0], 10, shadowOf(e).getResultIntent());
        // The switch still being listed shows that only the deleted sensor left the list, not that
        // the whole list was emptied.
        assertTrue(waitFor(() -> row(list, TestHome.SENSOR) == null && row(list, TestHome.SWITCH) != null));

        // Rebuilds the detail screen from the same request, which still names the deleted sensor.
        // Its delete must toast del_failure and keep the screen open.
        Edit_DeviceDetail_Activity stale = Robolectric.buildActivity(Edit_DeviceDetail_Activity.class, req[0]).setup().get();
        delete(stale);
        String failed = stale.getString(R.string.del_failure);
        assertTrue(waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(stale.isFinishing());
    }

    @Test
    public void aUserWhoIsNotAdministratorCannotReplaceADevice() {
        // The login is set up through loginAsUser instead of TestHome.home(), so the signed-in
        // account is not the administrator.
        Matchcode_EditDeviceActivityTest.loginAsUser();
        Edit_DeviceDetail_Activity e = edit(list(), TestHome.SENSOR, new Intent[1]);
        // The dialog shown before the tap is kept. assertSame then proves that the replace tap
        // opened no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        e.findViewById(R.id.replace_rl).performClick();
        assertEquals(e.getString(R.string.no_manager_tip), ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
