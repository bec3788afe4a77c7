/*
 * Robolectric test of the classic home screen's protection popup against a gateway from TestHome.
 * It arms the gateway, fails to disarm with a wrong password, and disarms with the security
 * password. Each result is read from the toast and, where needed, from the repeat warning the
 * popup gives when asked for the state already in force. popup reopens the popup for every step,
 * and disarm fills the password dialog that the popup's disarm item opens.
 */
package com.sylato.calvanix.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.sylato.calvanix.BucheProtectActivity;
import com.sylato.calvanix.MainActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.TestHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J21 (classic): the home screen's protection popup arms and, with the security password only, disarms the gateway. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentSecurityTest {

    MainActivity main;

    View popup() {
        // The toast is reset before each opening, so any toast read afterwards comes from this
        // step.
        ShadowToast.reset();
        main.findViewById(R.id.left_ll2).performClick();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(p);
        return p.getContentView();
    }

    boolean toast(int text) {
        return TestHome.waitFor(() -> main.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    void disarm(String password) {
        // The password dialog is taken as the latest dialog shown after the disarm item is
        // clicked.
        popup().findViewById(R.id.out_shield_off_ll).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.sys_security_et)).setText(password);
        d.findViewById(R.id.name_change_ok).performClick();
    }

    @Test
    public void armThenDisarmWithTheSecurityPasswordOnly() {
        TestHome.home();
        main = TestHome.startClassic();
        // the popup opens once the gateway reported its state; it starts disarmed: disarming again is a repeat
        assertTrue(TestHome.waitFor(() -> {
            main.findViewById(R.id.left_ll2).performClick();
            return !main.getString(R.string.loading_pro).equals(ShadowToast.getTextOfLatestToast());
        }));
        popup().findViewById(R.id.out_shield_off_ll).performClick();
        assertEquals(main.getString(R.string.repetitive_operation1), ShadowToast.getTextOfLatestToast());

        popup().findViewById(R.id.out_shield_on_ll).performClick();
        assertTrue(toast(R.string.their_success));

        // A wrong password must give machine_error and leave the gateway armed, which the repeat
        // warning on arming again proves.
        disarm("wrong");
        assertTrue(toast(R.string.machine_error));
        // still armed: arming again is a repeat
        popup().findViewById(R.id.out_shield_on_ll).performClick();
        assertEquals(main.getString(R.string.repetitive_operation), ShadowToast.getTextOfLatestToast());

        // admin is the security password, so disarming now succeeds.
        disarm("admin");
        assertTrue(toast(R.string.machine_success));
        // this gateway's generation sets the per-sensor protection on its own screen
        popup().findViewById(R.id.device_buche_protect_ll).performClick();
        assertEquals(BucheProtectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
