/*
 * Drives MainUdpActivity against a gateway found over UDP. Before each test, static state that
 * outlives a test is reset and the pad is built. After each test it is destroyed and its listening
 * stopped. Most tests log in through the settings page: the LAN search lists the gateway, tapping
 * it opens AddUdpDeviceLoginGatewayActivity, and the account is submitted there. Each test then
 * checks one outcome: the device list, the login key after a heartbeat, the multicast lock, the
 * collection star, scene deletion or a refused login.
 */
package com.sylato.calvanix.UDPhd;

import static com.sylato.calvanix.TestHome.waitFor;
import static com.sylato.calvanix.PadScreens.shownDevices;
import static com.sylato.calvanix.PadScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravinix.DataCenterManager;
import com.sylato.calvanix.PadScreens;
import com.sylato.calvanix.R;
import com.sylato.calvanix.TestHome;
import com.sylato.calvanix.UDPhd.fragment.CollectionUdpFragment;
import com.sylato.calvanix.UDPhd.fragment.DeviceUdpControlFragment;
import com.sylato.calvanix.UDPhd.fragment.HomeUdpFragment;
import com.sylato.calvanix.UDPhd.fragment.SettingUdpFragment;
import com.sylato.calvanix.UDPhd.util.UDPHelper;
import com.sylato.calvanix.UDPhd.view.BlutoothMusicView;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.tutk.IOTC.ChannelManagement;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * J40: the UDP pad against the stand-in gateway (at the setting calvanix.host): it finds the
 * gateway by search, logs in, beats and lists the gateway's devices.
 */
@RunWith(RobolectricTestRunner.class)
public class MainUdpActivityTest {
    /** The gateway of the pad: the first the stand-in made in this JVM. */
    private static String uid;
    private ActivityController<MainUdpActivity> controller;
    private MainUdpActivity pad;

    @Before
    public void startPad() throws Exception {
        // The gateway is made once per JVM and kept in a static field, so every test in the class
        // logs in to the same one.
        if (uid == null)
            uid = TestHome.furnish(TestHome.newUid()).getUID();
        // ChannelManagement, HomeUdpFragment and UDPHelper keep static fields between tests, so
        // each is reset before the pad is built.
        ChannelManagement.isP2P = false;
        HomeUdpFragment.mHomeFragment = null;
        HomeUdpFragment.currentGatewayInfo = null;
        UDPHelper.getInstance().IsThreadDisable = false;
        controller = Robolectric.buildActivity(MainUdpActivity.class).setup();
        pad = controller.get();
    }

