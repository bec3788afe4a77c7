/*
 * Drives RoomManagementActivity against the gateway that StandInDevices keeps for the home
 * TestHome.home() sets up. The helpers work through the ListView's adapter: rooms collects the
 * RoomInfo names and skips the MyRoom add row, addRoom taps that add row and fills in the create
 * dialog, and menu taps a button in a room row's swipe menu. Each gateway round trip answers
 * later, so every check that follows an action waits through TestHome.waitFor instead of asserting
 * at once. The tests cover adding, renaming, deleting, an add the gateway refuses, and the
 * header's Settings route back to the home.
 */
package com.sylato.calvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calvanix.bean.MyRoom;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.EyedotApp.Settings.EyedotSettingsActivity;
import com.sylato.calvanix.bean.RoomInfo;
import com.tutk.IOTC.device.StandInDevices;
import com.tutk.IOTC.device.StandInGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J08: room management (RoomManagementActivity) against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class RoomManagementActivityTest {

    private static ListView list(RoomManagementActivity a) {
        return (ListView) a.findViewById(R.id.roomlist);
    }

    /** Names of the rooms the list shows (the admin's trailing add row left out). */
    private static List<String> rooms(RoomManagementActivity a) {
        // Every item that is not a MyRoom is cast to RoomInfo, so any other item type in the
        // adapter would throw here.
        ListAdapter adapter = list(a).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            if (!(adapter.getItem(i) instanceof MyRoom))
                names.add(((RoomInfo) adapter.getItem(i)).getRoomName());
        return names;
    }

    private static RoomManagementActivity open() {
        TestHome.startEyedot();
        RoomManagementActivity a = TestHome.start(RoomManagementActivity.class);
        // Waiting for TestHome.ROOM ensures the first room list has arrived before a test counts
        // rows; that is why a fresh home counts exactly 1.
        assertTrue(TestHome.waitFor(() -> rooms(a).contains(TestHome.ROOM)));
        return a;
    }

    /** The add row at the end of the list opens the create dialog; OK sends the name. */
    private static void addRoom(RoomManagementActivity a, String name) {
        // The add row is taken to be the last position. With one room plus the add row the count
        // is 2, so last is 1.
        int last = list(a).getAdapter().getCount() - 1;
        // The click goes through a row built by getView, not a laid-out child, and passes last as
        // both the position and the id.
        list(a).performItemClick(list(a).getAdapter().getView(last, null, list(a)), last, last);
        // The latest dialog is taken to be the create dialog that this click just showed.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.camera_name_et)).setText(name);
        d.findViewById(R.id.name_change_ok).performClick();
    }

    /** Taps the swipe-menu button (0 rename, 1 delete) of the row of room name. */
    private static void menu(RoomManagementActivity a, String name, int index) {
        // The index in rooms() matches the adapter position only because the add row comes after
        // every room.
        int position = rooms(a).indexOf(name);
        // The row's second child holds the swipe-menu buttons, which the next line reaches by
        // index.
        View row = list(a).getAdapter().getView(position, null, list(a));
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(index).performClick();
    }

    @Test
    public void anAddedRoomShowsInTheListOnceTheGatewayAnswers() {
        TestHome.home();
        RoomManagementActivity a = open();
        assertEquals(1, rooms(a).size());
        addRoom(a, "Kitchen");
        assertTrue(TestHome.waitFor(() -> rooms(a).contains("Kitchen")));
        assertEquals(a.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rooms(a).size());
    }

    @Test
    public void renameAndDeleteAreDoneOnTheGateway() {
        String uid = TestHome.home();
        // Attic is put on the gateway before the screen opens, so the first load already lists two
        // rooms.
        StandInDevices.gateway(uid).addRoom("Attic");
        RoomManagementActivity a = open();
        assertTrue(TestHome.waitFor(() -> rooms(a).contains("Attic")));
        // The item object is kept so the identity check below proves that the list was reloaded,
        // not edited in place.
        Object hall = list(a).getAdapter().getItem(rooms(a).indexOf(TestHome.ROOM));
        menu(a, TestHome.ROOM, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.camera_name_et)).setText("Lounge");
        d.findViewById(R.id.name_change_ok).performClick();
        assertTrue(TestHome.waitFor(() -> a.getString(R.string.edit_success).equals(ShadowToast.getTextOfLatestToast())));
        // the list is read again from the gateway (whole: a refresh refills it room by room): its rows are new records
        assertTrue(TestHome.waitFor(() -> rooms(a).contains("Lounge") && rooms(a).contains("Attic")
                && list(a).getAdapter().getItem(rooms(a).indexOf("Lounge")) != hall));
        // Menu index 1 is delete, and it asks for confirmation in a dialog.
        menu(a, "Attic", 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_del_device_comfirm).performClick();
        assertTrue(TestHome.waitFor(() -> a.getString(R.string.del_success).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(TestHome.waitFor(() -> rooms(a).size() == 1 && rooms(a).contains("Lounge")));
    }

    /** The add row's swipe menu has no room to rename or delete: its buttons open nothing. */
    @Test
    public void theAddRowsSwipeMenuLeavesTheRoomsAlone() {
        TestHome.home();
        RoomManagementActivity a = open();
        int last = list(a).getAdapter().getCount() - 1;
        assertTrue(list(a).getAdapter().getItem(last) instanceof MyRoom);
        // The latest dialog is kept before the taps; if it is still the same one afterwards, no
        // new dialog was shown.
        Dialog before = ShadowDialog.getLatestDialog();
        for (int index : new int[] { 0, 1 }) {
            View row = list(a).getAdapter().getView(last, null, list(a));
            ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(index).performClick();
        }
        assertTrue(ShadowDialog.getLatestDialog() == before);
        assertEquals(1, rooms(a).size());
    }

    /** The header's Settings goes back to the one home (singleTask), whose onNewIntent opens its settings. */
    @Test
    public void theHeadersSettingsOpensTheHomesSettings() throws Exception {
        TestHome.home();
        // The home instance is kept because the Settings intent is later delivered to it.
        MainEyedotAppActivity home = TestHome.startEyedot();
        RoomManagementActivity a = TestHome.start(RoomManagementActivity.class);
        a.findViewById(R.id.eyedothead_setting_img).performClick();
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(MainEyedotAppActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, a.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        // The started intent is handed to the running home by hand, through Instrumentation, as a
        // singleTask launch would deliver it to onNewIntent.
        new Instrumentation().callActivityOnNewIntent(home, back);
        assertEquals(EyedotSettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAddTheGatewayRefusesShowsTheFailureAndLeavesTheList() {
        String uid = TestHome.home();
        StandInGateway g = StandInDevices.gateway(uid);
        // addRoom returns a negative value once no index is free, so the loop ends with the
        // gateway full.
        while (g.addRoom("Room") >= 0) {
            // fill every room index the gateway has
        }
        RoomManagementActivity a = open();
        // The count shown before the add is kept, so the test can prove the refused add left the
        // list unchanged.
        int shown = rooms(a).size();
        addRoom(a, "Kitchen");
        assertTrue(TestHome.waitFor(() -> a.getString(R.string.add_failure).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(shown, rooms(a).size());
        assertTrue(!rooms(a).contains("Kitchen"));
    }
}
