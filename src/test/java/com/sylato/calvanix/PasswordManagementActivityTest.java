/*
 * Robolectric tests for changing the administrator and security passwords on
 * PasswordManagementActivity over the classic home. open() logs the classic home in, waits for it
 * to sync and pauses it before starting the password screen; tests later resume that controller to
 * check the effects back home. change() opens a row's dialog and submits an old and a new
 * password. storedPassword() reads what the device table kept, while popup() and disarm() drive
 * the home's arming popup to prove which security password the gateway now takes.
 */
package com.sylato.calvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bravinix.DataCenterManager;
import com.sylato.calvanix.fragment.HomeFragment;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.db.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J35: the administrator (login) and security passwords changed on PasswordManagementActivity (classic home). */
@RunWith(RobolectricTestRunner.class)
public class PasswordManagementActivityTest {

    static boolean toast(android.content.Context c, int text) {
        // Polls until the latest toast is the given resource and returns waitFor's result for the
        // caller to assert.
        return TestHome.waitFor(() -> c.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the change dialog of row (administrator_pw_rl / security_pw_rl) and submits old / new. */
    static Dialog change(PasswordManagementActivity p, int row, String old, String now) {
        // Cleared before each submit, so a toast read afterwards belongs to this attempt.
        ShadowToast.reset();
        p.findViewById(row).performClick();
        // The dialog the row click just opened; change() returns it so callers can check whether
        // it stayed open.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.old_pwd_et)).setText(old);
        ((EditText) d.findViewById(R.id.new_pwd_et)).setText(now);
        d.findViewById(R.id.name_change_ok).performClick();
        return d;
    }

    static String storedPassword(String uid) {
        // Reads the password column for this UID straight from the database; the assertTrue fails
        // when there is no row for the UID.
        Cursor row = new DatabaseManager(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT view_pwd FROM device WHERE dev_uid = ?", new String[]{uid});
        assertTrue(row.moveToFirst());
        String pwd = row.getString(0);
        row.close();
        return pwd;
    }

    /** The classic home logged in, paused under the password screen (it takes the login listener while in front). */
    ActivityController<MainActivity> home;

    PasswordManagementActivity open() {
        // The static fragment reference is cleared before the home is built, so it holds nothing
        // left from an earlier activity.
        TestHome.suffix("05");
        HomeFragment.mHomeFragment = null;
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // The home must finish syncing before it is paused, or the password screen would start
        // against a gateway that is not ready.
        assertTrue(TestHome.waitFor(TestHome::synced));
        home.pause();
        return TestHome.start(PasswordManagementActivity.class);
    }

    @Test
    public void aChangedAdministratorPasswordIsStoredAndLogsInAgain() {
        String uid = TestHome.home();
        PasswordManagementActivity p = open();
        // "admin" is the administrator password the gateway starts with in these tests.
        Dialog d = change(p, R.id.administrator_pw_rl, "admin", "n3wpass");
        assertTrue(toast(p, R.string.change_pwd_success));
        // Success closes the dialog; after a refusal the dialog stays open, as the next test
        // checks.
        assertTrue(!d.isShowing());
        assertEquals("n3wpass", storedPassword(uid));
        // back home the gateway shows offline (the password screen reconnected it); a refresh logs in with the new password
        home.resume();
        assertTrue(DataCenterManager.currentGatewayInfo.offline);
        // The refresh makes the home log in again with the password it now has stored.
        home.get().findViewById(R.id.ref_ll).performClick();
        assertTrue(TestHome.waitFor(TestHome::loggedIn));
        assertEquals("n3wpass", DataCenterManager.currentGatewayInfo.viewPassword);
    }

    @Test
    public void aWrongOldAdministratorPasswordIsRefused() {
        String uid = TestHome.home();
        PasswordManagementActivity p = open();
        // An empty new password and a new password equal to the old one are both refused at once,
        // before anything is sent, so the toast is read without waiting.
        change(p, R.id.administrator_pw_rl, "admin", "");
        assertEquals(p.getString(R.string.input_pwd_submit_tips), ShadowToast.getTextOfLatestToast());
        change(p, R.id.administrator_pw_rl, "admin", "admin");
        assertEquals(p.getString(R.string.input_pwd_submit_tips2), ShadowToast.getTextOfLatestToast());
        // A wrong old password is rejected only after the round trip, so its toast is polled; the
        // dialog stays open and both the stored and in-memory passwords keep their old value.
        Dialog d = change(p, R.id.administrator_pw_rl, "wrong", "n3wpass");
        assertTrue(toast(p, R.string.change_pwd_error));
        assertTrue(d.isShowing());
        assertEquals("admin", storedPassword(uid));
        assertEquals("admin", DataCenterManager.currentGatewayInfo.viewPassword);
    }

    @Test
    public void disarmTakesTheChangedSecurityPasswordOnly() {
        TestHome.home();
        PasswordManagementActivity p = open();
        change(p, R.id.security_pw_rl, "wrong", "s3cret");
        assertTrue(toast(p, R.string.change_pwd_error));
        // The security password also starts as "admin".
        change(p, R.id.security_pw_rl, "admin", "s3cret");
        assertTrue(toast(p, R.string.change_pwd_success));
        home.resume();
        MainActivity main = home.get();

        // arm on the home screen, then disarm: the old security password no longer does it
        assertTrue(TestHome.waitFor(() -> {
            main.findViewById(R.id.left_ll2).performClick();
            return !main.getString(R.string.loading_pro).equals(ShadowToast.getTextOfLatestToast());
        }));
        popup(main).findViewById(R.id.out_shield_on_ll).performClick();
        assertTrue(toast(main, R.string.their_success));
        // After the change, the old security password is refused with machine_error and only the
        // new one disarms.
        disarm(main, "admin");
        assertTrue(toast(main, R.string.machine_error));
        disarm(main, "s3cret");
        assertTrue(toast(main, R.string.machine_success));
    }

    /** The changed security password is the one kept for the gesture lock to open finger locks with. */
    @Test
    public void aChangedSecurityPasswordIsKeptForTheLock() {
        String uid = TestHome.home();
        PasswordManagementActivity p = open();
        change(p, R.id.security_pw_rl, "admin", "s3cret");
        assertTrue(toast(p, R.string.change_pwd_success));
        // The new security password is stored in preferences under "LockPwd_" plus the gateway
        // UID.
        assertEquals("s3cret", PreferenceUtil.getInstance().getString("LockPwd_" + uid));
    }

    static View popup(MainActivity main) {
        ShadowToast.reset();
        main.findViewById(R.id.left_ll2).performClick();
        // The popup is taken from the application's shadow as the latest one shown; assertNotNull
        // fails if the tap opened none.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(p);
        return p.getContentView();
    }

    static void disarm(MainActivity main, String password) {
        // Disarming opens a dialog that asks for the security password before the request goes
        // out.
        popup(main).findViewById(R.id.out_shield_off_ll).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.sys_security_et)).setText(password);
        d.findViewById(R.id.name_change_ok).performClick();
    }
}
