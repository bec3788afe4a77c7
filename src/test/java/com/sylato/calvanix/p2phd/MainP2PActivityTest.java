package com.sylato.calvanix.p2phd;

import static com.sylato.calvanix.TestHome.waitFor;
import static com.sylato.calvanix.PadScreens.shownDevices;
import static com.sylato.calvanix.PadScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.sylato.calvanix.R;
import com.sylato.calvanix.TestHome;
import com.sylato.calvanix.p2phd.fragment.CollectionP2PFragment;
import com.sylato.calvanix.p2phd.fragment.DeviceP2PControlFragment;
import com.sylato.calvanix.p2phd.fragment.HomeP2PFragment;
import com.sylato.calvanix.p2phd.fragment.SettingP2PFragment;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.LanSearchResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainP2PActivityTest {

    @Before
    public void freshPad() {
        ChannelManagement.isUdp = false;
        HomeP2PFragment.mHomeP2PFragment = null;
        HomeP2PFragment.currentGatewayInfo = null;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The add screen as the LAN search list of the setting page opens it for a found gateway. */
    private static AddP2PDeivceLoginGatewayActivity addScreen(MainP2PActivity pad, String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("cameraUid", uid);
        bundle.putSerializable("LanSearchResult", new LanSearchResult("127.0.0.1", uid, "", 0));
        pad.startActivityForResult(new Intent(pad, AddP2PDeivceLoginGatewayActivity.class).putExtra("bundle", bundle), 101);
        AddP2PDeivceLoginGatewayActivity add = Robolectric.buildActivity(AddP2PDeivceLoginGatewayActivity.class,
                shadowOf(pad).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) add.findViewById(R.id.login_account_et)).setText("admin");
        ((EditText) add.findViewById(R.id.login_pwd_et)).setText("admin");
        add.findViewById(R.id.finish_bt).performClick();
        return add;
    }

    @Test
    public void addedGatewayLogsInAndItsDevicesAreShown() throws Exception {
        String uid = TestHome.newUid();
        TestHome.furnish(uid);
        final MainP2PActivity pad = Robolectric.buildActivity(MainP2PActivity.class).setup().get();
        ListView news = (ListView) pad.findViewById(R.id.news_listview);
        assertTrue("the home lists the news", waitFor(() -> news.getCount() > 0));

        AddP2PDeivceLoginGatewayActivity add = addScreen(pad, uid);
        assertEquals(MainP2PActivity.MATCH_GATEWAY_RESULT, shadowOf(add).getResultCode());
        assertTrue(pad.checkCameraUid(uid, null));

        shadowOf(pad).receiveResult(new Intent(pad, AddP2PDeivceLoginGatewayActivity.class),
                MainP2PActivity.MATCH_GATEWAY_RESULT, shadowOf(add).getResultIntent());
        assertTrue(waitFor(() -> HomeP2PFragment.currentGatewayInfo.online));
        assertEquals(text(R.string.login_scuess), ShadowToast.getTextOfLatestToast());

        tap(pad.findViewById(R.id.menu_device_control_img));
        assertTrue(waitFor(() -> shownDevices(pad).contains(TestHome.SWITCH)));
        tap(pad.findViewById(R.id.menu_collection_img));
        assertTrue(waitFor(() -> pad.getSupportFragmentManager().findFragmentById(R.id.fragment_ll) instanceof CollectionP2PFragment));
        tap(pad.findViewById(R.id.menu_setting_img));
        assertTrue(waitFor(() -> pad.getSupportFragmentManager().findFragmentById(R.id.fragment_ll) instanceof SettingP2PFragment));
    }

    @Test
    public void wrongPasswordAsksForThePassword() throws Exception {
        String uid = TestHome.newUid();
        TestHome.storeGateway(uid, "wrong");
        TestHome.furnish(uid);
        Robolectric.buildActivity(MainP2PActivity.class).setup();

        assertTrue(waitFor(() -> HomeP2PFragment.currentGatewayInfo.connectionStatus == 8));
        assertFalse(HomeP2PFragment.currentGatewayInfo.online);
        assertTrue(waitFor(() -> HomeP2PFragment.mHomeP2PFragment.mChangePwdDialog != null
                && HomeP2PFragment.mHomeP2PFragment.mChangePwdDialog.isShowing()));
    }

    @Test
    public void storedGatewayIsNotAddedTwice() {
        String uid = TestHome.home();
        AddP2PDeivceLoginGatewayActivity add = addScreen(Robolectric.buildActivity(MainP2PActivity.class).setup().get(), uid);

        assertFalse(add.isFinishing());
        assertEquals(String.format(text(R.string.tips_add_gateway_duplicated), uid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceControlNeedsAnOnlineGateway() {
        MainP2PActivity pad = Robolectric.buildActivity(MainP2PActivity.class).setup().get();
        tap(pad.findViewById(R.id.menu_device_control_img));

        assertEquals(text(R.string.tx_welcome_nothomeload), ShadowToast.getTextOfLatestToast());
        for (android.support.v4.app.Fragment f : pad.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof DeviceP2PControlFragment);
        }
        assertNull(HomeP2PFragment.currentGatewayInfo);
    }
}
