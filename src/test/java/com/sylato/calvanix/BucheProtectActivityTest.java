/*
 * Covers per-sensor protection in BucheProtectActivity, where the only listed row is the door
 * sensor. Each open() starts a new screen and waits for exactly one row. Turning protection off
 * opens a password dialog: a wrong entry keeps the door protected, and "admin" turns it off, which
 * a reopened screen confirms. Turning protection on again needs no password.
 */
package com.sylato.calvanix;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.calvanix.bean.SecurityDeviceStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J21: per-sensor protection; turning a sensor's protection off takes the security password. */
@RunWith(RobolectricTestRunner.class)
public class BucheProtectActivityTest {

    static ListView open() {
        ListView list = (ListView) TestHome.start(BucheProtectActivity.class).findViewById(R.id.device_buche_protect_list);
        // Each call starts a new screen, so later calls read the state again instead of reusing an
        // old list.
        assertTrue(TestHome.waitFor(() -> list.getAdapter().getCount() == 1));
        return list;
    }

    static SecurityDeviceStatus door(ListView list) {
        return (SecurityDeviceStatus) list.getAdapter().getItem(0);
    }

    static void tap(ListView list) {
        // Builds row 0's view from the adapter and clicks its item area, with no layout pass.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_rl).performClick();
    }

    static boolean toast(int text) {
        return TestHome.waitFor(() -> org.robolectric.RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void disarmingASensorTakesTheSecurityPasswordArmingDoesNot() {
        TestHome.home();
        TestHome.startClassic();
        ListView list = open();
        assertEquals(TestHome.SENSOR, door(list).getDeviceName());
        assertTrue("the switch is not listed, the door starts protected", door(list).isActive());

        tap(list);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.sys_security_et)).setText("wrong");
        d.findViewById(R.id.name_change_ok).performClick();
        assertTrue(toast(R.string.login_pwd_error));
        assertTrue(door(list).isActive());

        ((EditText) d.findViewById(R.id.sys_security_et)).setText("admin");
        d.findViewById(R.id.name_change_ok).performClick();
        assertTrue(toast(R.string.device_buche_protect_suc));
        assertFalse(door(list).isActive());
        ListView again = open();
        assertFalse(door(again).isActive());

        // The toast is cleared so the check below cannot match the identical success toast from
        // turning protection off.
        ShadowToast.reset();
        tap(again);
        assertTrue(toast(R.string.device_buche_protect_suc));
        assertTrue(door(open()).isActive());
    }
}
