/*
 * Robolectric tests for the gateway's camera list screen. TestCamera.open supplies the screen and
 * its row, and the tests drive it through clicks on the screen, the row, a popup and dialogs.
 * dialog() looks up a view in the most recently shown dialog. toast() polls until the latest toast
 * equals a string resource. One test arms all cameras and then sets one camera alone. The other
 * refuses an overlong name, accepts a valid one, then deletes the camera.
 */
package com.sylato.calvanix.EyedotApp;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravinix.DataCenterManager;
import com.sylato.calvanix.R;
import com.sylato.calvanix.TestCamera;
import com.sylato.calvanix.TestHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J14: the gateway's camera list; arm / disarm / at home for all cameras or one; rename; delete. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEyedotControlIPCActivityTest {

    /**
     * Reads from whichever dialog was shown last, so each call sees the dialog opened by the click
     * just before it.
     */
    private static View dialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static boolean toast(int text) {
        // Polls with waitFor rather than checking once, because the toast can follow a reply that
        // comes later.
        return TestHome.waitFor(() -> org.robolectric.RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void armAllThenOneCamera() {
        TestCamera t = TestCamera.open(true);
        DeviceEyedotControlIPCActivity a = t.list;
        a.findViewById(R.id.haich_arm_handle_disarm_ipc_iv).performClick();
        // Arming all must set state 1 both on the row and on the current gateway info.
        assertTrue(TestHome.waitFor(() -> t.row().mProtectionAlarmState == 1 && DataCenterManager.currentGatewayInfo.mProtectionAlarmState == 1));
        assertEquals(a.getString(R.string.removal), ((TextView) a.findViewById(R.id.alarm_state_txt)).getText().toString());

        t.rowView().findViewById(R.id.haich_arm_handle_ipc_ll).performClick();
        // Tapping the row's arm control opens popWindowNVRDefend, and its stay-behind entry sets
        // state 2 on this camera only.
        a.popWindowNVRDefend.getContentView().findViewById(R.id.nvr_staybehind_ll).performClick();
        assertTrue(TestHome.waitFor(() -> t.row().mProtectionAlarmState == 2));
        assertEquals("the others keep theirs", 1, DataCenterManager.currentGatewayInfo.mProtectionAlarmState);
    }

    @Test
    public void renameThenDelete() {
        TestCamera t = TestCamera.open(false);
        t.rowView().findViewById(R.id.ipc_rename_fl).performClick();
        ((EditText) dialog(R.id.camera_name_et)).setText("012345678901234567890123456789012");
        dialog(R.id.name_change_ok).performClick();
        assertTrue("32 characters refused", toast(R.string.tips_camera_name_length));
        ((EditText) dialog(R.id.camera_name_et)).setText("Garden");
        dialog(R.id.name_change_ok).performClick();
        assertTrue(toast(R.string.edit_success));
        assertEquals("Garden", t.row().nickName);

        // A long click on the thumbnail opens the delete menu, which leads to a confirm dialog.
        // After deletion, row() must return null.
        t.rowView().findViewById(R.id.cameraListItemThumbnail).performLongClick();
        dialog(R.id.ipc_delete).performClick();
        dialog(R.id.comfirm_del_device_comfirm).performClick();
        assertTrue(toast(R.string.del_success));
        assertNull(t.row());
    }
}
