package com.sylato.calvanix.EyedotApp.AddGateWay;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.calvanix.LanDevice;
import com.sylato.calvanix.R;
import com.sylato.calvanix.util.DeviceSerachHelper;
import com.sylato.db.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J03 (suffix "25"): gateways that answer the LAN search probe are listed; a tap opens their login. */
@RunWith(RobolectricTestRunner.class)
public class AddEyedotGatewayLanSearchActivityTest {
    static final String GW = "LANGW1234567890ABCDE", CAM = "LANCAM234567890ABCDE", OLD = "OLDGW1234567890ABCDE";

    static ListAdapter rows(AddEyedotGatewayLanSearchActivity screen) {
        return ((HeaderViewListAdapter) ((ListView) screen.findViewById(R.id.lv_deivce_list)).getAdapter()).getWrappedAdapter();
    }

    @Test
    public void answeringGatewayIsListedAndOpensItsLogin() throws Exception {
        try (LanDevice lan = new LanDevice(24220)) {
            ActivityController<AddEyedotGatewayLanSearchActivity> c = Robolectric.buildActivity(AddEyedotGatewayLanSearchActivity.class).setup();
            final AddEyedotGatewayLanSearchActivity screen = c.get();
            assertEquals(DeviceSerachHelper.SEARCH_CMD, lan.awaitProbe());
            lan.answer(CAM, LanDevice.CAMERA);
            lan.answer(GW, LanDevice.ZIGBEE);
            assertTrue(waitFor(() -> rows(screen).getCount() == 1));
            assertEquals(View.GONE, screen.findViewById(R.id.data_suggest_tv).getVisibility());
            View row = rows(screen).getView(0, null, null);
            assertEquals(GW, ((TextView) row.findViewById(R.id.deivce_name_tv)).getText().toString());

            row.performClick();
            Intent login = shadowOf(screen).getNextStartedActivity();
            assertEquals(AddEyedotGatewayDeviceLoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(GW, login.getStringExtra("cameraUid"));
            shadowOf(screen).receiveResult(login, 101, new Intent().putExtra("dev_uid", GW));
            assertEquals(101, shadowOf(screen).getResultCode());

            screen.findViewById(R.id.newer_next_step_tv).performClick();   // refresh probes again
            assertEquals(DeviceSerachHelper.SEARCH_CMD, lan.awaitProbe());
            c.destroy();
        }
    }

    @Test
    public void storedGatewayIsMarkedAndNotOpenedAgain() throws Exception {
        new DatabaseManager(RuntimeEnvironment.getApplication()).addDevice("Home", OLD, "", "", "admin", "admin", 3, 1, 0, 0, 0);
        try (LanDevice lan = new LanDevice(24220)) {
            ActivityController<AddEyedotGatewayLanSearchActivity> c = Robolectric.buildActivity(AddEyedotGatewayLanSearchActivity.class).setup();
            final AddEyedotGatewayLanSearchActivity screen = c.get();
            lan.awaitProbe();
            lan.answer(OLD, LanDevice.ZIGBEE);
            assertTrue(waitFor(() -> rows(screen).getCount() == 1));
            View row = rows(screen).getView(0, null, null);
            assertEquals(View.VISIBLE, row.findViewById(R.id.has_add_iv).getVisibility());
            row.performClick();
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertEquals(String.format(screen.getString(R.string.tips_add_gateway_duplicated), "Home"), ShadowToast.getTextOfLatestToast());
            c.destroy();
        }
    }
}
