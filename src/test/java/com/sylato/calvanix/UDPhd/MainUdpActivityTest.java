package com.sylato.calvanix.UDPhd;

import static com.sylato.calvanix.TestHome.waitFor;
import static com.sylato.calvanix.PadScreens.shownDevices;
import static com.sylato.calvanix.PadScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.sylato.calvanix.R;
import com.sylato.calvanix.UDPhd.fragment.CollectionUdpFragment;
import com.sylato.calvanix.UDPhd.fragment.HomeUdpFragment;
import com.sylato.calvanix.UDPhd.fragment.SettingUdpFragment;
import com.sylato.calvanix.UDPhd.util.UDPHelper;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.StringUtils;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Packet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * The UDP pad against a gateway played by the test: a socket on 127.0.0.1 at the gateway port
 * that reads the pad's requests and answers in the layout UDPHelper decodes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainUdpActivityTest {
    private DatagramSocket gateway;
    private MainUdpActivity pad;

    @Before
    public void startPad() throws Exception {
        ChannelManagement.isP2P = false;
        HomeUdpFragment.mHomeFragment = null;
        HomeUdpFragment.currentGatewayInfo = null;
        UDPHelper.getInstance().IsThreadDisable = false;
        gateway = new DatagramSocket(UDPHelper.REMOTE_PORT, InetAddress.getByName("127.0.0.1"));
        gateway.setSoTimeout(10000);
        pad = Robolectric.buildActivity(MainUdpActivity.class).setup().get();
    }

    @After
    public void stopPad() {
        HomeUdpFragment.getInstance().keepHeartbeat = false;
        UDPHelper.getInstance().StopListen();
        gateway.close();
        ChannelManagement.isUdp = false;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Logs in on the add screen to the gateway found at 127.0.0.1; returns the login request. */
    private DatagramPacket login(String account, String password) throws Exception {
        byte[] found = new byte[120];
        System.arraycopy("UDPGW1".getBytes(), 0, found, 0, 6);
        found[108] = 1;
        found[111] = 127;
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceInfo", new DeviceInfo(found, 0));
        AddUdpDeviceLoginGatewayActivity add = Robolectric.buildActivity(AddUdpDeviceLoginGatewayActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        ((EditText) add.findViewById(R.id.login_account_et)).setText(account);
        ((EditText) add.findViewById(R.id.login_pwd_et)).setText(password);
        add.findViewById(R.id.finish_bt).performClick();
        return next(83, 0);
    }

    /** The next request of this type (and, for commands, this command) that reaches the gateway. */
    private DatagramPacket next(int type, int command) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            DatagramPacket p = new DatagramPacket(new byte[1380], 1380);
            gateway.receive(p);
            if (Packet.byteArrayToInt_Little(p.getData(), 4) == type
                    && (command == 0 || Packet.byteArrayToInt_Little(p.getData(), 12) == command)) {
                return p;
            }
        }
        throw new AssertionError("no request " + type + "/" + command);
    }

    private void answer(DatagramPacket request, byte[] reply) throws Exception {
        gateway.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
    }

    /** A command reply (88) carrying a list reply of cmd: HEAD32 then the records. */
    private static byte[] listReply(int cmd, int editCmd, int count, int endFlag, byte[] records) {
        int[] head = {0, editCmd, records.length, 0, count, 0, endFlag, 0};
        byte[] data = new byte[32 + records.length];
        for (int i = 0; i < head.length; i++) {
            System.arraycopy(Packet.intToByteArray_Little(head[i]), 0, data, i * 4, 4);
        }
        System.arraycopy(records, 0, data, 32, records.length);
        return AVIOCTRLDEFs.sAppMsgHeadDataInfoType_STRU.parseContent(88, (short) 0, data.length, cmd + 1, 0, 0, data);
    }

    @Test
    public void logsInOverUdpBeatsAndShowsTheListedDevices() throws Exception {
        DatagramPacket request = login("admin", "secret");
        assertEquals("admin", StringUtils.getStringFromByte(Arrays.copyOfRange(request.getData(), 24, 56)));
        assertEquals("secret", StringUtils.getStringFromByte(Arrays.copyOfRange(request.getData(), 56, 88)));
        answer(request, AVIOCTRLDEFs.sAppMsgHeadDataInfoType_STRU.parseContent(84, 0, 77, 0, 0, 0));
        assertTrue(waitFor(() -> HomeUdpFragment.currentGatewayInfo.isOnLine));
        assertEquals(text(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(77, Packet.byteArrayToInt_Little(next(89, 0).getData(), 20));

        tap(pad.findViewById(R.id.menu_device_control_img));
        DatagramPacket list = next(87, 8450);
        assertEquals(77, Packet.byteArrayToInt_Little(list.getData(), 20));
        assertEquals(3, Packet.byteArrayToInt_Little(list.getData(), 24));
        byte[] lamp = new byte[40];
        System.arraycopy("Lamp".getBytes(), 0, lamp, 0, 4);
        lamp[32] = 1;
        lamp[33] = 11;
        answer(list, listReply(8450, 3, 1, 2, lamp));
        answer(list, listReply(8450, 3, 0, 1, new byte[0]));
        assertTrue(waitFor(() -> shownDevices(pad).contains("Lamp")));
        tap(pad.findViewById(R.id.menu_collection_img));
        assertTrue(waitFor(() -> pad.getSupportFragmentManager().findFragmentById(R.id.fragment_ll) instanceof CollectionUdpFragment));
        tap(pad.findViewById(R.id.menu_setting_img));
        assertTrue(waitFor(() -> pad.getSupportFragmentManager().findFragmentById(R.id.fragment_ll) instanceof SettingUdpFragment));
    }

    @Test
    public void refusedLoginLeavesTheGatewayOffline() throws Exception {
        DatagramPacket request = login("admin", "wrong");
        answer(request, AVIOCTRLDEFs.sAppMsgHeadDataInfoType_STRU.parseContent(84, 0, 0, 0, 0, -1));
        assertTrue(waitFor(() -> text(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(HomeUdpFragment.currentGatewayInfo.isOnLine);

        tap(pad.findViewById(R.id.menu_device_control_img));
        assertEquals(text(R.string.tx_welcome_nothomeload), ShadowToast.getTextOfLatestToast());
    }
}
