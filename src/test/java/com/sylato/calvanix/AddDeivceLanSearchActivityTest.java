/*
 * Runs AddDeivceLanSearchActivity against a gateway and a camera that answer the LAN search. The
 * list adapter holds one row per answering camera plus a last row with the finish button, and
 * name() and row() read only the camera rows. The first test checks that the gateway's own camera
 * is marked and refused, that finishing with nothing chosen is refused, and that choosing another
 * camera starts the login screen with its UID. The second test checks that no search runs without
 * a current gateway.
 */
package com.sylato.calvanix;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinix.DataCenterManager;
import com.tutk.IOTC.device.StandInDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** J03 (cameras): the stand-in cameras that answer the LAN search are listed, those of the gateway marked; one chosen goes on to its login. */
@RunWith(RobolectricTestRunner.class)
public class AddDeivceLanSearchActivityTest {
    /**
     * Two 20-character UIDs: CAM is a camera held by the second gateway, GW.
     */
    static final String CAM = "LANCAM1234567890ABCD", GW = "LANGW21234567890ABCD";

    static String name(ListAdapter rows, int i) {
        // Inflates a fresh view for row i and reads its device name text.
        return ((TextView) rows.getView(i, null, null).findViewById(R.id.deivce_name_tv)).getText().toString();
    }

    /** The row of uid among the cameras listed, -1 while it is not. */
    static int row(ListAdapter rows, String uid) {
        // Stops before the last row, the finish row, which holds no camera name.
        for (int i = 0; i < rows.getCount() - 1; i++)
            if (uid.equals(name(rows, i)))
                return i;
        // Also returned while the list is still filling, which lets waitFor poll on it.
        return -1;
    }

    @Test
    public void answeringCamerasAreListedAndOneIsChosenForLogin() throws Exception {
        String uid = TestHome.home();
        StandInDevices.gateway(GW).addCamera(CAM, "Porch", "pw", 0);
        TestHome.startClassic();
        ActivityController<AddDeivceLanSearchActivity> c = Robolectric.buildActivity(AddDeivceLanSearchActivity.class).setup();
        AddDeivceLanSearchActivity screen = c.get();
        final ListAdapter rows = ((ListView) screen.findViewById(R.id.lv_deivce_list)).getAdapter();
        // the gateways are no cameras: left out; the camera of this gateway is marked
        assertTrue(waitFor(() -> rows.getCount() == 3 && row(rows, uid + "C") >= 0 && row(rows, CAM) >= 0));
        // Two cameras plus the finish row give a count of 3, with the finish row at index 2; the
        // gateway's own camera is listed as its UID plus "C".
        int own = row(rows, uid + "C"), other = row(rows, CAM);
        assertEquals(View.VISIBLE, rows.getView(own, null, null).findViewById(R.id.has_add_iv).getVisibility());
        rows.getView(own, null, null).performClick();
        // Choosing a camera that is already added is refused with the duplicate toast.
        assertEquals(screen.getString(R.string.tips_add_camera_duplicated), ShadowToast.getTextOfLatestToast());
        rows.getView(2, null, null).findViewById(R.id.camera_select_finish).performClick();
        // Finishing with no camera chosen asks for one.
        assertEquals(screen.getString(R.string.choose_need_camera), ShadowToast.getTextOfLatestToast());

        rows.getView(other, null, null).performClick();
        // With the other camera chosen, finishing starts the login screen.
        rows.getView(2, null, null).findViewById(R.id.camera_select_finish).performClick();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddDeivceLoginCameraActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(CAM, login.getStringExtra("cameraUid"));
        c.pause().destroy();
    }

    @Test
    public void withoutAnOnlineGatewayNoSearchRuns() throws Exception {
        // Even with a camera ready to answer, nothing may be listed.
        StandInDevices.gateway(GW).addCamera(CAM, "Porch", "pw", 0);   // a camera that would answer a search
        // No current gateway, so the screen has no gateway to search from.
        DataCenterManager.currentGatewayInfo = null;
        ActivityController<AddDeivceLanSearchActivity> c = Robolectric.buildActivity(AddDeivceLanSearchActivity.class).create();
        TextView hint = (TextView) c.get().findViewById(R.id.data_suggest_tv);
        ListView list = (ListView) c.get().findViewById(R.id.lv_deivce_list);
        for (int i = 0; i < 25; i++) {   // half a second, longer than the stand-in takes to answer
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // Sleeps in real time as well as advancing looper time, so work on other threads has
            // wall-clock time to answer.
            Thread.sleep(20);
        }
        assertEquals(c.get().getString(R.string.searching_now), hint.getText().toString());
        // Either no adapter at all, or at most the finish row: no camera is listed.
        assertTrue(list.getAdapter() == null || list.getAdapter().getCount() <= 1);
        c.destroy();
    }
}
