/*
 * Drives CustomSmartHost the way an outside program would, over the logged-in TestHome gateway.
 * Each test first waits until DataCenterManager lists the controllable devices or the learnt IR
 * keys, and only then builds and inits the host. Replies arrive through JdbaseCallback lambdas
 * that append "code message" strings to synchronized lists, so last() reads the newest reply. For
 * a success reply, the JSON after its two-character "0 " prefix is parsed back into JdSmart
 * entities. Control effects are checked at the gateway itself, through a sensor's state byte or
 * the last key a remote sent, not through the callback alone.
 */
package com.garrafen.jdsmart.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.callback.DeviceStateIndexListener;
import com.calvanix.manager.DeviceStateDispatcher;
import com.garrafen.jdsmart.common.entity.JdSmartCtrlCmd;
import com.garrafen.jdsmart.common.entity.JdSmartDevice;
import com.garrafen.jdsmart.common.entity.JdSmartDevices;
import com.garrafen.jdsmart.common.entity.JdSmartScene;
import com.garrafen.support.jdbase.JdbaseCallback;
import com.sylato.calvanix.R;
import com.sylato.calvanix.TestHome;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.device.StandInDevices;
import com.tutk.IOTC.device.StandInGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J41: the JD smart host another program drives, over the logged-in TestHome gateway (Lamp = 1, Blind = 2). */
@RunWith(RobolectricTestRunner.class)
public class CustomSmartHostTest {
    /**
     * Set by host() or remote() on each test's home, and read by state() when it asks the gateway
     * for sensor statuses.
     */
    private String uid;
    /**
     * Wrapped with Collections.synchronizedList so that adding from a callback thread and reading
     * from the test thread do not race.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> changes = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Stores code and message but drops data, so a reply's payload is only reachable through
     * message, as the tests do with substring(2).
     */
    private final JdbaseCallback callback = (code, message, data) -> results.add(code + " " + message);
    private final JdbaseCallback changed = (code, message, data) -> changes.add(code + " " + message);

    /**
     * Adds a sensor named Blind of type 16 next to the home's lamp, then waits for exactly two
     * controllable devices before building the host, so getAllDevices finds both.
     */
    private CustomSmartHost host() {
        uid = TestHome.home();
        StandInDevices.gateway(uid).addSensor("Blind", 16, 0);
        TestHome.startEyedot();
        assertTrue(TestHome.waitFor(() -> DataCenterManager.getInstance().getAllRoomDevices_CanCtl().size() == 2));
        CustomSmartHost host = new CustomSmartHost();
        host.init(RuntimeEnvironment.getApplication());
        return host;
    }

    /**
     * Only the device id and order are set; value1, value2 and group data stay unset unless a test
     * fills them in, as the cooling test does.
     */
    private static JdSmartCtrlCmd cmd(String deviceId, String order) {
        JdSmartCtrlCmd cmd = new JdSmartCtrlCmd();
        cmd.setDeviceId(deviceId);
        cmd.setOrder(order);
        return cmd;
    }

    private static JdSmartScene scene(String no, String name) {
        JdSmartScene scene = new JdSmartScene();
        scene.setSceneNo(no);
        scene.setSceneName(name);
        return scene;
    }

    /**
     * Throws IndexOutOfBoundsException when no reply has arrived yet, because results.size() - 1
     * is then -1.
     */
    private String last() {
        return results.get(results.size() - 1);
    }

    /** The state byte of device index as the gateway reports it to the app. */
    private int state(final int index) {
        // A one-element array so the anonymous listener can write the value; -1 means the gateway
        // has not yet reported this index.
        final int[] st = {-1};
        DeviceStateDispatcher.getInstance().setCallback(new DeviceStateIndexListener() {
            public void onDeviceState(DeviceStateByIndex s, boolean end) {
                // Both bytes are masked with 0xFF so indexes and states above 127 compare as
                // unsigned; only the first status byte is kept.
                if (s != null && (s.bSensorIndex & 0xFF) == index) st[0] = s.bSensorStatus[0] & 0xFF;
            }
        });
        // Asks for every sensor's status, and the listener picks out the one index wanted; waitFor
        // then polls until st[0] is no longer -1.
        ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(uid);
        assertTrue(TestHome.waitFor(() -> st[0] >= 0));
        return st[0];
    }

