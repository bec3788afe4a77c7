/*
 * Runs a scripted session through Launcher's command loop with its replies captured, then checks
 * the printed screens and the task state. Batches of commands alternate with waitFor polls on the
 * app's state. commands gives each line only 100 ms of looper time, while gateway replies and room
 * updates arrive later.
 */
package com.sylato.calvanix;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calvanix.bean.MyRoom;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.EyedotApp.Settings.EyedotSettingsActivity;
import com.sylato.calvanix.bean.RoomInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The README session through the launcher's command loop: a gateway added by UID logs in; its room list lists a room added there. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * The test changes TestHome's shared suffix, so it is set back to "05" after every test.
     */
    @After
    public void restoreSuffix() {
        TestHome.suffix("05");
    }

    private static BufferedReader lines(String... lines) {
        // One command per line, as commands reads them.
        return new BufferedReader(new StringReader(String.join("\n", lines)));
    }

    /** The names the room list shows once the gateway has answered (the admin's add row as ""), or null while another window is on top. */
    private static List<String> rooms(Launcher launcher) {
        // Returns null while another screen or a shown dialog covers the list, so waitFor keeps
        // polling until the list is in front.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(launcher.top() instanceof RoomManagementActivity) || dialog != null && dialog.isShowing())
            return null;
        ListAdapter rows = ((ListView) launcher.top().findViewById(R.id.roomlist)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++)
            names.add(rows.getItem(i) instanceof MyRoom ? "" : ((RoomInfo) rows.getItem(i)).getRoomName());
        return names;
    }

    @Test
    public void readmeSessionAddsAGatewayAndShowsItsRooms() throws Exception {
        TestHome.suffix("25");
        ByteArrayOutputStream screen = new ByteArrayOutputStream();
        Launcher launcher = new Launcher(new PrintStream(screen, true));
        launcher.start("GuideActivity");
        assertTrue(launcher.top() instanceof MainEyedotAppActivity);

        // Adds a device through the gateway path by its UID, then logs in with the account and
        // password.
        launcher.commands(lines("tap newer_add_device_img", "tap connect_use_netgate_ll",
                "type gateway_uid_barcode_et DEMO1234567890ABCDEF", "tap newer_next_step_tv",
                "type login_account_et admin", "type login_pwd_et admin", "tap finish_bt"));
        assertTrue(waitFor(TestHome::synced));
        // "tap Add#2" taps the second view labelled Add, which opens a window on top. show prints
        // it, and back closes it before the settings and room management screens are opened.
        launcher.commands(lines("tap Add#2", "show", "back", "tap eyedothead_setting_img", "tap home_room_management_fl"));
        assertTrue(waitFor(() -> Arrays.asList("").equals(rooms(launcher))));
        // Row 0 is the add row. Its dialog takes the new name, and the list then shows Kitchen
        // before the add row.
        launcher.commands(lines("row 0", "type camera_name_et Kitchen", "tap name_change_ok"));
        assertTrue(waitFor(() -> Arrays.asList("Kitchen", "").equals(rooms(launcher))));
        launcher.commands(lines("show", "back"));
        String shown = screen.toString();
        assertTrue(shown, shown.contains("screen " + RoomManagementActivity.class.getName() + "\n"));
        assertTrue(shown, shown.contains("\"Kitchen\""));
        assertTrue(shown, shown.contains("(window on top)\n  list menu_select_gv: ")); // the bottom menu's "Add", not the grid's
        assertTrue(launcher.top() instanceof EyedotSettingsActivity);
        launcher.commands(lines("tap home_room_management_fl", "tap eyedothead_setting_img")); // the header: back to the one home, its settings
        assertTrue(launcher.top() instanceof EyedotSettingsActivity);
        // The task list that Launcher publishes counts two screens, so the second visit reused the
        // screens already in the task instead of stacking new ones.
        assertEquals(2, ((ActivityManager) launcher.top().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).numActivities);
    }
}
