/*
 * Checks how the splash screen routes by version suffix. With 05 it sets the isGo preference,
 * opens MainActivity after three seconds and finishes itself; with 25 it opens
 * MainEyedotAppActivity after one and a half seconds. The suffix is a static on
 * CalvaNixApplication, so it is put back to 05 after every test.
 */
package com.sylato.calvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.CalvaNixApplication;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @After
    public void restoreSuffix() {
        // Without this reset, the 25 set by the Eyedot test would carry over to later tests in the
        // same run.
        CalvaNixApplication.versionSuffix = "05";
    }

    @Test
    public void classicSuffixOpensMainActivityAfterThreeSeconds() {
        CalvaNixApplication.versionSuffix = "05";
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(PreferenceUtil.getInstance().getBoolean("isGo", false));

        // Advancing the main looper by exactly the delay runs the posted start of the next screen.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void eyedotSuffixOpensEyedotMainScreenAfterOneAndAHalfSeconds() {
        CalvaNixApplication.versionSuffix = "25";
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();

        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainEyedotAppActivity.class.getName(), next.getComponent().getClassName());
    }
}