    @Test
    public void listsGatewayDevicesAndControlsThem() {
        CustomSmartHost host = host();
        assertFalse(host.getHostInfo().isSupportLogin());
        host.registerDeviceChange(changed);
        host.getAllDevices(callback);
        // substring(2) drops the "0 " prefix of a success reply; a "-1 ..." reply would leave a
        // stray space and fail to parse.
        JdSmartDevices all = JSON.parseObject(last().substring(2), JdSmartDevices.class);
        assertEquals(2, all.getDevices().size());
        JdSmartDevice lamp = all.getDevices().get(0);
        // Device ids take the form "index,0", so the lamp at gateway index 1 is "1,0" and the
        // blind at index 2 is "2,0".
        assertEquals("1,0 Lamp 1", lamp.getDeviceId() + " " + lamp.getDeviceName() + " " + lamp.getDeviceType());
        assertEquals("2,0 2", all.getDevices().get(1).getDeviceId() + " " + all.getDevices().get(1).getDeviceType());

        host.controlDevice(cmd("1,0", "on"), callback);
        assertEquals("0 success", last());
        // Only the lowest bit of the lamp's state byte is checked, and it becomes 1 after "on".
        assertEquals(1, state(1) & 1);
        assertTrue(TestHome.waitFor(() -> changes.size() == 1));
        // The registered change listener gets code 7 with value1 "0" once the lamp turns on.
        assertTrue(changes.get(0), changes.get(0).startsWith("7 ") && changes.get(0).contains("\"value1\":\"0\""));

        // A null callback is accepted; the blind's two low state bits read 1 after "open".
        host.controlDevice(cmd("2,0", "open"), null);
        assertEquals(1, state(2) & 3);
    }

    @Test
    public void scenesAreListedEditedAndRunOnTheGateway() {
        CustomSmartHost host = host();
        host.getAllDevices(callback);
        host.controlDevice(cmd("1,0", "on"), null);
        host.createScene(scene(null, "Movie"), callback);
        // The scene number is the one the host assigned, read back from the create reply, because
        // scene() was given null.
        String no = JSON.parseObject(last().substring(2), JdSmartScene.class).getSceneNo();
        host.updateScene(scene(no, "Film"), callback);
        host.getScenes(callback);
        assertTrue(last(), last().contains("\"sceneName\":\"Film\""));
        host.deleteScene(scene(no, ""), callback);
        assertEquals("0 success", last());
        // Deleting an already deleted scene fails, and so does updating it afterwards.
        host.deleteScene(scene(no, ""), callback);
        assertEquals("-1 fail", last());
        host.updateScene(scene(no, "Again"), callback);
        assertEquals("-1 fail", last());

        assertEquals(1, state(1) & 1);
        // The scene number joins DataCenterManager.SCENARIO_ALL_OFF with ",LifeScenes"; running it
        // turns the lamp's low bit from 1 back to 0.
        host.controlScene(scene(DataCenterManager.SCENARIO_ALL_OFF + ",LifeScenes", ""), callback);
        assertEquals("0 success", last());
        assertEquals(0, state(1) & 1);
    }

