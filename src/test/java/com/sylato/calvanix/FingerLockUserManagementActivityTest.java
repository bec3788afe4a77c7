/*
 * Checks that renaming a fingerprint lock user carries through to the lock's event list. A lock is
 * added to the gateway that TestHome.home sets up and reports one event.
 * DeviceManagementActivityTest's list and edit helpers then open its detail screen. The user list
 * starts with that user unnamed, a rename dialog sets the name, and the log screen opened from the
 * same detail screen must show the new name on the event.
 */
package com.sylato.calvanix;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.calvanix.bean.FingerprintLockPushEvent;
import com.tutk.IOTC.device.StandInDevices;
import com.tutk.IOTC.device.StandInGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J22: a lock user is renamed; the lock's event list names the user from then on. */
@RunWith(RobolectricTestRunner.class)
public class FingerLockUserManagementActivityTest {

    /**
     * Reads the lock user name of the item at that position. Both the user list and the event list
     * hold FingerprintLockPushEvent items.
     */
    static String name(ListView lv, int pos) {
        return ((FingerprintLockPushEvent) lv.getAdapter().getItem(pos)).getcLockUserName();
    }

    @Test
    public void renamedUserIsNamedInTheEventList() {
        StandInGateway g = StandInDevices.gateway(TestHome.home());
        int lock = g.addSensor("FrontLock", 33, 0);
        g.report(lock, 1, 0, 1, 7); // user 7 opens the door
        TestHome.startEyedot();
        Intent[] req = new Intent[1];
        Edit_DeviceDetail_Activity e = DeviceManagementActivityTest.edit(DeviceManagementActivityTest.list(), "FrontLock", req);
        e.findViewById(R.id.user_rel).performClick();
        FingerLockUserManagementActivity users = Robolectric.buildActivity(FingerLockUserManagementActivity.class,
                shadowOf(e).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) users.findViewById(R.id.user_lv);
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 1));
        // Before the rename, the user's name is the empty string.
        assertEquals("", name(lv, 0));

        TestScenes.menu(lv, 0, 0); // rename
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.gateway_name_et)).setText("Grandma");
        d.findViewById(R.id.name_change_ok).performClick();
        // The rename is asynchronous, so the test polls until the single row carries the new name.
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 1 && "Grandma".equals(name(lv, 0))));

        e.findViewById(R.id.finger_logcat_rel).performClick();
        FingerLockLogActivity log = Robolectric.buildActivity(FingerLockLogActivity.class, shadowOf(e).getNextStartedActivity()).setup().get();
        ListView events = (ListView) log.findViewById(R.id.logcat_lv);
        // The log loads asynchronously, and its one row is the event reported at the start.
        assertTrue(waitFor(() -> events.getAdapter().getCount() == 1));
        assertEquals("Grandma", name(events, 0));
    }
}
