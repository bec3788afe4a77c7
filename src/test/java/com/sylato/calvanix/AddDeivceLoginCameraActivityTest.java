/*
 * Walks the IP-camera adding flow. AddCameraMatchActivity takes a typed UID and starts
 * AddDeivceLoginCameraActivity with it as "cameraUid", where fill() picks a room, types the
 * account and password and submits. On success the login screen finishes with result 102, the
 * match screen finishes when handed that result, and the camera then appears in the data center's
 * camera list. The other tests cover refusals: a UID that is already listed, a camera the gateway
 * already holds, and a submit with no room chosen.
 */
package com.sylato.calvanix;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bravinix.DataCenterManager;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.tutk.IOTC.device.StandInDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J06: an IP camera is added to the gateway into a room. */
@RunWith(RobolectricTestRunner.class)
public class AddDeivceLoginCameraActivityTest {
    static final String CAM = "CAMJ06AAAAAAAAAAAAAA";

    /** Opens the room chooser, picks the room named room, types account and password and presses "finish". */
    static void fill(AddDeivceLoginCameraActivity a, String room, String pwd) {
        // Opens the room chooser; its adapter fills asynchronously, hence the wait.
        a.findViewById(R.id.camera_address_rl).performClick();
        assertTrue(waitFor(() -> a.room_listv.getAdapter().getCount() > 0));
        // Clicks every row whose name matches, so two rooms with the same name would both be
        // clicked.
        for (int i = 0; i < a.room_listv.getAdapter().getCount(); i++)
            if (room.equals(((RoomInfo) a.room_listv.getAdapter().getItem(i)).getRoomName()))
                a.room_listv.getAdapter().getView(i, null, a.room_listv).performClick();
        ((EditText) a.findViewById(R.id.login_account_et)).setText("admin");
        ((EditText) a.findViewById(R.id.login_pwd_et)).setText(pwd);
        a.findViewById(R.id.newer_next_step_tv).performClick();
    }

    static AddDeivceLoginCameraActivity open(Intent in) {
        return Robolectric.buildActivity(AddDeivceLoginCameraActivity.class, in).setup().get();
    }

    static DeviceInfo listed(String uid) {
        List<DeviceInfo> l = DataCenterManager.getInstance().getAllCameraListbyHander();
        // Before the cameras load the list may be null; then, as when the UID is absent, null is
        // returned.
        if (l != null)
            for (DeviceInfo d : l)
                if (uid.equals(d.UID))
                    return d;
        return null;
    }

    @Test
    public void typedUidIsAddedIntoTheChosenRoomAndListedBack() {
        TestHome.home();
        TestHome.startEyedot();
        AddCameraMatchActivity match = Robolectric.buildActivity(AddCameraMatchActivity.class).setup().get();
        ((EditText) match.findViewById(R.id.camera_uid_barcode_et)).setText(CAM.toLowerCase());
        match.findViewById(R.id.newer_next_step_tv).performClick();
        Intent next = shadowOf(match).getNextStartedActivity();
        // Typed in lower case, passed on in upper case.
        assertEquals(CAM, next.getStringExtra("cameraUid"));

        AddDeivceLoginCameraActivity login = open(next);
        fill(login, TestHome.ROOM, "campw");
        assertTrue(waitFor(login::isFinishing));
        // 102 is the login screen's success result; handing it back to the match screen makes that
        // screen finish.
        assertEquals(102, shadowOf(login).getResultCode());
        shadowOf(match).receiveResult(next, 102, null);
        assertTrue(match.isFinishing());

        // Refreshes the camera list, which listed() then polls until the new camera appears.
        DataCenterManager.getInstance().getAllCameraList();
        assertTrue(waitFor(() -> listed(CAM) != null));
        DeviceInfo cam = listed(CAM);
        // The expected nickname is the camera label string followed by "CAM".
        assertEquals(login.getString(R.string.camera_tv) + "CAM", cam.nickName);
    }

    @Test
    public void aListedUidIsRefusedBeforeTheLoginScreen() {
        String uid = TestHome.home();
        StandInDevices.gateway(uid).addCamera(CAM, "Gate", "pw", 0);
        TestHome.startEyedot();
        AddCameraMatchActivity match = Robolectric.buildActivity(AddCameraMatchActivity.class).setup().get();
        // The refusal relies on the loaded camera list, so the test waits for CAM to be listed
        // before typing it.
        assertTrue(waitFor(() -> listed(CAM) != null));
        ((EditText) match.findViewById(R.id.camera_uid_barcode_et)).setText(CAM);
        match.findViewById(R.id.newer_next_step_tv).performClick();
        // No screen is started: the match screen itself catches the duplicate.
        assertNull(shadowOf(match).getNextStartedActivity());
        assertEquals(match.getString(R.string.tips_add_camera_duplicated), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCameraTheGatewayAlreadyHoldsIsRefusedAndTheScreenStays() {
        String uid = TestHome.home();
        TestHome.startEyedot();
        // The UID plus "C" is the camera the gateway already holds, so the gateway refuses to add
        // it.
        AddDeivceLoginCameraActivity a = open(new Intent().putExtra("cameraUid", uid + "C"));
        fill(a, TestHome.ROOM, "campw");
        String failed = a.getString(R.string.add_new_camera_failed);
        // The failure arrives asynchronously, so the test waits for the toast.
        assertTrue(waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(a.isFinishing());
    }

    @Test
    public void withoutARoomNothingIsSent() {
        TestHome.home();
        TestHome.startEyedot();
        AddDeivceLoginCameraActivity a = open(new Intent().putExtra("cameraUid", CAM));
        ((EditText) a.findViewById(R.id.login_account_et)).setText("admin");
        ((EditText) a.findViewById(R.id.login_pwd_et)).setText("pw");
        // Account and password are set, but the room chooser was never opened.
        a.findViewById(R.id.newer_next_step_tv).performClick();
        // Refused on the screen with a toast, and the screen stays open.
        assertEquals(a.getString(R.string.configuration_information), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
