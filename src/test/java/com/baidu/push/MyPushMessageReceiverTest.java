/*
 * Robolectric tests that send the push service's MESSAGE and RECEIVE broadcasts to the app and
 * then drain the main looper. They check the started activity, notification id 1 and stored
 * preferences. setUp resets NotificationTagManager's static manager and stores one device, UID-1
 * in room Hall. The two preference switches and the foreground task decide whether an alarm opens
 * AlarmMessageActivity, posts to the status bar, or does nothing.
 */
package com.baidu.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.CalvaNixApplication;
import com.calvanix.bean.AlarmMessage;
import com.sylato.calvanix.AlarmMessageActivity;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.db.DatabaseManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

/** J40: Baidu push, driven by the broadcasts the push service sends to the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class MyPushMessageReceiverTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears NotificationTagManager's cached static field by reflection so no state carries
        // over from an earlier test in the same process.
        ReflectionHelpers.setStaticField(NotificationTagManager.class, "mManager", null);
        // The only stored device: pushes for UID-1 match it, and any other uid is unknown.
        new DatabaseManager(app).addDevice("Hall", "UID-1", "admin", "pw", "", 0, false, false, false, false, true, "", "");
    }

    /**
     * Builds a push whose custom_content carries the device uid, names and alarm type; a null type
     * leaves the key out entirely.
     */
    private void push(String uid, String type) throws Exception {
        JSONObject custom = new JSONObject().put("uid", uid).put("devname", "Door").put("roomname", "Hall");
        if (type != null) {
            custom.put("type", type);
        }
        sendMessage(new JSONObject().put("title", "t").put("description", "d").put("custom_content", custom).toString());
    }

    private void sendMessage(String json) {
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE")
                .setPackage(app.getPackageName()).putExtra("message_string", json));
        // The receiver runs on the main looper under Robolectric, so the looper is drained before
        // anything is checked.
        ShadowLooper.idleMainLooper();
    }

    private Notification notification() {
        // The notification posted with id 1, the id these tests expect from the receiver; null
        // when nothing was posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void alarmInBackgroundOpensAlarmScreenAndNotifies() throws Exception {
        // With both switches on, the alarm must open AlarmMessageActivity and also post a
        // notification; type "2" arrives as a string and must become eventtype 2.
        PreferenceUtil.getInstance().putBoolean("SYS_PUSH_NOTIFICATION", true);
        PreferenceUtil.getInstance().putBoolean("SHOWN_MSG_IN_STATUSBAR", true);
        push("UID-1", "2");

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmMessageActivity.class.getName(), started.getComponent().getClassName());
        AlarmMessage alarm = (AlarmMessage) started.getSerializableExtra("alarmMessage");
        assertEquals("UID-1", alarm.uid);
        assertEquals(2, alarm.eventtype);
        assertEquals("Hall", alarm.alarmarea);
        assertTrue(AlarmMessageActivity.isbaiduComing);
        Notification n = notification();
        assertEquals(app.getText(com.sylato.calvanix.R.string.netgatepush_alarminfo).toString(),
                n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Hall\t"));
    }

    @Test
    public void settingsDecideBetweenAlarmScreenAndStatusBar() throws Exception {
        // With neither switch stored, the push shows nothing. Turning on only
        // SHOWN_MSG_IN_STATUSBAR then posts a notification but still opens no alarm screen.
        push("UID-1", "2");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(notification());

        PreferenceUtil.getInstance().putBoolean("SHOWN_MSG_IN_STATUSBAR", true);
        push("UID-1", "2");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull(notification());
    }

    @Test
    public void alarmIsIgnoredWhileAppIsInForeground() throws Exception {
        PreferenceUtil.getInstance().putBoolean("SYS_PUSH_NOTIFICATION", true);
        PreferenceUtil.getInstance().putBoolean("SHOWN_MSG_IN_STATUSBAR", true);
        // Fakes the running task list so the app's own alarm screen is on top, which counts as the
        // app being in the foreground.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, AlarmMessageActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        push("UID-1", "2");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(notification());
    }

    @Test
    public void unusableMessagesShowNothing() throws Exception {
        PreferenceUtil.getInstance().putBoolean("SYS_PUSH_NOTIFICATION", true);
        PreferenceUtil.getInstance().putBoolean("SHOWN_MSG_IN_STATUSBAR", true);
        push("UID-9", "2");                       // no such device here
        push("UID-1", "43");                      // camera alarm, camera not connected
        push("UID-1", null);                      // no alarm type
        sendMessage("{\"title\":\"t\"}");         // no custom content
        sendMessage("not json");
        // None of the five messages above may start an activity or post a notification.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(notification());
    }

    @Test
    public void bindTagsStoredDevicesAndDropsOthersAndUnbindClearsFlag() throws Exception {
        // Seeds a stale tag so the check below shows the bind result replacing it with the stored
        // device uids.
        com.baidu.android.pushservice.PushManager.setTags(app, Arrays.asList("UID-OLD"));
        JSONObject bind = new JSONObject().put("request_id", "1").put("response_params",
                new JSONObject().put("appid", "a").put("user_id", "u").put("channel_id", "c"));
        // A bind response with error 0 and channel details should make the receiver set the tags
        // to the stored uids.
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE").setPackage(app.getPackageName())
                .putExtra("method", "method_bind").putExtra("error_msg", 0).putExtra("content", bind.toString()));
        String tags = "";
        // Tag setting finishes asynchronously, so this polls up to 250 times 20 ms apart (about 5
        // s), draining the looper and rereading the stored tags each round.
        for (int i = 0; i < 250 && !tags.equals("[\"UID-1\"]"); i++) {
            ShadowLooper.idleMainLooper();
            tags = app.getSharedPreferences("com.baidu.android.pushservice", Context.MODE_PRIVATE).getString("tags", "");
            Thread.sleep(20);
        }
        assertEquals(new JSONArray(Arrays.asList("UID-1")).toString(), tags);
        // The log line is matched exactly as written to Utils.logStringCache.
        assertTrue(Utils.logStringCache.contains("onSetTags errorCode=0 sucessTags=[UID-1]"));

        // Set first so the check below shows unbind clearing it as well as writing "not" to
        // bind_flag.
        CalvaNixApplication.pushRegistered = true;
        NotificationTagManager.getInstance().unbind();
        ShadowLooper.idleMainLooper();
        assertEquals("not", PreferenceManager.getDefaultSharedPreferences(app).getString("bind_flag", ""));
        assertFalse(CalvaNixApplication.pushRegistered);
    }
}
