/*
 * Runs the LAN search screen against gateways registered with StandInDevices and finds rows by the
 * UID shown in each row's name text. The tests check three things. Only gateways are listed and a
 * tap opens their login with the UID. A 101 result from the login is handed on. A gateway already
 * stored in the database is marked and not opened again.
 */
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

import com.sylato.calvanix.R;
import com.sylato.db.DatabaseManager;
import com.tutk.IOTC.device.StandInDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J03 (suffix "25"): the stand-in gateways answer the LAN search probe and are listed; a tap opens their login. */
@RunWith(RobolectricTestRunner.class)
public class AddEyedotGatewayLanSearchActivityTest {
    /**
     * Three 20-character UIDs: a gateway, a camera that sits under it, and a gateway that is
     * stored in advance.
     */
    static final String GW = "LANGW1234567890ABCDE", CAM = "LANCAM234567890ABCDE", OLD = "OLDGW1234567890ABCDE";

    static ListAdapter rows(AddEyedotGatewayLanSearchActivity screen) {
        // The ListView's adapter is wrapped with header or footer views, so the data rows are read
        // from the wrapped adapter to keep positions free of headers.
        return ((HeaderViewListAdapter) ((ListView) screen.findViewById(R.id.lv_deivce_list)).getAdapter()).getWrappedAdapter();
    }

    /** The row of uid, null while it is not listed. */
    static View row(AddEyedotGatewayLanSearchActivity screen, String uid) {
        ListAdapter rows = rows(screen);
        for (int i = 0; i < rows.getCount(); i++) {
            // Each call builds a new row view with no parent. The test clicks this view directly,
            // so the screen's click handling must be on the row view itself.
            View row = rows.getView(i, null, null);
            if (uid.equals(((TextView) row.findViewById(R.id.deivce_name_tv)).getText().toString()))
                return row;
        }
        return null;
    }

    @Test
    public void answeringGatewayIsListedAndOpensItsLogin() throws Exception {
        StandInDevices.gateway(GW).addCamera(CAM, "Porch", "pw", 0);
        ActivityController<AddEyedotGatewayLanSearchActivity> c = Robolectric.buildActivity(AddEyedotGatewayLanSearchActivity.class).setup();
        final AddEyedotGatewayLanSearchActivity screen = c.get();
        assertTrue(waitFor(() -> row(screen, GW) != null));
        assertNull(row(screen, CAM));   // a camera is no gateway
        // data_suggest_tv is hidden once a gateway is listed.
        assertEquals(View.GONE, screen.findViewById(R.id.data_suggest_tv).getVisibility());

        row(screen, GW).performClick();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddEyedotGatewayDeviceLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(GW, login.getStringExtra("cameraUid"));
        // The login's 101 result, carrying dev_uid, is passed to the search screen, which must
        // finish with the same code.
        shadowOf(screen).receiveResult(login, 101, new Intent().putExtra("dev_uid", GW));
        assertEquals(101, shadowOf(screen).getResultCode());
        c.destroy();
    }

    @Test
    public void storedGatewayIsMarkedAndNotOpenedAgain() throws Exception {
        // OLD is stored under the name Home before the screen starts, so the search can recognise
        // it as already added.
        new DatabaseManager(RuntimeEnvironment.getApplication()).addDevice("Home", OLD, "", "", "admin", "admin", 3, 1, 0, 0, 0);
        StandInDevices.gateway(OLD);
        ActivityController<AddEyedotGatewayLanSearchActivity> c = Robolectric.buildActivity(AddEyedotGatewayLanSearchActivity.class).setup();
        final AddEyedotGatewayLanSearchActivity screen = c.get();
        assertTrue(waitFor(() -> row(screen, OLD) != null));
        View row = row(screen, OLD);
        assertEquals(View.VISIBLE, row.findViewById(R.id.has_add_iv).getVisibility());
        row.performClick();
        // No login is started. Instead the toast names the stored device.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(String.format(screen.getString(R.string.tips_add_gateway_duplicated), "Home"), ShadowToast.getTextOfLatestToast());
        c.destroy();
    }
}
