/*
 * Covers adding a gateway by UID: from the home screen's add popup to AddGatewayMatchActivity,
 * then on to AddDeivceLoginGatewayActivity. Result 101 is handed back to each caller by hand
 * through receiveResult, and in the end the main screen must make the new UID the current gateway
 * and log in to it. The second test shows that a UID the LAN search reports as a camera, not a
 * gateway, brings up a warning dialog before the login screen.
 */
package com.sylato.calvanix;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bravinix.DataCenterManager;
import com.tutk.IOTC.device.StandInDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J02 (suffix "05"): home add popup → typed UID → gateway login screen → stored, and home logs in to it. */
@RunWith(RobolectricTestRunner.class)
public class AddGatewayMatchActivityTest {

    /**
     * Types uid and presses next; returns the intent that was started, or null when none was.
     */
    static Intent typeUid(AddGatewayMatchActivity screen, String uid) {
        ((EditText) screen.findViewById(R.id.gateway_uid_barcode_et)).setText(uid);
        screen.findViewById(R.id.next_step_tv).performClick();
        // Taking the intent also removes it, so each call sees only what that press started.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void gatewayAddedFromTheHomePopupBecomesTheCurrentOne() {
        TestHome.home();
        MainActivity main = TestHome.startClassic();
        // Pads the id and cuts it to 20 characters; a 5-character id, for example, keeps all 5
        // characters plus the first 15 letters.
        final String uid = (TestHome.newUid() + "ABCDEFGHIJKLMNOPQRST").substring(0, 20);
        TestHome.furnish(uid);
        main.findViewById(R.id.home_add_iv).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Two taps in the popup: first the gateway entry, then the way of adding it.
        pop.findViewById(R.id.home_add_netgate_ll).performClick();
        pop.findViewById(R.id.connect_use_netgate_ll).performClick();
        Intent toMatch = shadowOf(main).getNextStartedActivity();
        assertEquals(AddGatewayMatchActivity.class.getName(), toMatch.getComponent().getClassName());

        ActivityController<AddGatewayMatchActivity> c = Robolectric.buildActivity(AddGatewayMatchActivity.class, toMatch).setup();
        Intent toLogin = typeUid(c.get(), uid);
        assertEquals(AddDeivceLoginGatewayActivity.class.getName(), toLogin.getComponent().getClassName());
        AddDeivceLoginGatewayActivity login = Robolectric.buildActivity(AddDeivceLoginGatewayActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.login_account_et)).setText("admin");
        ((EditText) login.findViewById(R.id.login_pwd_et)).setText("admin");
        login.findViewById(R.id.finish_bt).performClick();
        // 101 is the login screen's result once the gateway is stored.
        assertEquals(101, shadowOf(login).getResultCode());
        // Results are delivered by hand: from the login screen to the match screen here, and from
        // the match screen to the main screen below.
        shadowOf(c.get()).receiveResult(toLogin, 101, shadowOf(login).getResultIntent());
        assertTrue(c.get().isFinishing());
        c.pause().destroy();

        shadowOf(main).receiveResult(toMatch, 101, shadowOf(c.get()).getResultIntent());
        // Switching gateways and logging in run asynchronously, hence the wait.
        assertTrue(waitFor(() -> uid.equals(DataCenterManager.currentGatewayInfo.UID) && TestHome.loggedIn()));
    }

    @Test
    public void uidTheLanReportsAsNoGatewayAsksBeforeGoingOn() throws Exception {
        // Under this UID only a camera answers the LAN search.
        StandInDevices.gateway(TestHome.newUid()).addCamera("CAMONLY1234567890ABC", "Porch", "pw", 0);
        ActivityController<AddGatewayMatchActivity> c = Robolectric.buildActivity(AddGatewayMatchActivity.class).setup();
        final AddGatewayMatchActivity screen = c.get();
        // until the camera's answer is in, next goes straight to the login screen
        assertTrue(waitFor(() -> typeUid(screen, "CAMONLY1234567890ABC") == null));
        // Once the answer is in, pressing next shows this warning instead of starting a screen.
        Dialog warn = ShadowDialog.getLatestDialog();
        assertTrue(warn.isShowing());
        // Confirming the warning goes on to the login screen anyway.
        warn.findViewById(R.id.comfirm_del_device_comfirm).performClick();
        // The intents from earlier attempts were already taken by typeUid, so this one comes from
        // the confirmation.
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddDeivceLoginGatewayActivity.class.getName(), login.getComponent().getClassName());
        // The UID is passed on as "cameraUid" here too.
        assertEquals("CAMONLY1234567890ABC", login.getStringExtra("cameraUid"));
        c.pause().destroy();
    }
}