    /** The pad is closed as a user leaves it: its settings page stops listening for search answers. */
    @After
    public void stopPad() {
        // The activity is taken through its full lifecycle before the static flags are set off.
        controller.pause().stop().destroy();
        HomeUdpFragment.getInstance().keepHeartbeat = false;
        UDPHelper.getInstance().StopListen();
        ChannelManagement.isUdp = false;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The settings page searches the LAN; the gateway found is tapped and its login filled in. */
    private void login(String account, String password) {
        tap(pad.findViewById(R.id.menu_setting_img));
        // The fragment swap is waited for because the tap does not replace the page at once.
        assertTrue(waitFor(() -> pad.getSupportFragmentManager().findFragmentById(R.id.fragment_ll) instanceof SettingUdpFragment));
        ListView found = (ListView) pad.getSupportFragmentManager().findFragmentById(R.id.fragment_ll).getView().findViewById(R.id.lv_deivce_list);
        // Waits until the search has answered at least once.
        assertTrue(waitFor(() -> found.getAdapter().getCount() > 0));
        // The first gateway found must be this class's gateway, or the login would go to another
        // one.
        assertEquals(uid, ((DeviceInfo) found.getAdapter().getItem(0)).DevUid);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        // Idling runs the click's posted work so the login activity has been started.
        ShadowLooper.idleMainLooper();
        Intent toLogin = shadowOf(pad).getNextStartedActivity();
        assertEquals(AddUdpDeviceLoginGatewayActivity.class.getName(), toLogin.getComponent().getClassName());
        AddUdpDeviceLoginGatewayActivity add = Robolectric.buildActivity(AddUdpDeviceLoginGatewayActivity.class, toLogin).setup().get();
        ((EditText) add.findViewById(R.id.login_account_et)).setText(account);
        ((EditText) add.findViewById(R.id.login_pwd_et)).setText(password);
        // finish_bt submits the login, and callers wait for the outcome.
        add.findViewById(R.id.finish_bt).performClick();
    }

    @Test
    public void findsTheGatewayLogsInAndShowsItsDevices() {
        login("admin", "admin");
        assertTrue(waitFor(() -> HomeUdpFragment.currentGatewayInfo.isOnLine));
        // The success toast is read right after the pad goes online, without a wait of its own.
        assertEquals(text(R.string.login_success), ShadowToast.getTextOfLatestToast());

        tap(pad.findViewById(R.id.menu_device_control_img));
        // The switch device from TestHome must appear among the devices the pad shows.
        assertTrue(waitFor(() -> shownDevices(pad).contains(TestHome.SWITCH)));
        tap(pad.findViewById(R.id.menu_collection_img));
        assertTrue(waitFor(() -> pad.getSupportFragmentManager().findFragmentById(R.id.fragment_ll) instanceof CollectionUdpFragment));
    }

    /** A heartbeat answer that comes while the login answer waits for the main thread leaves the login's key as it was. */
    @Test
    public void anAnswerAfterTheLoginKeepsItsKey() throws Exception {
        login("admin", "admin");
        // The pause lets the login answer arrive before the extra packet is sent.
        Thread.sleep(500);
        byte[] heartbeat = new byte[24];
        heartbeat[4] = 90;
        try (DatagramSocket socket = new DatagramSocket()) {
            // A 24-byte packet with byte 4 set to 90 is sent on loopback to the pad's own
            // listening port.
            socket.send(new DatagramPacket(heartbeat, heartbeat.length, InetAddress.getLoopbackAddress(), UDPHelper.LOCAL_PORT));
        }
        // The pause gives the listener time to take in the packet before the checks.
        Thread.sleep(500);
        assertTrue(waitFor(() -> HomeUdpFragment.currentGatewayInfo.isOnLine));
        // A non-zero dwAuth shows the key from the login survived the later answer.
        assertNotEquals(0, HomeUdpFragment.dwAuth);
    }

    /** The settings page searches while it shows; leaving it stops the search and lets the Wi-Fi multicast lock go. */
    @Test
    public void leavingTheSettingsPageReleasesTheMulticastLock() {
        tap(pad.findViewById(R.id.menu_setting_img));
        assertTrue(waitFor(() -> pad.getSupportFragmentManager().findFragmentById(R.id.fragment_ll) instanceof SettingUdpFragment));
        ListView found = (ListView) pad.getSupportFragmentManager().findFragmentById(R.id.fragment_ll).getView().findViewById(R.id.lv_deivce_list);
        // Seeing a result proves the search is running before the page is left.
        assertTrue(waitFor(() -> found.getAdapter().getCount() > 0));

        tap(pad.findViewById(R.id.menu_scens_control_img));
        // Polled because the lock is released only once the search stops.
        assertTrue(waitFor(() -> !UDPHelper.lock.isHeld()));
    }

    /** The device page marks a speaker collected from the device favourites, so its star keeps it there. */
    @Test
    public void theSpeakerStarCollectsAndUncollectsItInTheDeviceFavourites() {
        login("admin", "admin");
        assertTrue(waitFor(() -> HomeUdpFragment.currentGatewayInfo.isOnLine));
        tap(pad.findViewById(R.id.menu_device_control_img));
        assertTrue(waitFor(() -> pad.getSupportFragmentManager().findFragmentById(R.id.fragment_ll) instanceof DeviceUdpControlFragment));
        // The speaker is built by hand, with type and index set directly.
        RoomDeviceInfo speaker = new RoomDeviceInfo();
        speaker.originalType = 27;
        speaker.deviceIndex = 200;
        View star = new BlutoothMusicView(pad, speaker, new Handler(), false,
                (DeviceUdpControlFragment) pad.getSupportFragmentManager().findFragmentById(R.id.fragment_ll))
                .getApplianceView(false).findViewById(R.id.bluetooth_collection_img);

        // The first click collects the speaker, and the second must remove it from both collection
        // lists.
        star.performClick();
        assertTrue(HomeUdpFragment.mAllDeviceCollectionList.contains(speaker));
        star.performClick();
        assertFalse(HomeUdpFragment.mAllDeviceCollectionList.contains(speaker) || HomeUdpFragment.mAllIRDeviceCollectionList.contains(speaker));
    }

    /** Deleting a security scene on the scene page deletes it on the gateway, so the data center's list drops it. */
    @Test
    public void aDeletedSecuritySceneIsDeletedOnTheGateway() {
        login("admin", "admin");
        assertTrue(waitFor(() -> HomeUdpFragment.currentGatewayInfo.isOnLine));
        tap(pad.findViewById(R.id.menu_scens_control_img));
        // The helper must report success before the data center's list is checked.
        assertTrue(PadScreens.deleteNewSecurityScene(pad, uid, "Vacation"));
        // The scene must be gone from the list the data center rebuilds from the gateway.
        assertTrue(waitFor(() -> DataCenterManager.getInstance().getmSceneListSecuritybyHander().stream()
                .noneMatch(s -> "Vacation".equals(s.getNameByUTF()))));
    }

    @Test
    public void refusedLoginLeavesTheGatewayOffline() {
        login("admin", "wrong");
        // Waits for the login_fail toast, since the refusal arrives after the submit.
        assertTrue(waitFor(() -> text(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast())));
        // A refused login must leave the gateway offline.
        assertFalse(HomeUdpFragment.currentGatewayInfo.isOnLine);

        tap(pad.findViewById(R.id.menu_device_control_img));
        // Opening the device page while offline shows the tx_welcome_nothomeload toast, which is
        // checked at once.
        assertEquals(text(R.string.tx_welcome_nothomeload), ShadowToast.getTextOfLatestToast());
    }
}
