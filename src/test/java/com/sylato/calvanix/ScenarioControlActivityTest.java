/*
 * Checks the security scenes of ScenarioControlActivity. Choosing the security radio button asks
 * for the security password in a dialog: a wrong password shows an error toast and keeps the scene
 * panel GONE, while "admin" shows the panel. The test then uses all-off and all-on and confirms
 * that the door sensor's arm state on the gateway changes to match. armed reads that state back by
 * setting a SceneListener on the AlarmSensorDefenceCallbackProxy singleton and asking
 * ChannelManagement for every alarm sensor's state.
 */
package com.sylato.calvanix;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.calvanix.bean.SecurityDeviceStatus;
import com.calvanix.callback.SceneListener;
import com.calvanix.manager.AlarmSensorDefenceCallbackProxy;
import com.tutk.IOTC.ChannelManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScenarioControlActivityTest {
    /**
     * This is the device index that onSceneChanged matches, so the states of other sensors are
     * ignored.
     */
    static final int DOOR = 0;

    /** Door's arm state as the gateway lists the alarm sensors (getAllAlarmSensorState). */
    static int armed(String uid) {
        // The array holds -1 until the door's state arrives. A one-element array is used because
        // the listener can only capture an effectively final local.
        final int[] st = {-1};
        AlarmSensorDefenceCallbackProxy.getInstance().setCallback(new SceneListener() {
            @Override public void onSceneToggled(boolean set) { }
            @Override public void onSceneChanged(SecurityDeviceStatus s, boolean end) {
                if (s != null && s.getDeviceIndex() == DOOR) st[0] = s.getDeviceState();
            }
        });
        ChannelManagement.getInstance().getAllAlarmSensorState(uid);
        // Each call sets a new listener and sends a fresh query, so the value read is the
        // gateway's current state.
        assertTrue(TestHome.waitFor(() -> st[0] >= 0));
        return st[0];
    }

    /**
     * Fills in the latest dialog, which must be the password dialog that the radio button opened.
     */
    static void password(String pwd) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.sys_security_et)).setText(pwd);
        d.findViewById(R.id.name_change_ok).performClick();
    }

    @Test
    public void securityScenesNeedSecurityPasswordThenAllOffAndOnDisarmAndArm() {
        String uid = TestHome.home();
        TestHome.startClassic();
        ScenarioControlActivity a = TestHome.start(ScenarioControlActivity.class);
        View security = a.findViewById(R.id.security_sence_ll);
        ((RadioButton) a.findViewById(R.id.radiobutton_security_scenario)).setChecked(true);
        password("wrong");
        assertTrue(TestHome.waitFor(() -> a.getString(R.string.login_pwd_error).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, security.getVisibility());
        password("admin");
        assertTrue(TestHome.waitFor(() -> security.getVisibility() == View.VISIBLE));

        // A fresh home starts with the door armed (1).
        assertEquals(1, armed(uid));
        a.findViewById(R.id.security_sence_all_close_ll).performClick();
        assertTrue(TestHome.waitFor(() -> armed(uid) == 0));
        a.findViewById(R.id.security_sence_all_open_ll).performClick();
        assertTrue(TestHome.waitFor(() -> armed(uid) == 1));
    }
}
