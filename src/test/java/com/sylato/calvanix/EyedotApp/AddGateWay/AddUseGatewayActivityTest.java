/*
 * Walks the gateway-adding chain. AddGatewayWaysActivity leads to AddUseGatewayActivity, where the
 * UID is typed or scanned, and then to AddEyedotGatewayDeviceLoginActivity. The login screen
 * stores the device and finishes with 101 and an Intent carrying dev_uid, view_acc, view_pwd and
 * db_id. Each earlier screen finishes in turn when it receives that 101 result, so the whole chain
 * closes. typeUid returns the Intent the next tap started, or null when the UID was refused. Other
 * tests cover refusals, UIDs taken from scanned codes, a join request approved by an
 * administrator's connection, and an unknown temporary-user code.
 */
package com.sylato.calvanix.EyedotApp.AddGateWay;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.sylato.calvanix.R;
import com.sylato.calvanix.TestHome;
import com.sylato.calvanix.UserManagementActivityTest;
import com.sylato.db.DatabaseManager;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Commands;
import com.zxingcode.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** J02 (suffix "25"): a gateway added by typing or scanning its UID is stored and handed back with 101. */
@RunWith(RobolectricTestRunner.class)
public class AddUseGatewayActivityTest {
    static final String UID = "ABCD1234567890EFGHIJ";

