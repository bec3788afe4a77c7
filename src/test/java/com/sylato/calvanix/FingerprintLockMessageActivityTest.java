/*
 * Follows a remote-open request from a fingerprint lock through the classic app. A lock is added
 * to the gateway from TestHome.home, and the activities started while the app comes up are
 * drained. The lock's report must then push FingerprintLockMessageActivity with an event whose
 * main event is 3 and whose user is 7. The pop-up's open button leads to
 * FingerLockPwdOpenDoorActivity, which refuses an empty password with a toast and finishes once a
 * password is typed. The lock log then holds two events, the opening (main event 1) above the
 * request.
 */
package com.sylato.calvanix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sylato.calvanix.bean.FingerprintLockPushEvent;
import com.tutk.IOTC.device.StandInDevices;
import com.tutk.IOTC.device.StandInGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J22: a lock asks to be opened; the request pops up, the door is opened with the lock password and both show in the lock log. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLockMessageActivityTest {

    @Test
    public void remoteOpenRequestIsAnsweredWithThePasswordAndLogged() {
        StandInGateway g = StandInDevices.gateway(TestHome.home());
        int lock = g.addSensor("FrontLock", 33, 0);
        ShadowActivity main = shadowOf(TestHome.startClassic());
        // Drains the intents started while the classic screen came up, so the next intent seen is
        // the one the lock's report causes.
        while (main.getNextStartedActivity() != null)
            ;
        g.report(lock, 3, 0, 1, 7);
        // peek leaves the intent queued, so the following getNextStartedActivity still returns it.
        assertTrue(TestHome.waitFor(() -> main.peekNextStartedActivity() != null));
        Intent pushed = main.getNextStartedActivity();
        assertEquals(FingerprintLockMessageActivity.class.getName(), pushed.getComponent().getClassName());
        FingerprintLockPushEvent event = (FingerprintLockPushEvent) pushed.getSerializableExtra("mFingerprintLockPushEvent");
        assertEquals(3, event.getCmainEvent());
        assertEquals(7, event.getWuserID());

        FingerprintLockMessageActivity pop = Robolectric.buildActivity(FingerprintLockMessageActivity.class, pushed).setup().get();
        assertEquals(View.VISIBLE, pop.findViewById(R.id.open_door_ll).getVisibility());
        pop.findViewById(R.id.gesture_un_lock2_tv2).performClick();
        Intent typePassword = shadowOf(pop).getNextStartedActivity();
        assertEquals(FingerLockPwdOpenDoorActivity.class.getName(), typePassword.getComponent().getClassName());

        FingerLockPwdOpenDoorActivity door = Robolectric.buildActivity(FingerLockPwdOpenDoorActivity.class, typePassword).setup().get();
        door.findViewById(R.id.comfirm_button).performClick();
        assertEquals(door.getString(R.string.input_lock_pwd2), ShadowToast.getTextOfLatestToast());
        assertFalse("no password, no request", door.isFinishing());
        ((EditText) door.findViewById(R.id.pwd_edit)).setText("1234");
        door.findViewById(R.id.comfirm_button).performClick();
        assertTrue(door.isFinishing());

        // The log screen is opened fresh through TestHome.start, not from the pop-up.
        ListView log = (ListView) TestHome.start(FingerLockLogActivity.class).findViewById(R.id.logcat_lv);
        assertTrue(TestHome.waitFor(() -> log.getAdapter().getCount() == 2));
        assertEquals("the opening, newest first", 1, ((FingerprintLockPushEvent) log.getAdapter().getItem(0)).getCmainEvent());
        assertEquals(3, ((FingerprintLockPushEvent) log.getAdapter().getItem(1)).getCmainEvent());
    }
}