    @Test
    public void unknownDevicesAreNotControlledAndUnregisteredChangesDoNotStopUpdates() {
        CustomSmartHost host = host();
        host.getAllDevices(callback);
        // Device "9,0" is not listed; this reply is overwritten by the detail request, whose text
        // is "failed" rather than "fail".
        host.controlDevice(cmd("9,0", "on"), callback);
        host.getDeviceDetail("9,0", callback);
        assertEquals("-1 failed", last());
        host.searchAndBindHost(true, callback);
        assertEquals("-1 fail", last());

        host.controlDevice(cmd("1,0", "on"), null);            // nobody registered for changes yet
        assertEquals(1, state(1) & 1);
        host.registerDeviceChange(changed);
        host.controlDevice(cmd("1,0", "off"), null);
        assertEquals(0, state(1) & 1);
        assertTrue(TestHome.waitFor(() -> changes.size() == 1));
        // After "off", the change reports value1 "-1", not the "0" seen after "on".
        assertTrue(changes.get(0), changes.get(0).contains("\"value1\":\"-1\""));
    }

    /**
     * Set by remote(): g is the home's gateway and box the index addRemote returned, which
     * lastKey(box) takes.
     */
    private StandInGateway g;
    private int box;

    /** A host over the TestHome gateway with remote Box of type (2 a set-top box, 0 an air conditioner), keys 0-3, 5, 6, 11, 26 and 27 learnt. */
    private CustomSmartHost remote(int type) {
        uid = TestHome.home();
        g = StandInDevices.gateway(uid);
        // The remote is bound to an IR sensor of type 20 added on the same gateway; the trailing
        // numbers are the learnt keys.
        box = g.addRemote("Box", type, g.addSensor("IR", 20, 0), 0, 1, 2, 3, 5, 6, 11, 26, 27);
        TestHome.startEyedot();
        // Waits until exactly one remote's key list is loaded; getAllIrKey() can be null before
        // that, hence the null check.
        assertTrue(TestHome.waitFor(() -> DataCenterManager.getInstance().getAllIrKey() != null
                && DataCenterManager.getInstance().getAllIrKey().size() == 1));
        CustomSmartHost host = new CustomSmartHost();
        host.init(RuntimeEnvironment.getApplication());
        // Lists devices once, so last() in each test holds the listing; index 1 of it is the
        // remote.
        host.getAllDevices(callback);
        return host;
    }

    @Test
    public void theSetTopBoxMuteOrderIsNotSentAsAnotherKey() {
        CustomSmartHost host = remote(2);
        JdSmartDevice stb = JSON.parseObject(last().substring(2), JdSmartDevices.class).getDevices().get(1);
        // A remote created with type 2 is listed with device type "12".
        assertEquals("12", stb.getDeviceType());

        host.controlDevice(cmd(stb.getDeviceId(), "307"), callback); // mute: the box's remote has none
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_suppor), ShadowToast.getTextOfLatestToast());
        host.controlDevice(cmd(stb.getDeviceId(), "302"), callback); // volume up
        assertTrue(TestHome.waitFor(() -> g.lastKey(box) == 5));
    }

    @Test
    public void theSetTopBoxOffOrderSendsThePowerKey() {
        CustomSmartHost host = remote(2);
        String stb = JSON.parseObject(last().substring(2), JdSmartDevices.class).getDevices().get(1).getDeviceId();
        host.controlDevice(cmd(stb, "302"), callback); // volume up
        assertTrue(TestHome.waitFor(() -> g.lastKey(box) == 5));
        host.controlDevice(cmd(stb, "301"), callback); // off, as the order "off" does
        assertTrue(TestHome.waitFor(() -> g.lastKey(box) == 0));
    }

    @Test
    public void theAirConditionerSetToCoolingGetsTheCoolingKey() {
        CustomSmartHost host = remote(0);
        // value1/value2 and the group data all name the mode and level, as a set order carries
        // them.
        JdSmartCtrlCmd cool = cmd(JSON.parseObject(last().substring(2), JdSmartDevices.class).getDevices().get(1).getDeviceId(), "set");
        cool.setValue1("air_condition_mode_level");
        cool.setValue2("cooling");
        cool.setGroupData("{\"air_condition_mode_level\":\"cooling\"}");
        host.controlDevice(cool, callback);
        assertTrue(TestHome.waitFor(() -> g.lastKey(box) == 3)); // as order 102, cooling, sends it
    }
}
