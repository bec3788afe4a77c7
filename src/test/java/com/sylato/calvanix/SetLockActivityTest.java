/*
 * Exercises the gesture lock. SetLockActivity takes a pattern in two strokes and saves it, and
 * UnlockActivity accepts only a stroke that matches the stored pattern. draw turns point numbers
 * 1..9 into touch events on a LockPatternView laid out at 300x300. The @Before method puts a
 * gateway with a fixed UID in DataCenterManager.currentGatewayInfo, because the stored keys are
 * "GesturePwd_" and "LockPwd_" followed by that UID, and @After clears it again.
 */
package com.sylato.calvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.bravinix.DataCenterManager;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.PreferenceUtil;
import com.sylato.calvanix.view.LockPatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** J35 (app gesture lock): a pattern is set in two matching strokes; the unlock screen takes only that pattern. */
@RunWith(RobolectricTestRunner.class)
public class SetLockActivityTest {
    static final String UID = "LOCKGW1234567890ABCD";

    @Before
    public void gateway() {
        DataCenterManager.currentGatewayInfo = new DeviceInfo();
        DataCenterManager.currentGatewayInfo.UID = UID;
    }

    @After
    public void noGateway() {
        DataCenterManager.currentGatewayInfo = null;
    }

    /** Draws through the points (1..9, row order) of a 300 x 300 pattern. */
    static void draw(LockPatternView view, int... points) {
        // The view is laid out first, so its size exists when the touches are mapped to points.
        view.layout(0, 0, 300, 300);
        int action = MotionEvent.ACTION_DOWN;
        for (int p : points) {
            // Each point maps to the centre of its cell in a 3x3 grid of 100-pixel cells. For p =
            // 6: (p-1)%3 = 2 gives x = 250, and (p-1)/3 = 1 gives y = 150, which is the right
            // column of the middle row.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50 + 100 * ((p - 1) % 3), 50 + 100 * ((p - 1) / 3), 0));
            // Only the first point is a DOWN; every later point extends the stroke as a MOVE.
            action = MotionEvent.ACTION_MOVE;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static String title(SetLockActivity a) {
        return ((TextView) a.findViewById(R.id.tv_activity_set_lock_title)).getText().toString();
    }

    @Test
    public void patternDrawnTwiceIsSavedForTheGateway() {
        SetLockActivity set = Robolectric.buildActivity(SetLockActivity.class, new Intent().putExtra("pwdSec", "sec1")).setup().get();
        LockPatternView lock = (LockPatternView) set.findViewById(R.id.lockView);
        draw(lock, 1, 2, 3, 6);
        // Idling one second lets the screen's delayed steps run before the title is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(set.getString(R.string.gesture_pwd_set2), title(set));

        // The second stroke differs in its last point, so the confirm button stays unclickable.
        draw(lock, 1, 2, 3, 9);   // not the same: refused
        assertEquals(set.getString(R.string.pwd_error2), title(set));
        assertFalse(set.findViewById(R.id.btn_password_comfrim).isClickable());

        draw(lock, 1, 2, 3, 6);
        assertEquals(set.getString(R.string.gesture_pwd_new), title(set));
        assertTrue(set.findViewById(R.id.btn_password_comfrim).isClickable());
        set.findViewById(R.id.btn_password_comfrim).performClick();
        assertTrue(set.isFinishing());
        // The pattern is stored as the digits of its points in order: 1, 2, 3, 6 gives "1236".
        assertEquals("1236", PreferenceUtil.getInstance().getString("GesturePwd_" + UID));
        // The pwdSec extra is saved as the lock password next to the pattern.
        assertEquals("sec1", PreferenceUtil.getInstance().getString("LockPwd_" + UID));
    }

    @Test
    public void tooShortPatternAndClearStartOver() {
        SetLockActivity set = Robolectric.buildActivity(SetLockActivity.class).setup().get();
        LockPatternView lock = (LockPatternView) set.findViewById(R.id.lockView);
        // Three points are refused as too short, and the title shows gesture_pwd_up2.
        draw(lock, 1, 2, 3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(set.getString(R.string.gesture_pwd_up2), title(set));

        draw(lock, 1, 5, 9, 8);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Clear throws away the first stroke, so the next stroke starts a new pattern instead of
        // confirming the old one.
        set.findViewById(R.id.btn_password_clear).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(set.getString(R.string.gesture_pwd_set), title(set));
        draw(lock, 7, 8, 9, 6);   // a first stroke again, not a confirmation
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(set.getString(R.string.gesture_pwd_set2), title(set));
    }

    @Test
    public void unlockRefusesAWrongPatternAndAcceptsTheStoredOne() {
        // The pattern has to be stored before the screen opens, for UnlockActivity to compare
        // against it.
        PreferenceUtil.getInstance().putString("GesturePwd_" + UID, "1236");
        UnlockActivity unlock = Robolectric.buildActivity(UnlockActivity.class, new Intent().putExtra("pwdSec", "sec1")).setup().get();
        LockPatternView lock = (LockPatternView) unlock.findViewById(R.id.lockView);
        TextView title = (TextView) unlock.findViewById(R.id.title);
        draw(lock, 1, 2, 3, 5);
        assertEquals(unlock.getString(R.string.pwd_error), title.getText().toString());
        // A wrong stroke starts nothing.
        assertNull(shadowOf(unlock).getNextStartedActivity());

        draw(lock, 1, 2, 3, 6);
        // The correct stroke opens SetLockActivity and passes the same pwdSec on to it.
        Intent next = shadowOf(unlock).getNextStartedActivity();
        assertEquals(SetLockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sec1", next.getStringExtra("pwdSec"));
        // Once the result from SetLockActivity comes back (code 0, no data), the unlock screen
        // finishes.
        shadowOf(unlock).receiveResult(next, 0, null);
        assertTrue(unlock.isFinishing());
    }
}
