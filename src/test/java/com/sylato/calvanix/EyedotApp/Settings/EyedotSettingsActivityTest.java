/*
 * Checks which screens the tiles of EyedotSettingsActivity, and the same tiles in the classic
 * MainActivity menu, open for each gateway state. opened taps a tile and returns the class of the
 * next started activity, or null when nothing started, so each assertion either names a screen or
 * proves the tap was refused. Without a gateway the management tiles show a login toast. An
 * administrator opens all four management tiles, while an ordinary user is refused three of them.
 * A tile that has started a screen ignores a second tap until the activity is paused and resumed,
 * so the tests cycle the controller between taps.
 */
package com.sylato.calvanix.EyedotApp.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bravinix.DataCenterManager;
import com.sylato.calvanix.DeviceManagementActivity;
import com.sylato.calvanix.MainActivity;
import com.sylato.calvanix.PasswordManagementActivity;
import com.sylato.calvanix.PhotoGridActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.RoomManagementActivity;
import com.sylato.calvanix.SwitchGatewayActivity;
import com.sylato.calvanix.SystemSetupActivity;
import com.sylato.calvanix.TestHome;
import com.sylato.calvanix.UserManagementActivity;
import com.sylato.calvanix.fragment.HomeFragment;
import com.sylato.db.DatabaseManager;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J33: the settings tiles open their screens; the gateway ones only with an online gateway logged in as administrator. */
@RunWith(RobolectricTestRunner.class)
public class EyedotSettingsActivityTest {

    /**
     * Taps the tile and takes the next started intent off the shadow's queue. A later call
     * therefore only sees activities started after this one.
     */
    static String opened(Activity from, View tile) {
        tile.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void withoutAGatewayOnlyTheLocalTilesOpen() {
        // Clears the static current gateway, so every gateway check in the screen finds none.
        DataCenterManager.currentGatewayInfo = null;
        ActivityController<EyedotSettingsActivity> c = Robolectric.buildActivity(EyedotSettingsActivity.class).setup();
        EyedotSettingsActivity s = c.get();
        for (int tile : new int[]{R.id.home_user_management_fl, R.id.home_room_management_fl,
                R.id.home_device_management_fl, R.id.home_password_management_fl}) {
            // Resets the toast record so each tile's toast is checked by itself, not matched
            // against one left by the previous tile.
            ShadowToast.reset();
            assertNull(opened(s, s.findViewById(tile)));
            assertEquals(s.getString(R.string.please_loginoradd_netgate), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(SystemSetupActivity.class.getName(), opened(s, s.findViewById(R.id.home_system_setting_fl)));
        assertNull(opened(s, s.findViewById(R.id.home_album_fl)));   // a second tap before coming back
        // The pause and resume re-arm the album tile after the refused second tap.
        c.pause().resume();
        assertEquals(PhotoGridActivity.class.getName(), opened(s, s.findViewById(R.id.home_album_fl)));
        c.pause().resume();
        assertEquals(SwitchGatewayActivity.class.getName(), opened(s, s.findViewById(R.id.home_gateway_management_fl)));
        shadowOf(s).receiveResult(new Intent(s, SwitchGatewayActivity.class), 5, null);   // the last gateway was deleted
        // That result sets the static MainEyedotAppActivity.isNoGateWay and closes settings. The
        // flag is cleared at the end so later tests in the same JVM start without it.
        assertTrue(MainEyedotAppActivity.isNoGateWay);
        assertTrue(s.isFinishing());
        MainEyedotAppActivity.isNoGateWay = false;
    }

    @Test
    public void anAdministratorOpensTheGatewayTiles() {
        TestHome.home();
        TestHome.startEyedot();
        ActivityController<EyedotSettingsActivity> c = Robolectric.buildActivity(EyedotSettingsActivity.class).setup();
        EyedotSettingsActivity s = c.get();
        int[] tiles = {R.id.home_user_management_fl, R.id.home_room_management_fl, R.id.home_device_management_fl, R.id.home_password_management_fl};
        Class<?>[] screens = {UserManagementActivity.class, RoomManagementActivity.class, DeviceManagementActivity.class, PasswordManagementActivity.class};
        // tiles and screens are paired by index, so both arrays must keep the same order. The
        // pause and resume after each tap re-arm the tiles for the next one.
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(screens[i].getName(), opened(s, s.findViewById(tiles[i])));
            c.pause().resume();
        }
    }

    @Test
    public void anOrdinaryUserIsKeptFromTheAdministratorTiles() {
        String uid = TestHome.newUid();
        // Gives the gateway a non-admin user "guest". The stored device row is then pointed at
        // that account through view_acc, so the app logs in as that user.
        TestHome.furnish(uid).addUser("guest", "pw", false);
        TestHome.storeGateway(uid, "pw");
        new DatabaseManager(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .execSQL("UPDATE device SET view_acc = 'guest' WHERE dev_uid = ?", new Object[]{uid});
        // Suffix 25 selects the Eyedot main screen, as GuideActivityTest shows, before
        // MainEyedotAppActivity is started.
        TestHome.suffix("25");
        TestHome.start(MainEyedotAppActivity.class);
        // Waits until the login has settled: the current gateway has this uid, connectionStatus
        // equals 2 and it is not offline. Only then is isAdmin checked.
        assertTrue(TestHome.waitFor(() -> DataCenterManager.currentGatewayInfo != null && uid.equals(DataCenterManager.currentGatewayInfo.UID)
                && DataCenterManager.currentGatewayInfo.connectionStatus == 2 && !DataCenterManager.currentGatewayInfo.offline));
        assertFalse(DataCenterManager.currentGatewayInfo.isAdmin);
        EyedotSettingsActivity s = Robolectric.buildActivity(EyedotSettingsActivity.class).setup().get();
        for (int tile : new int[]{R.id.home_user_management_fl, R.id.home_device_management_fl, R.id.home_password_management_fl}) {
            ShadowToast.reset();
            assertNull(opened(s, s.findViewById(tile)));
            assertEquals(s.getString(R.string.no_manager_tip), ShadowToast.getTextOfLatestToast());
        }
        // Room management is the one tile of this group that an ordinary user still opens.
        assertEquals(RoomManagementActivity.class.getName(), opened(s, s.findViewById(R.id.home_room_management_fl)));
    }

    @Test
    public void classicMenuTilesOpenAgainAfterComingBack() {
        TestHome.home();
        TestHome.suffix("05");
        // Clears the static HomeFragment.mHomeFragment, which an earlier test may have left set,
        // before MainActivity is built.
        HomeFragment.mHomeFragment = null;
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // Waits until TestHome reports the sync as done, so the menu acts on loaded data.
        assertTrue(TestHome.waitFor(TestHome::synced));
        // The classic menu is the fragment in menu_frame, and its view holds the same tile ids as
        // the Eyedot settings screen.
        View menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
        assertEquals(SystemSetupActivity.class.getName(), opened(main, menu.findViewById(R.id.home_system_setting_fl)));
        assertNull(opened(main, menu.findViewById(R.id.home_album_fl)));
        c.pause().resume();
        assertEquals(PhotoGridActivity.class.getName(), opened(main, menu.findViewById(R.id.home_album_fl)));
        c.pause().resume();
        assertEquals(PasswordManagementActivity.class.getName(), opened(main, menu.findViewById(R.id.home_password_management_fl)));
    }
}
