/*
 * Robolectric tests of the landscape playback screen. The first drives a clip from the event
 * screen into full screen, calling its private setScreen by reflection. It then checks the frames,
 * total and current time labels, and that back finishes the screen. The second builds the screen
 * alone and reads its private audioPlayer field, to show that sound stops once the lifecycle runs
 * down to destroy.
 */
package com.sylato.calvanix;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.*;

import com.sylato.calvanix.util.AudioPlayer;
import com.tutk.IOTC.Monitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import java.lang.reflect.Method;

/** J15: an event playing in the event screen goes on full screen, gets its frames and time there and stops with back. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackLandscapeActivityTest {

    @Test
    public void playingEventContinuesFullScreenAndStops() throws Exception {
        // a clip long enough to go on playing after the screen turns (it ends at its length)
        EventDeviceShowUpActivity events = EventDeviceShowUpActivityTest.open(2000);
        assertTrue(EventDeviceShowUpActivityTest.play(events, R.id.monitorLayout1));
        // setScreen is private, so it is called by reflection to switch the playing event to full
        // screen.
        Method full = EventDeviceShowUpActivity.class.getDeclaredMethod("setScreen");
        full.setAccessible(true);
        full.invoke(events);
        PlayBackLandscapeActivity p = TestCamera.next(events, PlayBackLandscapeActivity.class);

        Monitor m = (Monitor) p.findViewById(R.id.monitorLayout);
        // Polls until the monitor holds a last frame 320 pixels wide.
        assertTrue("resumed playback frames shown", waitFor(() -> m.getmLastFrame1() != null && m.getmLastFrame1().getWidth() == 320));
        int length = ((EventDeviceShowUpActivity.EventInfo) ((android.widget.ListView) events.findViewById(R.id.lstEventList)).getAdapter().getItem(0)).Mp4Time;
        // The total label shows the event's Mp4Time plus one second, while the running label below
        // stops at Mp4Time itself.
        assertEquals(PlayBackLandscapeActivity.secToTime(length + 1), ((android.widget.TextView) p.findViewById(R.id.totalTime)).getText().toString());
        android.widget.TextView now = (android.widget.TextView) p.findViewById(R.id.nowTime);
        assertTrue("time of the last second: " + now.getText(), waitFor(() -> PlayBackLandscapeActivity.secToTime(length).equals(now.getText().toString())));
        p.findViewById(R.id.left_ll).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void leavingTheScreenStopsItsSoundPlayer() throws Exception {
        ActivityController<PlayBackLandscapeActivity> c = Robolectric.buildActivity(PlayBackLandscapeActivity.class).setup();
        Field f = PlayBackLandscapeActivity.class.getDeclaredField("audioPlayer");
        f.setAccessible(true);
        AudioPlayer player = (AudioPlayer) f.get(c.get());
        // The player is already playing right after setup.
        assertTrue(player.isAudioPlaying());
        c.get().findViewById(R.id.left_ll).performClick();
        // Runs the lifecycle from pause through destroy; the player must no longer be playing
        // afterwards.
        c.pause().stop().destroy();
        assertFalse(player.isAudioPlaying());
    }
}
