/*
 * Robolectric tests that drive MainP2PActivity through its home, menu pages, gateway add screen
 * and device pages, then check what a user would see: toasts, the fragment in each frame, list and
 * pager contents, and dialog state. Each test builds its home with TestHome helpers and starts the
 * activity. It then polls with waitFor until the asynchronous gateway work has shown its effect.
 * Statics on HomeP2PFragment and ChannelManagement carry over between tests in the same JVM, so
 * they are reset before each test, and the pair-type system property is cleared after it.
 */
package com.sylato.calvanix.p2phd;

import static com.sylato.calvanix.TestHome.waitFor;
import static com.sylato.calvanix.PadScreens.shownDevices;
import static com.sylato.calvanix.PadScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravinix.DataCenterManager;
import com.sylato.calvanix.Matchcode_EditDeviceActivity;
import com.sylato.calvanix.PadScreens;
import com.sylato.calvanix.R;
import com.sylato.calvanix.TestHome;
import com.sylato.calvanix.p2phd.fragment.CollectionP2PFragment;
import com.sylato.calvanix.p2phd.fragment.DeviceP2PControlFragment;
import com.sylato.calvanix.p2phd.fragment.HomeP2PFragment;
import com.sylato.calvanix.p2phd.fragment.MenuP2PFragment;
import com.sylato.calvanix.p2phd.fragment.SettingP2PFragment;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.device.StandInDevices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainP2PActivityTest {

    /**
     * Runs before every test. Without it, a gateway that an earlier test logged in would still sit
     * in currentGatewayInfo, and deviceControlNeedsAnOnlineGateway's assertNull would fail.
     */
    @Before
    public void freshPad() {
        // Held at false at the start of each test, so no value set by an earlier test leaks in.
        ChannelManagement.isUdp = false;
        HomeP2PFragment.mHomeP2PFragment = null;
        HomeP2PFragment.currentGatewayInfo = null;
    }

    /**
     * System properties are JVM-wide, so the pair type set by
     * aSwitchPairedFromTheHomeIsShownOnTheDevicePage would otherwise reach every later test.
     */
    @After
    public void clearPairType() {
        System.clearProperty("calvanix.device.pairtype");
    }

    /**
     * Resolves the resource the same way the screens do, so asserts compare against the exact text
     * the toasts show.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Returns the most recent popup the application shadow recorded. Callers use it right after
     * the click that opens a popup, so it is that popup.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The laid-out cell of the device pages that shows name, null while there is none with a height. */
    private static View shownCell(MainP2PActivity pad, String name) {
        // Matches cells by the text of their device-name view.
        return PadScreens.shownCell(pad, R.id.device_name_tv, name);
    }

    /** The add screen as the LAN search list of the setting page opens it for a found gateway. */
    private static AddP2PDeivceLoginGatewayActivity addScreen(MainP2PActivity pad, String uid) {
        // Fills the bundle under the keys the add screen reads; the UID shown on that screen comes
        // from "cameraUid".
        Bundle bundle = new Bundle();
        bundle.putString("cameraUid", uid);
        bundle.putSerializable("LanSearchResult", new LanSearchResult("127.0.0.1", uid, "", 0));
        // Started for a result from the pad so Robolectric records the intent. Robolectric never
        // launches started activities itself, so the next line builds the add screen from that
        // recorded intent.
        pad.startActivityForResult(new Intent(pad, AddP2PDeivceLoginGatewayActivity.class).putExtra("bundle", bundle), 101);
        AddP2PDeivceLoginGatewayActivity add = Robolectric.buildActivity(AddP2PDeivceLoginGatewayActivity.class,
                shadowOf(pad).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) add.findViewById(R.id.login_account_et)).setText("admin");
        ((EditText) add.findViewById(R.id.login_pwd_et)).setText("admin");
        // Submits the admin/admin login. Callers then check whether the screen finished, its
        // result, or the toast it raised.
        add.findViewById(R.id.finish_bt).performClick();
        return add;
    }

    @Test
    public void addedGatewayLogsInAndItsDevicesAreShown() throws Exception {
        String uid = TestHome.newUid();
        // The gateway is furnished before the pad starts, so it is available to the home from the
        // first load.
        TestHome.furnish(uid);
        final MainP2PActivity pad = TestHome.start(MainP2PActivity.class);
        ListView news = (ListView) pad.findViewById(R.id.news_listview);
        // A filled news list shows the home has finished loading before the add flow begins.
        assertTrue("the home lists the news", waitFor(() -> news.getCount() > 0));

        AddP2PDeivceLoginGatewayActivity add = addScreen(pad, uid);
        assertEquals(MainP2PActivity.MATCH_GATEWAY_RESULT, shadowOf(add).getResultCode());
        assertTrue(pad.checkCameraUid(uid, null));

        // The result is handed back by hand because Robolectric does not deliver it. Receiving it
        // is what makes the pad log the gateway in.
        shadowOf(pad).receiveResult(new Intent(pad, AddP2PDeivceLoginGatewayActivity.class),
                MainP2PActivity.MATCH_GATEWAY_RESULT, shadowOf(add).getResultIntent());
        assertTrue(waitFor(() -> HomeP2PFragment.currentGatewayInfo.online));
        assertEquals(text(R.string.login_scuess), ShadowToast.getTextOfLatestToast());

        // Each menu tab swaps the fragment in fragment_ll; the device page must list the furnished
        // switch.
        tap(pad.findViewById(R.id.menu_device_control_img));
        assertTrue(waitFor(() -> shownDevices(pad).contains(TestHome.SWITCH)));
        tap(pad.findViewById(R.id.menu_collection_img));
        assertTrue(waitFor(() -> pad.getSupportFragmentManager().findFragmentById(R.id.fragment_ll) instanceof CollectionP2PFragment));
        tap(pad.findViewById(R.id.menu_setting_img));
        assertTrue(waitFor(() -> pad.getSupportFragmentManager().findFragmentById(R.id.fragment_ll) instanceof SettingP2PFragment));
    }

    @Test
    public void aSwitchPairedFromTheHomeIsShownOnTheDevicePage() {
        // Any data source gets a default MediaInfo, so a MediaPlayer prepared during the flow does
        // not fail in the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Set for this test only and removed by clearPairType.
        System.setProperty("calvanix.device.pairtype", "11");
        TestHome.home();
        MainP2PActivity pad = TestHome.start(MainP2PActivity.class);
        assertTrue(waitFor(() -> HomeP2PFragment.currentGatewayInfo != null && HomeP2PFragment.currentGatewayInfo.online));

        pad.findViewById(R.id.home_add_iv).performClick();
        popup().getContentView().findViewById(R.id.home_add_smart_device_ll).performClick();
        Dialog pairing = ShadowDialog.getLatestDialog();
        pairing.findViewById(R.id.add_tips_fl).performClick();
        // A one-element array lets the lambda store the intent it finds, since lambdas can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(pad).getNextStartedActivity()) != null));
        // The pairing dialog must be gone once the edit screen has been started.
        assertFalse(pairing.isShowing());

        Matchcode_EditDeviceActivity edit = Robolectric.buildActivity(Matchcode_EditDeviceActivity.class, next[0]).setup().get();
        ((EditText) edit.findViewById(R.id.camera_uid_barcode_et)).setText("Porch light");
        // The room picker is a popup. Its first room is picked and confirmed before saving, and a
        // finishing activity means the save went through.
        edit.findViewById(R.id.camera_address_rl).performClick();
        ListView rooms = (ListView) popup().getContentView().findViewById(R.id.choseroomlist);
        assertTrue(waitFor(() -> rooms.getAdapter().getCount() > 0));
        rooms.getAdapter().getView(0, null, rooms).performClick();
        popup().getContentView().findViewById(R.id.ok_tv).performClick();
        edit.findViewById(R.id.finish_bt).performClick();
        assertTrue(edit.isFinishing());

        tap(pad.findViewById(R.id.menu_device_control_img));
        // The new device and the existing switch must both have laid-out cells.
        assertTrue(waitFor(() -> shownCell(pad, "Porch light") != null && shownCell(pad, TestHome.SWITCH) != null));
    }

    /** The bound view of that id on the shown page of the device pages, null while there is none. */
    private static View onShownPage(MainP2PActivity pad, int id) {
        // Looks through every page the pager holds as a child and returns the first match with a
        // nonzero height. A missing pager also yields null, so callers can poll this.
        ViewPager pager = (ViewPager) pad.findViewById(R.id.nvr_child_vp);
        for (int p = 0; pager != null && p < pager.getChildCount(); p++) {
            View v = pager.getChildAt(p).findViewById(id);
            if (v != null && v.getHeight() > 0)
                return v;
        }
        return null;
    }

    /** A pad on a home with a Bluetooth speaker module, its device pages open at the speaker's page (after the sensor page). */
    private static MainP2PActivity speakerPage() {
        String uid = TestHome.home();
        // Adds the module that gives the device pages their second page.
        StandInDevices.gateway(uid).addSensor("Speaker", 27, 0);
        MainP2PActivity pad = TestHome.start(MainP2PActivity.class);
        assertTrue(waitFor(() -> HomeP2PFragment.currentGatewayInfo != null && HomeP2PFragment.currentGatewayInfo.online));
        tap(pad.findViewById(R.id.menu_device_control_img));
        ViewPager pager = (ViewPager) pad.findViewById(R.id.nvr_child_vp);
        // Waits for exactly two pages, then moves to index 1, the speaker's page.
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
        pager.setCurrentItem(1);
        // Waiting for both the speaker's pause key and the switch cell ensures both pages are
        // bound before the test clicks.
        assertTrue(waitFor(() -> onShownPage(pad, R.id.bluetooth_pause_img) != null && shownCell(pad, TestHome.SWITCH) != null));
        return pad;
    }

    @Test
    public void theSpeakerPanelSendsItsKeys() {
        MainP2PActivity pad = speakerPage();
        // A success toast shows the key was sent and acknowledged.
        onShownPage(pad, R.id.bluetooth_pause_img).performClick();
        assertTrue(waitFor(() -> text(R.string.oporation_success).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void uncollectingTheSpeakerKeepsTheOtherFavourites() {
        MainP2PActivity pad = speakerPage();
        // The switch is collected first, so the favourites list holds it as its last entry, which
        // is read back as lamp.
        shownCell(pad, TestHome.SWITCH).findViewById(R.id.device_like_img).performClick();
        Object lamp = HomeP2PFragment.mAllDeviceCollectionList.get(HomeP2PFragment.mAllDeviceCollectionList.size() - 1);
        // The first click collects the speaker and the second uncollects it. Afterwards the list
        // must hold only the switch.
        onShownPage(pad, R.id.bluetooth_collection_img).performClick();
        onShownPage(pad, R.id.bluetooth_collection_img).performClick();

        assertEquals(Collections.singletonList(lamp), HomeP2PFragment.mAllDeviceCollectionList);
    }

    @Test
    public void wrongPasswordAsksForThePassword() throws Exception {
        String uid = TestHome.newUid();
        // Stores the gateway with a password that will not log in.
        TestHome.storeGateway(uid, "wrong");
        TestHome.furnish(uid);
        TestHome.start(MainP2PActivity.class);

        // Waits for the status the failed login sets; the gateway must stay offline and the
        // change-password dialog must appear.
        assertTrue(waitFor(() -> HomeP2PFragment.currentGatewayInfo.connectionStatus == 8));
        assertFalse(HomeP2PFragment.currentGatewayInfo.online);
        assertTrue(waitFor(() -> HomeP2PFragment.mHomeP2PFragment.mChangePwdDialog != null
                && HomeP2PFragment.mHomeP2PFragment.mChangePwdDialog.isShowing()));
    }

    @Test
    public void storedGatewayIsNotAddedTwice() {
        // home() has already stored this UID, so adding it again must be refused.
        String uid = TestHome.home();
        AddP2PDeivceLoginGatewayActivity add = addScreen(TestHome.start(MainP2PActivity.class), uid);

        // The add screen stays open and the toast formats the duplicate UID into its text.
        assertFalse(add.isFinishing());
        assertEquals(String.format(text(R.string.tips_add_gateway_duplicated), uid), ShadowToast.getTextOfLatestToast());
    }

    /** A tablet turned while the add screen of a found gateway is open lays it out anew for the same UID. */
    @Test
    @Config(qualifiers = "large-land")
    public void addScreenTurnedOnATabletKeepsTheGatewayUid() {
        String uid = TestHome.newUid();
        Bundle bundle = new Bundle();
        bundle.putString("cameraUid", uid);
        bundle.putSerializable("LanSearchResult", new LanSearchResult("127.0.0.1", uid, "", 0));
        // Built directly from the intent rather than through the pad, since only the layout of the
        // add screen is tested.
        AddP2PDeivceLoginGatewayActivity add = Robolectric.buildActivity(AddP2PDeivceLoginGatewayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddP2PDeivceLoginGatewayActivity.class).putExtra("bundle", bundle)).setup().get();
        // A copy of the current configuration is passed in, so the screen lays itself out again
        // under the large-land qualifier.
        add.onConfigurationChanged(new Configuration(add.getResources().getConfiguration()));

        assertEquals("UID:" + uid, ((TextView) add.findViewById(R.id.selectuid_tv)).getText().toString());
    }

    /** The page buttons of the setting page switch the menu's page; the menu and the home stay. */
    @Test
    public void settingPageOpensTheDevicePageInTheMenu() {
        TestHome.home();
        MainP2PActivity pad = TestHome.start(MainP2PActivity.class);
        assertTrue(waitFor(() -> HomeP2PFragment.currentGatewayInfo != null && HomeP2PFragment.currentGatewayInfo.online));
        android.support.v4.app.FragmentManager fm = pad.getSupportFragmentManager();
        tap(pad.findViewById(R.id.menu_setting_img));
        assertTrue(waitFor(() -> fm.findFragmentById(R.id.fragment_ll) instanceof SettingP2PFragment));

        // The button tapped is the setting fragment's own copy inside its view, not the one on the
        // menu.
        tap(fm.findFragmentById(R.id.fragment_ll).getView().findViewById(R.id.menu_device_control_img));
        assertTrue(waitFor(() -> fm.findFragmentById(R.id.fragment_ll) instanceof DeviceP2PControlFragment));
        // Only fragment_ll changes; the menu and home frames keep their fragments.
        assertTrue(fm.findFragmentById(R.id.menu_frame) instanceof MenuP2PFragment);
        assertTrue(fm.findFragmentById(R.id.content_frame) instanceof HomeP2PFragment);
    }

    /** Deleting a security scene on the scene page deletes it on the gateway, so the data center's list drops it. */
    @Test
    public void aDeletedSecuritySceneIsDeletedOnTheGateway() {
        String uid = TestHome.home();
        MainP2PActivity pad = TestHome.start(MainP2PActivity.class);
        assertTrue(waitFor(() -> HomeP2PFragment.currentGatewayInfo != null && HomeP2PFragment.currentGatewayInfo.online));
        tap(pad.findViewById(R.id.menu_scens_control_img));
        // The helper creates and then deletes the "Away" scene on the scene page, returning true
        // when it managed to.
        assertTrue(PadScreens.deleteNewSecurityScene(pad, uid, "Away"));
        // Polls the data center until the gateway's reply has removed the scene from its security
        // list.
        assertTrue(waitFor(() -> DataCenterManager.getInstance().getmSceneListSecuritybyHander().stream()
                .noneMatch(s -> "Away".equals(s.getNameByUTF()))));
    }

    @Test
    public void deviceControlNeedsAnOnlineGateway() {
        // No home is built here, so the pad has no gateway to log into.
        MainP2PActivity pad = TestHome.start(MainP2PActivity.class);
        tap(pad.findViewById(R.id.menu_device_control_img));

        assertEquals(text(R.string.tx_welcome_nothomeload), ShadowToast.getTextOfLatestToast());
        // The refusal must leave no device-control fragment anywhere in the activity.
        for (android.support.v4.app.Fragment f : pad.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof DeviceP2PControlFragment);
        }
        // Stays null because freshPad cleared it and no login ever set it.
        assertNull(HomeP2PFragment.currentGatewayInfo);
    }
}
