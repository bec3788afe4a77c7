/*
 * Robolectric tests of user management against a gateway from StandInDevices. Helpers open extra
 * sessions to the gateway as other phones, read user names out of the online, offline and disabled
 * lists, click swipe-menu buttons by user name, and wait for a given toast. Each test seeds users
 * or rooms on the gateway, opens the screen once the home has logged in as admin, and acts through
 * menus and dialogs. It then presses refresh and checks which sections hold which names, so each
 * change is shown to come back from the gateway. Further tests cover invitation by QR code, room
 * authorization, join requests and the refusal for non-admin accounts.
 */
package com.sylato.calvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvanix.bean.SmartHomeUserInfo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sylato.calvanix.EyedotApp.AddGateWay.AddUseGatewayActivity;
import com.sylato.db.DatabaseManager;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.UDPhd.tutk.IOTC.ChannelUdplManagement;
import com.sylato.calvanix.bean.RoomInfo;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Commands;
import com.tutk.IOTC.device.StandInDevices;
import com.tutk.IOTC.device.StandInGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** J34: user management (UserManagementActivity) against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class UserManagementActivityTest {

    /** Another phone with a session to the gateway as name / key; reply holds the type of its latest answer. */
    public static Camera phone(String uid, String name, String key, AtomicInteger reply) {
        // The anonymous Camera keeps only the type of the latest control reply, overwriting
        // earlier ones; callers poll that value.
        Camera phone = new Camera() {
            @Override
            protected void receiveIOCtrlData(int avChannel, int type, byte[] data) {
                reply.set(type);
            }
        };
        // connect must come before start, which opens channel 0 with name and key. The helper
        // never closes the session, so the phone stays connected for the rest of the test.
        phone.connect(uid);
        phone.start(0, name, key);
        return phone;
    }

    /** Another phone logged in to the gateway as name (the user counts as online). */
    static void phoneLogsIn(String uid, String name, String key) {
        AtomicInteger reply = new AtomicInteger();
        // The login payload carries the same name and key. Waiting for a reply of type LOGIN +
        // REPLY proves the gateway accepted the session, so the user counts as online.
        phone(uid, name, key, reply).sendIOCtrl(0, Commands.LOGIN, AVIOCTRLDEFs.SMsguser.getData(name, key));
        assertTrue(TestHome.waitFor(() -> reply.get() == Commands.LOGIN + Commands.REPLY));
    }

    /**
     * Names are read in adapter order; each item must be a SmartHomeUserInfo or the cast fails.
     */
    static List<String> names(UserManagementActivity a, int list) {
        ListAdapter adapter = ((ListView) a.findViewById(list)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            names.add(((SmartHomeUserInfo) adapter.getItem(i)).getcUserName());
        return names;
    }

    static boolean shown(UserManagementActivity a, int section) {
        // Only VISIBLE counts, so INVISIBLE and GONE both read as hidden.
        return a.findViewById(section).getVisibility() == View.VISIBLE;
    }

    /** Taps swipe-menu button index of the row of name in list. */
    static void menu(UserManagementActivity a, int list, String name, int index) {
        ListView lv = (ListView) a.findViewById(list);
        // indexOf gives -1 for an absent name and the adapter is then asked for row -1, so callers
        // first wait for the name to appear. Child 1 of the row holds the swipe buttons.
        int position = names(a, list).indexOf(name);
        View row = lv.getAdapter().getView(position, null, lv);
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(index).performClick();
    }

    static boolean toast(UserManagementActivity a, int text) {
        // Only the latest toast is compared, so tests reset ShadowToast between steps to keep a
        // leftover toast from a previous step from satisfying the wait.
        return TestHome.waitFor(() -> a.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Eyedot home logged in, then the screen with its first user list loaded. */
    static UserManagementActivity open() {
        TestHome.startEyedot();
        UserManagementActivity a = TestHome.start(UserManagementActivity.class);
        // The screen counts as loaded once the manager name reads admin, the account the home logs
        // in with.
        assertTrue(TestHome.waitFor(() -> "admin".equals(((TextView) a.findViewById(R.id.manager_name_tv)).getText().toString())));
        return a;
    }

    /** Refresh button: the lists are read again from the gateway. */
    static void refresh(UserManagementActivity a, BooleanSupplier until) {
        // right_image2 reloads the lists from the gateway; until states what the reloaded lists
        // must show.
        a.findViewById(R.id.right_image2).performClick();
        assertTrue(TestHome.waitFor(until));
    }

    @Test
    public void usersShowInTheSectionOfTheirState() {
        String uid = TestHome.home();
        StandInGateway g = StandInDevices.gateway(uid);
        // Ann logs in from another phone and Bob never does. That gives one online and one offline
        // user, a login count of 1, and a hidden disabled section because nobody is disabled.
        g.addUser("Ann", "ka", false);
        g.addUser("Bob", "kb", false);
        phoneLogsIn(uid, "Ann", "ka");
        UserManagementActivity a = open();
        assertTrue(TestHome.waitFor(() -> names(a, R.id.online_user_lv).contains("Ann")));
        assertEquals(String.format(a.getString(R.string.login_num), 1), ((TextView) a.findViewById(R.id.manager_login_num_tv)).getText().toString());
        assertEquals(1, names(a, R.id.online_user_lv).size());
        assertEquals(1, names(a, R.id.offline_user_lv).size());
        assertEquals("Bob", names(a, R.id.offline_user_lv).get(0));
        assertTrue(!shown(a, R.id.un_enable_user_info_ll));
    }

    @Test
    public void disableEnableAndDeleteAreDoneOnTheGateway() {
        String uid = TestHome.home();
        StandInGateway g = StandInDevices.gateway(uid);
        g.addUser("Ann", "ka", false);
        g.addUser("Bob", "kb", false);
        phoneLogsIn(uid, "Ann", "ka");
        UserManagementActivity a = open();
        assertTrue(TestHome.waitFor(() -> names(a, R.id.online_user_lv).contains("Ann")));
        // After the disable, the refresh must move Ann to the disabled list, show that section,
        // and hide the online section, since nobody else is online.
        menu(a, R.id.online_user_lv, "Ann", 1); // [authorize, offline, delete]: disable
        assertTrue(toast(a, R.string.edit_success));
        refresh(a, () -> names(a, R.id.un_enable_user_lv).contains("Ann") && shown(a, R.id.un_enable_user_info_ll) && !shown(a, R.id.online_user_info_ll));
        // Reset so the next edit_success check cannot be met by this step's toast.
        ShadowToast.reset();
        menu(a, R.id.un_enable_user_lv, "Ann", 0); // [enable, delete]
        assertTrue(toast(a, R.string.edit_success));
        refresh(a, () -> names(a, R.id.online_user_lv).contains("Ann") && !shown(a, R.id.un_enable_user_info_ll));
        ShadowToast.reset();
        // For an offline user, index 1 is delete, which first needs the confirmation dialog's
        // confirm button.
        menu(a, R.id.offline_user_lv, "Bob", 1); // [authorize, delete]
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_del_device_comfirm).performClick();
        assertTrue(toast(a, R.string.del_success));
        // Bob was the only offline user, so that section hides, while re-enabled Ann keeps the
        // online section shown.
        refresh(a, () -> !shown(a, R.id.offline_user_info_ll));
        assertTrue(shown(a, R.id.online_user_info_ll));
    }

    @Test
    public void aDeleteOfAUserTheGatewayNoLongerHoldsFails() {
        String uid = TestHome.home();
        StandInDevices.gateway(uid).addUser("Bob", "kb", false);
        UserManagementActivity a = open();
        assertTrue(TestHome.waitFor(() -> names(a, R.id.offline_user_lv).contains("Bob")));
        // The same delete runs twice without a refresh. The first gets del_success; the second,
        // with the row still shown but the user gone, must get operation_error.
        for (int text : new int[]{R.string.del_success, R.string.operation_error}) {
            ShadowToast.reset();
            menu(a, R.id.offline_user_lv, "Bob", 1); // the row stays until the next refresh
            ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_del_device_comfirm).performClick();
            assertTrue(toast(a, text));
        }
    }

    @Test
    public void anOfflineUserIsDeletedOnAGatewayBelowVersion5() {
        // Set before the home starts and cleared in finally so later tests in the JVM do not see
        // it. With it, the offline row's menu holds only delete, at index 0.
        System.setProperty("calvanix.device.version", "4");
        try {
            String uid = TestHome.home();
            StandInDevices.gateway(uid).addUser("Bob", "kb", false);
            UserManagementActivity a = open();
            assertTrue(TestHome.waitFor(() -> names(a, R.id.offline_user_lv).contains("Bob")));
            menu(a, R.id.offline_user_lv, "Bob", 0); // [delete]
            ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_del_device_comfirm).performClick();
            assertTrue(toast(a, R.string.del_success));
        } finally {
            System.clearProperty("calvanix.device.version");
        }
    }

    @Test
    public void anInvitedUserLogsInWithTheCodeTheGatewayGave() throws Exception {
        String uid = TestHome.home();
        UserManagementActivity a = open();
        a.findViewById(R.id.new_user_ll).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // OK with an empty name only shows the tips_camera_name toast and leaves the dialog open;
        // the second OK with Guest goes on.
        d.findViewById(R.id.name_change_ok).performClick();
        assertEquals(a.getString(R.string.tips_camera_name), ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.gateway_name_et)).setText("Guest");
        d.findViewById(R.id.name_change_ok).performClick();
        Intent[] next = new Intent[1];
        // The intent is captured inside the lambda because getNextStartedActivity consumes it; the
        // first non-null one is kept.
        assertTrue(TestHome.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        assertEquals(NewUserInvitationActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("Guest", next[0].getStringExtra("gatewayNewName"));
        // The invitation code comes back in the nikeName extra and must be 8 characters long.
        String code = next[0].getStringExtra("nikeName");
        assertEquals(8, code.length());
        assertTrue(TestHome.waitFor(() -> !d.isShowing()));   // closed from the reply's thread, after the start
        NewUserInvitationActivity invitation = Robolectric.buildActivity(NewUserInvitationActivity.class, next[0]).setup().get();
        assertEquals("Guest", ((TextView) invitation.findViewById(R.id.invitation_name_tv)).getText().toString());
        String scanned = qr(((BitmapDrawable) ((ImageView) invitation.findViewById(R.id.invitation_qr_iv)).getDrawable()).getBitmap());
        // The QR code must encode the prefix, the gateway uid and the code joined by hyphens.
        assertEquals("jyPrefix-" + uid + "-" + code, scanned);

        // the invited phone (no row of, nor channel to, this gateway) scans it: it logs in with the code and stores the gateway
        DatabaseManager db = new DatabaseManager(a);
        // The gateway's stored row, its channel and its Camera entry are removed, so the scan
        // below must create them again from the QR text alone.
        db.removeDeviceByUID(uid);
        ChannelManagement.getInstance().StopPPPP(uid);
        ChannelManagement.CameraList.remove(ChannelManagement.getInstance().getexistCamera(uid));
        AddUseGatewayActivity add = Robolectric.buildActivity(AddUseGatewayActivity.class).setup().get();
        add.findViewById(R.id.ll_scan_barcode).performClick();
        Intent scan = shadowOf(add).getNextStartedActivity();
        // The scan result is handed back directly as SCAN_RESULT, standing for a finished scanner
        // activity.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", scanned));
        assertTrue(TestHome.waitFor(add::isFinishing));
        assertEquals(101, shadowOf(add).getResultCode());
        // The stored row must hold the invited name as account and the code as password.
        Cursor row = db.getReadableDatabase().rawQuery("SELECT view_acc, view_pwd FROM device WHERE dev_uid = ?", new String[]{uid});
        assertTrue(row.moveToFirst());
        assertEquals("Guest", row.getString(0));
        assertEquals(code, row.getString(1));
        row.close();
    }

    static String qr(Bitmap b) throws Exception {
        // Pixels are copied as ARGB ints. RGBLuminanceSource turns them into luminance, and
        // HybridBinarizer thresholds them. decode throws when no code is found, which fails the
        // test.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    static List<String> authorized(AuthorizeRoomActivity a) {
        // Only rooms flagged isAuthorization are kept, in adapter order.
        ListAdapter adapter = ((ListView) a.findViewById(R.id.roomlist)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            if (((RoomInfo) adapter.getItem(i)).isAuthorization)
                names.add(((RoomInfo) adapter.getItem(i)).getRoomName());
        return names;
    }

    @Test
    public void roomsAuthorizedForAUserAreKeptByTheGateway() {
        String uid = TestHome.home();
        StandInGateway g = StandInDevices.gateway(uid);
        // Bob is authorized for Attic only; with TestHome.ROOM the screen must list two rooms, one
        // of them ticked.
        g.authorize(g.addUser("Bob", "kb", false), g.addRoom("Attic"));
        UserManagementActivity a = open();
        assertTrue(TestHome.waitFor(() -> names(a, R.id.offline_user_lv).contains("Bob")));
        DataCenterManager dcm = DataCenterManager.getInstance(); // the rooms known, the screen shows them at once
        assertTrue(TestHome.waitFor(() -> dcm.getAllRoom() != null));
        menu(a, R.id.offline_user_lv, "Bob", 0); // [authorize, delete]
        Intent toAuthorize = shadowOf(a).getNextStartedActivity();
        assertEquals(AuthorizeRoomActivity.class.getName(), toAuthorize.getComponent().getClassName());
        AuthorizeRoomActivity r = Robolectric.buildActivity(AuthorizeRoomActivity.class, toAuthorize).setup().get();
        ListView rooms = (ListView) r.findViewById(R.id.roomlist);
        assertEquals(2, rooms.getAdapter().getCount());
        assertTrue(TestHome.waitFor(() -> authorized(r).equals(Arrays.asList("Attic")))); // the gateway's answer
        // Linear search for TestHome.ROOM's position; if the room is absent it runs past the end
        // and the adapter call fails.
        int hall = 0;
        while (!TestHome.ROOM.equals(((RoomInfo) rooms.getAdapter().getItem(hall)).getRoomName()))
            hall++;
        // Clicking the row marks the hall for Bob, and next step sends the choice to the gateway.
        rooms.performItemClick(rooms.getAdapter().getView(hall, null, rooms), hall, hall);
        r.findViewById(R.id.newer_next_step_tv).performClick();
        assertTrue(TestHome.waitFor(() -> r.getString(R.string.authorized_success).equals(ShadowToast.getTextOfLatestToast())));

        // A second screen built from the same intent reads the rooms back from the gateway, so
        // both must now be authorized.
        AuthorizeRoomActivity again = Robolectric.buildActivity(AuthorizeRoomActivity.class, toAuthorize).setup().get();
        assertTrue(TestHome.waitFor(() -> authorized(again).contains(TestHome.ROOM)));
        assertEquals(2, authorized(again).size());
        assertTrue(authorized(again).contains("Attic"));

        // rooms for a user the gateway does not hold are refused
        AuthorizeRoomActivity nobody = Robolectric.buildActivity(AuthorizeRoomActivity.class, new Intent().putExtra("userIndex", 30)).setup().get();
        ShadowToast.reset();
        nobody.findViewById(R.id.newer_next_step_tv).performClick();
        assertTrue(TestHome.waitFor(() -> nobody.getString(R.string.authorization_failed).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aJoinRequestAsksTheAdministratorAndTheApprovedUserIsEnabled() {
        String uid = TestHome.home();
        MainActivity main = TestHome.startClassic();
        // The name is zero-padded to 32 bytes. The request is sent with the default login name and
        // key, as from a phone that is not yet a user.
        byte[] name = Arrays.copyOf("Carl".getBytes(), 32);
        phone(uid, ChannelUdplManagement.LogindefaultName, ChannelUdplManagement.Logindefaultkey, new AtomicInteger()).sendIOCtrl(0, Commands.APPLY_LOGIN, name);
        // Waits for a dialog that is showing and has apply_user_tip_tv, since another dialog may
        // be the latest one.
        assertTrue(TestHome.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.apply_user_tip_tv) != null));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(R.id.apply_user_tip_tv)).getText().toString().contains("Carl"));
        // Approving opens user management, where Carl waits in the disabled list. Enabling him
        // must move him to the offline list and hide the disabled section.
        ask.findViewById(R.id.name_change_ok).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserManagementActivity.class.getName(), next.getComponent().getClassName());
        UserManagementActivity a = Robolectric.buildActivity(UserManagementActivity.class, next).setup().get();
        assertTrue(TestHome.waitFor(() -> names(a, R.id.un_enable_user_lv).contains("Carl")));
        menu(a, R.id.un_enable_user_lv, "Carl", 0);
        assertTrue(toast(a, R.string.edit_success));
        refresh(a, () -> names(a, R.id.offline_user_lv).contains("Carl") && !shown(a, R.id.un_enable_user_info_ll));
    }

    @Test
    public void anOrdinaryUserIsRefusedUserAndPasswordManagement() {
        String uid = TestHome.newUid();
        // A fresh gateway holds guest as a user. The stored row is rewritten so the app logs in as
        // guest, not as an admin.
        TestHome.furnish(uid).addUser("guest", "pw", false);
        TestHome.storeGateway(uid, "pw");
        new DatabaseManager(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .execSQL("UPDATE device SET view_acc = 'guest' WHERE dev_uid = ?", new Object[]{uid});
        TestHome.suffix("05");
        MainActivity main = TestHome.start(MainActivity.class);
        // isAdmin is only meaningful once this gateway is current, connected with status 2 and not
        // offline.
        assertTrue(TestHome.waitFor(() -> DataCenterManager.currentGatewayInfo != null && uid.equals(DataCenterManager.currentGatewayInfo.UID)
                && DataCenterManager.currentGatewayInfo.connectionStatus == 2 && !DataCenterManager.currentGatewayInfo.offline));
        assertTrue(!DataCenterManager.currentGatewayInfo.isAdmin);
        View menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
        // Each tile must start nothing and only show the no_manager_tip toast.
        for (int tile : new int[]{R.id.home_user_management_fl, R.id.home_password_management_fl}) {
            ShadowToast.reset();
            menu.findViewById(tile).performClick();
            assertEquals(null, shadowOf(main).getNextStartedActivity());
            assertEquals(main.getString(R.string.no_manager_tip), ShadowToast.getTextOfLatestToast());
        }
    }
}
