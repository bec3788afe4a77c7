/*
 * Drives the classic-brand MainActivity under Robolectric against a gateway prepared through
 * TestHome. It checks login to the stored gateway, the signal icon, the camera list, the home's
 * entry buttons and recovery from a wrong stored password. Asynchronous results are polled with
 * TestHome.waitFor, and static state such as DataCenterManager.currentGatewayInfo and
 * HomeFragment.allcameraList is read directly.
 */
package com.sylato.calvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.widget.EditText;
import android.widget.ImageView;

import com.bravinix.DataCenterManager;
import com.sylato.calvanix.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J01 on the classic brand: MainActivity (HomeFragment + MenuFragment) logs in to the stored gateway. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads which drawable resource the left ImageView was created from, so the tests tell the
     * strong and weak signal icons apart by resource id.
     */
    private static int signal(MainActivity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.left_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void storedGatewayLogsInAndHomeShowsItOnlineWithItsCamera() {
        // The home is prepared before the activity starts, and its returned UID is what the login
        // must end on.
        String uid = TestHome.home();
        MainActivity a = TestHome.startClassic();
        assertEquals(uid, DataCenterManager.currentGatewayInfo.UID);
        assertTrue(TestHome.waitFor(() -> signal(a) == R.drawable.home_icon_strong_signal));
        assertTrue(TestHome.waitFor(() -> HomeFragment.allcameraList.size() == 1));
        assertEquals(TestHome.CAMERA, HomeFragment.allcameraList.get(0).nickName);
    }

    @Test
    public void homeEntriesOpenTheirScreensAgainOnceTheHomeShowsAgain() {
        TestHome.home();
        MainActivity a = TestHome.startClassic();
        // The two arrays are paired by index: clicking entries[i] must start screens[i].
        int[] entries = { R.id.scenario_control_ll, R.id.task_management_ll, R.id.device_control_ll };
        Class<?>[] screens = { ScenarioControlActivity.class, TaskScenarioControlActivity.class, DeviceControlActivity.class };
        for (int i = 0; i < entries.length; i++) {
            a.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            new Instrumentation().callActivityOnPause(a);   // the screen covers the home, then back
            new Instrumentation().callActivityOnResume(a);
            // Runs the main looper's pending work after the resume so the home has settled before
            // the next entry is clicked.
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void wrongStoredPasswordShowsTheErrorAndAsksForThePassword() {
        String uid = TestHome.newUid();
        TestHome.storeGateway(uid, "wrong");
        TestHome.furnish(uid);
        TestHome.suffix("05");
        MainActivity a = TestHome.start(MainActivity.class);
        assertTrue(TestHome.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(8, DataCenterManager.currentGatewayInfo.connectionStatus);
        assertEquals(a.getString(R.string.login_pwd_error), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.home_icon_weak_signal, signal(a));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.camera_connect_pwd_et)).setText("admin");
        d.findViewById(R.id.name_change_ok).performClick();
        assertTrue(TestHome.waitFor(TestHome::loggedIn));
    }
}
