/*
 * Checks EyedotMessageCenterActivity against the alarms the StandInGateway logs. A logged alarm
 * must show as a message naming TestHome's sensor. Two quick refreshes must not duplicate a later
 * alarm, and an empty log with no weather tips must show the empty notice. Messages come from
 * background replies, so the tests poll with TestHome.waitFor and use settle before checking that
 * a count has stopped growing.
 */
package com.sylato.calvanix.EyedotApp;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.bravinix.DataCenterManager;
import com.sylato.calvanix.R;
import com.sylato.calvanix.TestHome;
import com.sylato.calvanix.UDPhd.util.WeatherHelper;
import com.sylato.calvanix.bean.MsgAlarmInfo;
import com.sylato.calvanix.util.PreferenceUtil;
import com.tutk.IOTC.device.StandInDevices;
import com.tutk.IOTC.device.StandInGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J18 (Eyedot): the message center lists the alarm log the gateway keeps. */
@RunWith(RobolectricTestRunner.class)
public class EyedotMessageCenterActivityTest {

    /** TestHome's first sensor, the door. */
    static final int DOOR = 0;

    @Test
    public void alarmLoggedByGatewayShowsAndRefreshAddsTheNewOneOnce() {
        StandInGateway g = StandInDevices.gateway(TestHome.home());
        TestHome.startEyedot();
        // The alarm is reported after startEyedot and before the message center opens, so the
        // first fetch already holds it.
        g.report(DOOR, 41);
        EyedotMessageCenterActivity m = TestHome.start(EyedotMessageCenterActivity.class);
        ListView list = (ListView) m.findViewById(R.id.deviceinfo_listv);
        assertTrue(TestHome.waitFor(() -> list.getAdapter().getCount() == 1
                && ((MsgAlarmInfo) list.getAdapter().getItem(0)).getMessage().contains(TestHome.SENSOR)));
        assertEquals(View.GONE, m.findViewById(R.id.message_empty_ll).getVisibility());

        // a refresh asked for while the first list is still arriving keeps the entries of the last request only
        g.report(DOOR, 42);
        // Two clicks in a row: the second request goes out before the first one's list has
        // arrived.
        m.findViewById(R.id.newer_next_step_tv).performClick();
        m.findViewById(R.id.newer_next_step_tv).performClick();
        assertTrue(TestHome.waitFor(() -> list.getAdapter().getCount() == 2));
        // Reaching 2 shows the new alarm arrived. Settling and checking again shows that a late
        // reply to the earlier request did not add a third row.
        settle();
        assertEquals(2, list.getAdapter().getCount());
        // the stored messages: the two alarms, besides the day's weather tips
        assertEquals(2, DataCenterManager.getInstance().getmMsgAlarmInfoList().stream().filter(i -> i.getEventType() != 1193061).count());
    }

    /** Lets replies still on their way arrive (the stand-in answers within milliseconds). */
    public static void settle() {
        // Each of the 25 rounds calls waitFor once with a condition that is already true, then
        // sleeps 20 ms, for about 500 ms of sleep in total.
        for (int i = 0; i < 25; i++) {
            TestHome.waitFor(() -> true);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it, so a caller can still see
                // the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void emptyLogShowsTheEmptyNotice() {
        // a weather city the weather service does not know: no tips either
        PreferenceUtil.getInstance().putString("WEATHERCITY" + TestHome.home(), "Nowhere");
        WeatherHelper.getInstance().suggestInfoList.clear();
        TestHome.startEyedot();
        EyedotMessageCenterActivity m = TestHome.start(EyedotMessageCenterActivity.class);
        // The notice is shown only after the empty reply arrives, so its visibility is awaited
        // rather than read at once.
        assertTrue(TestHome.waitFor(() -> m.findViewById(R.id.message_empty_ll).getVisibility() == View.VISIBLE));
        assertEquals(m.getString(R.string.alarm_msg_empty),
                ((android.widget.TextView) m.findViewById(R.id.message_empty_tv)).getText().toString());
    }
}
