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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J03 (cameras): cameras that answer the LAN search are listed, those of the gateway marked; one chosen goes on to its login. */
@RunWith(RobolectricTestRunner.class)
public class AddDeivceLanSearchActivityTest {
    static final String CAM = "LANCAM1234567890ABCD", GW = "LANGW21234567890ABCD";

    static String name(ListAdapter rows, int i) {
        return ((TextView) rows.getView(i, null, null).findViewById(R.id.deivce_name_tv)).getText().toString();
    }

    @Test
    public void answeringCamerasAreListedAndOneIsChosenForLogin() throws Exception {
        String uid = TestHome.home();
        TestHome.startClassic();
        try (LanDevice lan = new LanDevice(24220)) {
            ActivityController<AddDeivceLanSearchActivity> c = Robolectric.buildActivity(AddDeivceLanSearchActivity.class).setup();
            AddDeivceLanSearchActivity screen = c.get();
            final ListAdapter rows = ((ListView) screen.findViewById(R.id.lv_deivce_list)).getAdapter();
            lan.awaitProbe();
            lan.answer(GW, LanDevice.ZIGBEE);          // not a camera: left out
            lan.answer(uid + "C", LanDevice.CAMERA);   // already in the gateway
            lan.answer(CAM, LanDevice.CAMERA);
            assertTrue(waitFor(() -> rows.getCount() == 3));   // two cameras and the finish row
            assertEquals(uid + "C", name(rows, 0));
            assertEquals(View.VISIBLE, rows.getView(0, null, null).findViewById(R.id.has_add_iv).getVisibility());
            rows.getView(0, null, null).performClick();
            assertEquals(screen.getString(R.string.tips_add_camera_duplicated), ShadowToast.getTextOfLatestToast());
            rows.getView(2, null, null).findViewById(R.id.camera_select_finish).performClick();
            assertEquals(screen.getString(R.string.choose_need_camera), ShadowToast.getTextOfLatestToast());

            assertEquals(CAM, name(rows, 1));
            rows.getView(1, null, null).performClick();
            rows.getView(2, null, null).findViewById(R.id.camera_select_finish).performClick();
            Intent login = shadowOf(screen).getNextStartedActivity();
            assertEquals(AddDeivceLoginCameraActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(CAM, login.getStringExtra("cameraUid"));
            c.pause().destroy();
        }
    }

    @Test
    public void withoutAnOnlineGatewayNoSearchRuns() throws Exception {
        DataCenterManager.currentGatewayInfo = null;
        try (LanDevice lan = new LanDevice(24220)) {
            ActivityController<AddDeivceLanSearchActivity> c = Robolectric.buildActivity(AddDeivceLanSearchActivity.class).create();
            TextView hint = (TextView) c.get().findViewById(R.id.data_suggest_tv);
            assertEquals(c.get().getString(R.string.searching_now), hint.getText().toString());
            assertTrue(lan.quietFor(500));
            c.destroy();
        }
    }
}
