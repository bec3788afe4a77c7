/*
 * Checks what the Eyedot main screen does when the gateway reports a door opening, under each
 * setting of the pop-up and status-bar preferences. alarmWith writes both flags, clears the
 * screens already started, makes the gateway report, waits for a start or a notification, and
 * collects every screen started afterwards. notifications reads what the notification manager
 * currently holds. The tests then check three cases: a pop-up screen with its text and see button,
 * a notification that opens the message center, and no reaction at all.
 */
package com.sylato.calvanix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.calvanix.bean.AlarmMessage;
import com.sylato.calvanix.EyedotApp.EyedotMessageCenterActivityTest;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.util.PreferenceUtil;
import com.tutk.IOTC.device.StandInDevices;
import com.tutk.IOTC.device.StandInGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J19: a sensor alarm the gateway pushes while the app runs pops up and/or posts a notification. */
@RunWith(RobolectricTestRunner.class)
public class AlarmMessageActivityTest {

    /** The screens the Eyedot main screen starts after the door reports an opening. */
    static List<Intent> alarmWith(boolean popUp, boolean statusBar) {
        // Both flags are written before the gateway reports, so they are already in place when the
        // alarm arrives.
        PreferenceUtil.getInstance().putBoolean("SYS_PUSH_NOTIFICATION", popUp);
        PreferenceUtil.getInstance().putBoolean("SHOWN_MSG_IN_STATUSBAR", statusBar);
        StandInGateway g = StandInDevices.gateway(TestHome.home());
        ShadowActivity main = shadowOf(TestHome.startEyedot());
        // Drains the screens the main screen started while opening, so the list built below holds
        // only what the alarm caused.
        while (main.getNextStartedActivity() != null)
            ;
        // The pop-up test checks that event type 41 reported here comes back as the eventtype of
        // the AlarmMessage extra.
        g.report(0, 41);
        // The wait's result is ignored, so when both flags are off and nothing shows, the test
        // still goes on and collects an empty list.
        TestHome.waitFor(() -> main.peekNextStartedActivity() != null || !notifications().isEmpty());
        EyedotMessageCenterActivityTest.settle();
        List<Intent> started = new ArrayList<Intent>();
        // Each getNextStartedActivity call consumes one started intent, so the loop ends with
        // every start in the order it happened.
        for (Intent it; (it = main.getNextStartedActivity()) != null;)
            started.add(it);
        return started;
    }

    static List<Notification> notifications() {
        // The list is read again on every call, so a count taken after the alarm reflects
        // notifications posted by then.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void popUpShowsTheAlarmOnceAndSeeOpensTheMessages() {
        List<Intent> started = alarmWith(true, false);
        assertEquals(1, started.size());
        assertEquals(AlarmMessageActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertTrue(notifications().isEmpty());
        AlarmMessage alarm = (AlarmMessage) started.get(0).getSerializableExtra("alarmMessage");
        assertEquals(41, alarm.eventtype);

        AlarmMessageActivity pop = Robolectric.buildActivity(AlarmMessageActivity.class, started.get(0)).setup().get();
        String text = ((TextView) pop.findViewById(R.id.push_message_tv)).getText().toString();
        assertTrue(text, text.contains(TestHome.ROOM + " : " + TestHome.SENSOR) && text.contains(pop.getString(R.string.alarm_be_open)));
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(pop, MainEyedotAppActivity.class);
        // Before see is pressed, the activity manager is given one running task whose top activity
        // is the Eyedot main screen; the assertions then expect that screen started with
        // START_ACTIVITY 2 and the pop-up finishing.
        shadowOf((ActivityManager) pop.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        pop.findViewById(R.id.push_see_tv).performClick();
        Intent next = shadowOf(pop).getNextStartedActivity();
        assertEquals(MainEyedotAppActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("START_ACTIVITY", 0));
        assertTrue(pop.isFinishing());
    }

    @Test
    public void statusBarOnlyPostsANotificationThatOpensTheMessageCenter() {
        assertTrue(alarmWith(false, true).isEmpty());
        assertEquals(1, notifications().size());
        // getSavedIntent exposes the intent inside the notification's PendingIntent, which is what
        // tapping the notification would open.
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MessageCenterActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void bothOffNeitherPopsUpNorNotifies() {
        assertTrue(alarmWith(false, false).isEmpty());
        assertTrue(notifications().isEmpty());
    }
}
