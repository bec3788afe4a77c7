/*
 * Sets up a home whose gateway has an IR blaster sensor and adds remotes to it, each with a chosen
 * set of learnt keys. Each appliance screen is opened with a RoomDeviceInfo extra pointing at that
 * remote's tab. Buttons are then pressed and the result is checked two ways: the gateway's last
 * received key for the tab, or the latest toast when a key is unlearnt or the air conditioner is
 * off. home() fills the shared static gateway and blaster, which open() and sends() rely on, so
 * every test calls it first.
 */
package com.sylato.calvanix;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinix.DataCenterManager;
import com.calvanix.callback.StartStopListener;
import com.calvanix.manager.AlarmArmManager;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.device.StandInDevices;
import com.tutk.IOTC.device.StandInGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** J29: the appliance remotes send a learnt key to the gateway; an unlearnt key is not sent and says so. */
@RunWith(RobolectricTestRunner.class)
public class AppliancesTVAtivityTest {
    /**
     * Shared by all helpers and replaced on each home() call; a test that skips home() would reach
     * a null gateway.
     */
    static StandInGateway gateway;
    static int blaster;

    static void home() {
        String uid = TestHome.home();
        gateway = StandInDevices.gateway(uid);
        // The sensor index returned here is what addRemote attaches each remote to.
        blaster = gateway.addSensor("IR", 20, 0);
        TestHome.startEyedot();
    }

    /** A remote of type with the keys learnt, and its screen opened as the remote lists open it. */
    static <T extends Activity> T open(Class<T> screen, int type, int... keys) {
        RoomDeviceInfo device = new RoomDeviceInfo();
        // addRemote returns the tab index of the new remote; tab(a) later reads the same index
        // back from the screen's intent.
        device.bTabIndex = gateway.addRemote("Remote " + type, type, blaster, keys);
        device.bTabType = type;
        device.deviceName = "Remote " + type;
        return Robolectric.buildActivity(screen, new Intent().putExtra("device", device)).setup().get();
    }

    /** Presses button (again each 400 ms, until the screen has the key info) until the key reached the gateway. */
    static boolean sends(Activity a, int button, int tab, int key) throws InterruptedException {
        // There are at most 12 presses with 20 polls each, so 240 checks. Each poll advances the
        // main looper by 20 ms and also sleeps 20 ms, so one press gets 400 ms of looper time
        // before it is repeated.
        for (int i = 0; i < 12; i++) {
            a.findViewById(button).performClick();
            for (int t = 0; t < 20; t++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                // Returns as soon as the gateway's last key for this tab equals the expected key.
                // A different or missing key just keeps polling until the presses run out.
                if (gateway.lastKey(tab) == key)
                    return true;
                Thread.sleep(20);
            }
        }
        return false;
    }

    static boolean toast(int text) {
        return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    static int tab(Activity a) {
        return ((RoomDeviceInfo) a.getIntent().getSerializableExtra("device")).bTabIndex;
    }

    @Test
    public void tvSendsLearntKeyAndRefusesUnlearnt() throws Exception {
        home();
        // Remote type 7 with keys 0 and 11 learnt, so the switch and channel-up buttons must send
        // them, and volume up has nothing learnt.
        AppliancesTVAtivity tv = open(AppliancesTVAtivity.class, 7, 0, 11);
        assertEquals("Remote 7", ((TextView) tv.findViewById(R.id.title)).getText().toString());
        assertTrue(sends(tv, R.id.tv_switch_fl, tab(tv), 0));
        assertTrue(sends(tv, R.id.tv_pingdao_add, tab(tv), 11));
        tv.findViewById(R.id.tv_sound_add).performClick();   // volume up: not learnt
        assertTrue(toast(R.string.tx_device_nolearn));
    }

    @Test
    public void eachApplianceScreenSendsItsLearntKey() throws Exception {
        home();
        // Each row holds the screen class, the remote type, the button id and the key that button
        // sends. That single key is the only one learnt for the remote, so each button must send
        // exactly it.
        Object[][] screens = {
                { AppliancesSTBActivity.class, 2, R.id.tv_home, 1 },
                { AppliancesBookDvdActivity.class, 1, R.id.book_dvd_power, 0 },
                { AppliancesFreshAirActivity.class, 5, R.id.fresh_speed, 2 },
                { AppliancesOverheadProjectorActivity.class, 4, R.id.task_overhead_power, 0 },
                { AppliancesAirConditioningControlActivity.class, 0, R.id.air_condition_switch_iv, 0 } };
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity a = open((Class<Activity>) s[0], (Integer) s[1], (Integer) s[3]);
            assertTrue(s[0].toString(), sends(a, (Integer) s[2], tab(a), (Integer) s[3]));
        }
        // Opened with no keys learnt. The wait repeats the click until the no-learn toast shows,
        // and lastKey of -1 afterwards means nothing reached that tab.
        Activity projector = open(AppliancesOverheadProjectorActivity.class, 4);   // power not learnt
        assertTrue(waitFor(() -> {
            projector.findViewById(R.id.task_overhead_power).performClick();
            return toast(R.string.tx_device_nolearn);
        }));
        assertEquals(-1, gateway.lastKey(tab(projector)));
    }

