/*
 * Robolectric tests that deliver MiPush RECEIVE_MESSAGE broadcasts of type message,
 * notification_clicked and register, and then check notification id 0, its content intent, started
 * activities, user accounts and the kept registration id. setUp rebuilds the PushAccountManager
 * singleton with the application context and stores the device UID-1 named Hall. A pass-through
 * alarm must be turned into a notification only for a stored uid, and a click must open
 * MainActivity only for a stored uid.
 */
package com.calmedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sylato.calvanix.MainActivity;
import com.sylato.calvanix.R;
import com.sylato.db.DatabaseManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** J40: Xiaomi push, driven by the broadcasts the push service sends to the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class DemoMessageReceiverTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Drops the singleton left by an earlier test, then gives the new one the context before
        // anything uses it.
        ReflectionHelpers.setStaticField(PushAccountManager.class, "instance", null);
        PushAccountManager.getInstance().setContext(app);
        new DatabaseManager(app).addDevice("Hall", "UID-1", "admin", "pw", "", 0, false, false, false, false, true, "", "");
    }

    /**
     * The receiver branches on mipush_type; content carries the payload, and user_account carries
     * the device uid for clicks.
     */
    private void deliver(String type, String content, String account) {
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("mipush_type", type).putExtra("content", content).putExtra("user_account", account));
        ShadowLooper.idleMainLooper();
    }

    private Notification notification() {
        // Id 0 is the id these tests expect this receiver to post under; null when nothing was
        // posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    private static String alarm(String uid) throws Exception {
        // A pass-through alarm payload; type "2" is expected to produce the title "Motion
        // detected".
        return new JSONObject().put("title", "t").put("description", "d").put("time", "1").put("type", "2")
                .put("uid", uid).toString();
    }

    @Test
    public void passThroughAlarmPostsNotificationThatOpensTheDevice() throws Exception {
        deliver("message", alarm("UID-1"), null);
        Notification n = notification();
        assertEquals("Motion detected", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.page26_page34_MyPushMessageReceiver_alarm_alert_from) + " Hall",
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap must open MainActivity on the alarming device, keyed by dev_uid.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("UID-1", open.getStringExtra("dev_uid"));
    }

    @Test
    public void unusableOrForeignAlarmsPostNothing() throws Exception {
        // An unknown uid and an unparsable body must both leave id 0 empty.
        deliver("message", alarm("UID-9"), null);
        deliver("message", "not json", null);
        assertNull(notification());
    }

    @Test
    public void clickedNotificationOpensOnlyAStoredDevice() {
        // A click for an unknown uid starts nothing; for UID-1 it starts MainActivity with the uid
        // and the stored nickname.
        deliver("notification_clicked", "", "UID-9");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        deliver("notification_clicked", "", "UID-1");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("UID-1", open.getStringExtra("dev_uid"));
        assertEquals("Hall", open.getStringExtra("dev_nickName"));
    }

    @Test
    public void accountsFollowTheGatewayAndRegisterResultIsKept() {
        // Adds a stale account, clears all, reloads from the database (which holds UID-1), then
        // adds UID-1 again and an empty string. Exactly one UID-1 must remain, so duplicates and
        // empty accounts must be skipped.
        PushAccountManager.getInstance().addUserAccount("UID-OLD");
        PushAccountManager.getInstance().removeAllUserAccounts();
        PushAccountManager.getInstance().loadUserAccounts();
        PushAccountManager.getInstance().addUserAccount("UID-1");
        PushAccountManager.getInstance().addUserAccount("");
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("UID-1"), MiPushClient.getAllUserAccount(app));

        // A successful register result (code 0) whose first argument is the registration id; the
        // receiver must keep it so that getRegId returns it.
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("mipush_type", "register").putExtra("command", MiPushClient.COMMAND_REGISTER)
                .putStringArrayListExtra("arguments", new ArrayList<String>(Collections.singletonList("REG-1")))
                .putExtra("result_code", 0L));
        ShadowLooper.idleMainLooper();
        assertEquals("REG-1", MiPushClient.getRegId(app));
    }
}
