/*
 * Checks MessageCenterActivity's alarm and environment tabs against a StandInGateway. An alarm
 * reported before login must be listed, and clear all must empty both the list and the gateway's
 * log for an administrator but be refused to anyone else. A climate sensor's readings must appear
 * as text. The open helper picks the tab through the showMessage extra, with 1 for alarms and 0
 * for the environment as these tests use it.
 */
package com.sylato.calvanix;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bravinix.DataCenterManager;
import com.calvanix.bean.Env_Info;
import com.sylato.calvanix.bean.MsgAlarmInfo;
import com.tutk.IOTC.device.StandInDevices;
import com.tutk.IOTC.device.StandInGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J18 (classic): alarm tab with the gateway's log and clear all (admin only), environment tab. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    static MessageCenterActivity open(int showMessage) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class).putExtra("showMessage", showMessage);
        return Robolectric.buildActivity(MessageCenterActivity.class, it).setup().get();
    }

    static StandInGateway homeWithAlarm() {
        StandInGateway g = StandInDevices.gateway(TestHome.home());
        // The alarm is reported before startClassic, so the log already holds it when the app logs
        // in.
        g.report(0, 41);
        TestHome.startClassic();
        return g;
    }

    @Test
    public void alarmTabListsTheLogAndClearAllEmptiesIt() {
        homeWithAlarm();
        MessageCenterActivity m = open(1);
        ListView list = (ListView) m.findViewById(R.id.alarm_listv);
        assertTrue(TestHome.waitFor(() -> list.getAdapter().getCount() == 1 && list.getVisibility() == View.VISIBLE));
        assertTrue(((MsgAlarmInfo) list.getAdapter().getItem(0)).getMessage().contains(TestHome.SENSOR));

        // right2_ll is the clear-all control; the success toast is awaited because the clear
        // finishes asynchronously.
        m.findViewById(R.id.right2_ll).performClick();
        assertTrue(TestHome.waitFor(() -> m.getString(R.string.del_success).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, list.getAdapter().getCount());
        // the gateway's log is empty too: a new message center lists nothing
        MessageCenterActivity again = open(1);
        assertTrue(TestHome.waitFor(() -> again.findViewById(R.id.message_empty_ll).getVisibility() == View.VISIBLE));
        assertEquals(0, ((ListView) again.findViewById(R.id.alarm_listv)).getAdapter().getCount());
    }

    @Test
    public void clearAllIsRefusedToANonAdministrator() {
        homeWithAlarm();
        // The flag is dropped after login on the shared currentGatewayInfo, so the activity sees
        // an account without administrator rights.
        DataCenterManager.currentGatewayInfo.isAdmin = false;
        MessageCenterActivity m = open(1);
        ListView list = (ListView) m.findViewById(R.id.alarm_listv);
        assertTrue(TestHome.waitFor(() -> list.getAdapter().getCount() == 1));
        m.findViewById(R.id.right2_ll).performClick();
        assertEquals(m.getString(R.string.no_manager_tip), ShadowToast.getTextOfLatestToast());
        MessageCenterActivity again = open(1);
        // A fresh activity that still lists one entry proves the refusal left the gateway's log
        // untouched.
        assertTrue(TestHome.waitFor(() -> ((ListView) again.findViewById(R.id.alarm_listv)).getAdapter().getCount() == 1));
    }

    @Test
    public void environmentTabShowsTheReadings() {
        String uid = TestHome.home();
        StandInGateway g = StandInDevices.gateway(uid);
        // The readings 2350 and 6000 are expected as 23.5 and 60.0 in the text, so each is divided
        // by 100, while 300 appears unchanged.
        g.report(g.addSensor("Climate", 7, 0), 2350, 6000, 300);
        TestHome.startClassic();
        MessageCenterActivity m = open(0);
        ListView list = (ListView) m.findViewById(R.id.environmental_listv);
        assertTrue(TestHome.waitFor(() -> list.getAdapter().getCount() == 1 && list.getVisibility() == View.VISIBLE));
        String text = ((Env_Info) list.getAdapter().getItem(0)).getMessage(m);
        assertTrue(text, text.contains("Climate") && text.contains("23.5") && text.contains("60.0") && text.contains("300"));
    }
}