    static Intent typeUid(AddUseGatewayActivity screen, String uid) {
        ((EditText) screen.findViewById(R.id.gateway_uid_barcode_et)).setText(uid);
        screen.findViewById(R.id.newer_next_step_tv).performClick();
        // Returns null when the screen refused the UID and started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void typedUidIsStoredAndReturnedWith101() {
        AddGatewayWaysActivity ways = Robolectric.buildActivity(AddGatewayWaysActivity.class).setup().get();
        ways.findViewById(R.id.connect_use_netgate_ll).performClick();
        Intent toUse = shadowOf(ways).getNextStartedActivity();
        assertEquals(AddUseGatewayActivity.class.getName(), toUse.getComponent().getClassName());

        ActivityController<AddUseGatewayActivity> c = Robolectric.buildActivity(AddUseGatewayActivity.class, toUse).setup();
        // A lower-case UID with spaces around it must reach the login as UID, so the screen trims
        // and upper-cases it.
        Intent toLogin = typeUid(c.get(), " " + UID.toLowerCase() + " ");
        assertEquals(AddEyedotGatewayDeviceLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(UID, toLogin.getStringExtra("cameraUid"));

        AddEyedotGatewayDeviceLoginActivity login = Robolectric.buildActivity(AddEyedotGatewayDeviceLoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.login_account_et)).setText("admin");
        ((EditText) login.findViewById(R.id.login_pwd_et)).setText("secret");
        login.findViewById(R.id.finish_bt).performClick();
        assertTrue(login.isFinishing());
        assertEquals(101, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        assertEquals(UID, result.getStringExtra("dev_uid"));
        assertEquals("secret", result.getStringExtra("view_pwd"));
        // db_id in the result is the new row's _id. A missing extra gives -1, which matches no
        // row, so moveToFirst fails.
        Cursor row = new DatabaseManager(login).getReadableDatabase().rawQuery(
                "SELECT dev_uid, view_acc, view_pwd FROM device WHERE _id = ?", new String[]{"" + result.getLongExtra("db_id", -1)});
        assertTrue(row.moveToFirst());
        assertEquals(UID, row.getString(0));
        assertEquals("admin", row.getString(1));
        row.close();

        // Handing the login result up makes each screen finish in turn, the ways screen last with
        // 101.
        shadowOf(c.get()).receiveResult(toLogin, 101, result);
        assertTrue(c.get().isFinishing());
        assertEquals(UID, shadowOf(c.get()).getResultIntent().getStringExtra("dev_uid"));
        shadowOf(ways).receiveResult(toUse, 101, result);
        assertTrue(ways.isFinishing());
        assertEquals(101, shadowOf(ways).getResultCode());
        c.pause().stop().destroy();

        // the same UID a second time is refused as a duplicate
        ActivityController<AddUseGatewayActivity> again = Robolectric.buildActivity(AddUseGatewayActivity.class).setup();
        // The first add stored this UID, so a fresh screen refuses it and no login opens.
        assertNull(typeUid(again.get(), UID));
        again.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "large-land")   // a tablet, already in landscape: no turn follows the landscape request
    public void onATabletAGatewayIsAddedByItsUid() {
        AddGatewayWaysActivity ways = Robolectric.buildActivity(AddGatewayWaysActivity.class).setup().get();
        ways.findViewById(R.id.connect_use_netgate_ll).performClick();
        Intent toUse = shadowOf(ways).getNextStartedActivity();
        assertEquals(AddUseGatewayActivity.class.getName(), toUse.getComponent().getClassName());
        ActivityController<AddUseGatewayActivity> c = Robolectric.buildActivity(AddUseGatewayActivity.class, toUse).setup();
        Intent toLogin = typeUid(c.get(), UID);
        assertEquals(AddEyedotGatewayDeviceLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        AddEyedotGatewayDeviceLoginActivity login = Robolectric.buildActivity(AddEyedotGatewayDeviceLoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.login_account_et)).setText("admin");
        ((EditText) login.findViewById(R.id.login_pwd_et)).setText("secret");
        login.findViewById(R.id.finish_bt).performClick();
        assertTrue(login.isFinishing());
        assertEquals(UID, shadowOf(login).getResultIntent().getStringExtra("dev_uid"));
        c.pause().stop().destroy();
    }

    @Test
    public void shortUidAndEmptyPasswordAreRefused() {
        ActivityController<AddUseGatewayActivity> c = Robolectric.buildActivity(AddUseGatewayActivity.class).setup();
        // Six characters is too short for a UID, so nothing is started.
        assertNull(typeUid(c.get(), "ABC123"));
        c.pause().stop().destroy();

        // Built with only cameraUid and no password typed. The screen must toast
        // configuration_information and stay open.
        AddEyedotGatewayDeviceLoginActivity login = Robolectric.buildActivity(AddEyedotGatewayDeviceLoginActivity.class,
                new Intent().putExtra("cameraUid", UID)).setup().get();
        ((EditText) login.findViewById(R.id.login_account_et)).setText("admin");
        login.findViewById(R.id.finish_bt).performClick();
        assertTrue(!login.isFinishing());
        assertEquals(login.getString(R.string.configuration_information), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannedCodeFillsTheUidField() {
        ActivityController<AddUseGatewayActivity> c = Robolectric.buildActivity(AddUseGatewayActivity.class).setup();
        AddUseGatewayActivity screen = c.get();
        screen.findViewById(R.id.ll_scan_barcode).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan request carries isGateWay set to true.
        assertTrue(scan.getBooleanExtra("isGateWay", false));
        // A link-shaped code yields only the UID, without the part before it or the query after
        // it.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://x/" + UID + "?a"));
        assertEquals(UID, ((EditText) screen.findViewById(R.id.gateway_uid_barcode_et)).getText().toString());
        // Dashes are dropped: WXYZ-1234-5678-90AB-CDEF becomes the 20 characters
        // WXYZ1234567890ABCDEF.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "WXYZ-1234-5678-90AB-CDEF"));
        assertEquals("WXYZ1234567890ABCDEF", ((EditText) screen.findViewById(R.id.gateway_uid_barcode_et)).getText().toString());
        c.pause().stop().destroy();
    }

    @Test
    public void applyToJoinStoresTheAccountTheAdministratorApproves() {
        TestHome.home();
        TestHome.startEyedot(); // the home screen below, as a user comes from it
        // Padding the result of newUid and cutting it to 20 characters gives a UID of the right
        // length.
        String uid = (TestHome.newUid() + "JOIN1234567890ABCDEF").substring(0, 20); // a UID is 20 characters
        ActivityController<AddUseGatewayActivity> c = Robolectric.buildActivity(AddUseGatewayActivity.class).setup();
        while (shadowOf(c.get()).getNextStartedActivity() != null) ; // what the home screen started
        final AddEyedotGatewayDeviceLoginActivity login = Robolectric.buildActivity(AddEyedotGatewayDeviceLoginActivity.class,
                typeUid(c.get(), uid)).setup().get();
        AtomicInteger heard = new AtomicInteger();
        // Connects as administrator to the same gateway. The counter it is given records the
        // command it receives, checked below for PUSH_USER.
        Camera administrator = UserManagementActivityTest.phone(uid, "admin", "admin", heard);
        // The join tap opens a naming dialog, and confirming it sends the join request.
        login.findViewById(R.id.apply_join_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.gateway_name_et)).setText("Nadia phone");
        dialog.findViewById(R.id.name_change_ok).performClick();
        assertTrue(waitFor(() -> heard.get() == Commands.PUSH_USER)); // the request reached the gateway
        // The login screen finishes only after this approval reaches it.
        administrator.sendIOCtrl(0, Commands.USER, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(1, 68, 1, 1,
                AVIOCTRLDEFs.SMsguserInfo.getData("Nadia phone", "", (byte) 0, (byte) 1, (byte) 0, (byte) 0))); // approves user 1
        assertTrue(waitFor(() -> login.isFinishing()));
        assertEquals(101, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        assertEquals("Nadia phone", result.getStringExtra("view_acc"));
        // The password handed back is generated, and it must be 8 characters long.
        assertEquals(8, result.getStringExtra("view_pwd").length());
        assertTrue(new DatabaseManager(login).getReadableDatabase().rawQuery(
                "SELECT 1 FROM device WHERE dev_uid = ? AND view_acc = 'Nadia phone'", new String[]{uid}).moveToFirst());
    }

    @Test
    public void scannedTempUserCodeWithUnknownKeyAsksForManualLogin() throws Exception {
        ActivityController<AddUseGatewayActivity> c = Robolectric.buildActivity(AddUseGatewayActivity.class).setup();
        final AddUseGatewayActivity screen = c.get();
        screen.findViewById(R.id.ll_scan_barcode).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        // Scanned code whose key the screen does not recognise. It must toast add_new_camera_login
        // and stay open so the user can log in by hand.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "jyPrefix-TEMP1234567890ABCDEF-00000000"));
        final String manual = screen.getString(R.string.add_new_camera_login);
        assertTrue(waitFor(() -> manual.equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!screen.isFinishing());
        c.pause().stop().destroy();
    }
}
