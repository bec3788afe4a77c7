package com.sylato.calvanix;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.*;

import com.tutk.IOTC.Monitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** J15: an event playing in the event screen goes on full screen, gets its frames there and stops with back. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackLandscapeActivityTest {

    @Test
    public void playingEventContinuesFullScreenAndStops() throws Exception {
        EventDeviceShowUpActivity events = EventDeviceShowUpActivityTest.open();
        assertTrue(EventDeviceShowUpActivityTest.play(events, R.id.monitorLayout1));
        Method full = EventDeviceShowUpActivity.class.getDeclaredMethod("setScreen");
        full.setAccessible(true);
        full.invoke(events);
        PlayBackLandscapeActivity p = TestCamera.next(events, PlayBackLandscapeActivity.class);

        Monitor m = (Monitor) p.findViewById(R.id.monitorLayout);
        assertTrue("resumed playback frames shown", waitFor(() -> m.getmLastFrame1() != null && m.getmLastFrame1().getWidth() == 320));
        assertEquals("00:00:02", ((android.widget.TextView) p.findViewById(R.id.totalTime)).getText().toString());
        p.findViewById(R.id.left_ll).performClick();
        assertTrue(p.isFinishing());
    }
}