    @Test
    public void airConditionerModeKeysNeedItSwitchedOn() throws Exception {
        home();
        // Keys 0, 1 and 3 are learnt. Per the steps below, 0 is the switch and 3 is cooling, while
        // heating is left unlearnt.
        AppliancesAirConditioningControlActivity ac = open(AppliancesAirConditioningControlActivity.class, 0, 0, 1, 3);
        // While the unit is off, cooling shows switch_tip instead of being sent, even though its
        // key is learnt.
        ac.findViewById(R.id.refrigeration_ll).performClick();   // off: cooling is not sent
        assertTrue(toast(R.string.switch_tip));
        assertTrue(sends(ac, R.id.air_condition_switch_iv, tab(ac), 0));   // on
        assertTrue(sends(ac, R.id.refrigeration_ll, tab(ac), 3));
        ac.findViewById(R.id.heating_ll).performClick();   // heating: not learnt
        assertTrue(toast(R.string.tx_device_nolearn));
    }

    @Test
    public void eyedotAirConditionerListsAndSendsModeKeys() throws Exception {
        home();
        // This air-conditioner remote has keys 0 and 13 learnt, used by the switch and the plus
        // button below.
        int tab = gateway.addRemote("AC", 0, blaster, 0, 13);
        boolean[] learnt = { false };
        // The callback's onStart sets the flag, and the wait on the next lines treats that as the
        // learn request having completed.
        AlarmArmManager.getInstance().setCallback(new StartStopListener() {
            @Override public void onStart() { learnt[0] = true; }
            @Override public void onStop() { }
        });
        // The list click below is expected to send key 2, the second constructor argument here,
        // with "Sleep" as the name shown in the list.
        ChannelManagement.getInstance().learnRemoteControlerKeyInfo(DataCenterManager.currentGatewayInfo.UID,
                new sIrKeyMultiParaSTRU(tab, 2, 0, 22, 1, 0, "Sleep"));   // cooling at 22
        assertTrue(waitFor(() -> learnt[0]));
        RoomDeviceInfo device = new RoomDeviceInfo();
        device.bTabIndex = tab;
        device.deviceName = "AC";
        EyedotAppliancesAirConditioningControlActivity ac = Robolectric.buildActivity(
                EyedotAppliancesAirConditioningControlActivity.class, new Intent().putExtra("device", device)).setup().get();
        ListView modes = (ListView) ac.findViewById(R.id.air_condition_lv);
        assertTrue(waitFor(() -> modes.getAdapter() != null && modes.getAdapter().getCount() == 1));
        assertEquals("Sleep", ((sIrKeyMultiParaSTRU) modes.getAdapter().getItem(0)).keyName);
        assertTrue(waitFor(() -> {
            modes.performItemClick(null, 0, 0);
            return gateway.lastKey(tab) == 2;
        }));
        assertTrue(sends(ac, R.id.air_condition_switch_iv, tab, 0));
        View plus = ac.findViewById(R.id.air_condition_add_iv);
        // Only the press goes down here. By the rule in the next comment, cooling at 22 plus one
        // step is 23, sent as 23 − 10 = 13.
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(waitFor(() -> gateway.lastKey(tab) == 13));   // cooling keys are the degrees less 10
        // The release comes only after key 13 has arrived, and the shown temperature must then
        // read 23.0°.
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("23.0°", ((TextView) ac.findViewById(R.id.air_condition_temperature_tv)).getText().toString());
    }

}
