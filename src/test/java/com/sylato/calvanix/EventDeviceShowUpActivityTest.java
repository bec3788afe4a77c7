/*
 * Records an event on a camera by starting and then stopping a live stream. The event screen opens
 * only once the SD card reports used space, and the test waits until its list shows that one
 * event. search fills in the filter popup, which it reaches through the private mScreenEventWindow
 * field. play taps the first event and waits until a Monitor shows a frame 320 pixels wide. The
 * tests cover a search that finds the event followed by opening and closing the playback, a
 * playback that runs to its end, and a time range with no events.
 */
package com.sylato.calvanix;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** J15: the camera's recorded events are listed, the filter popup searches a time range, a tapped event plays and stops. */
@RunWith(RobolectricTestRunner.class)
public class EventDeviceShowUpActivityTest {

    static EventDeviceShowUpActivity open() {
        // With recordMs 0 the stream is stopped at once, and the card must still hold an event
        // before the screen opens.
        return open(0);
    }

    /** Camera logged in, a live view started and stopped after recordMs (the camera records it as an event), the event screen opened as RealTimeImageActivity opens it, its SD-card list in. */
    static EventDeviceShowUpActivity open(long recordMs) {
        TestCamera t = TestCamera.open(false);
        ChannelManagement.getInstance().StartPPPPLivestream(t.cam, 0);
        long until = System.currentTimeMillis() + recordMs;
        // Waits on the wall clock. The result is not checked, so the stream is stopped whatever
        // waitFor returns.
        waitFor(() -> System.currentTimeMillis() >= until);
        ChannelManagement.getInstance().StopPPPPLivestream(t.cam);
        // the screen asks for the events up to the moment it opens: open it once the camera has the event on its card
        ChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(t.cam);
        assertTrue("the event recorded", waitFor(() -> t.row().msdFreeSize < t.row().mTotalSize));
        Intent it = new Intent(RuntimeEnvironment.getApplication(), EventDeviceShowUpActivity.class).putExtra("obj", t.row())
                .putExtra("dev_uid", t.cam).putExtra("view_acc", t.row().viewAccount).putExtra("view_pwd", t.row().viewPassword)
                .putExtra("dev_nickName", t.row().nickName);
        TestCamera.cover(t.list);
        EventDeviceShowUpActivity a = Robolectric.buildActivity(EventDeviceShowUpActivity.class, it).setup().get();
        assertTrue("the SD-card list", waitFor(() -> count(a) == 1));
        return a;
    }

    /** The filter popup (it opens by itself after 500 ms) searches from..to. */
    static void search(EventDeviceShowUpActivity a, long from, long to) throws Exception {
        // Advancing the main looper by 500 ms runs the delayed step that shows the popup.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Field f = EventDeviceShowUpActivity.class.getDeclaredField("mScreenEventWindow");
        f.setAccessible(true);
        PopupWindow w = (PopupWindow) f.get(a);
        assertTrue("the filter is showing", w != null && w.isShowing());
        // The fields take minutes, so from and to are cut to the minute before the search.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ((EditText) w.getContentView().findViewById(R.id.et_screening_starttime)).setText(day.format(new Date(from)));
        ((EditText) w.getContentView().findViewById(R.id.et_screening_endtime)).setText(day.format(new Date(to)));
        w.getContentView().findViewById(R.id.tv_confirm).performClick();
    }

    static int count(EventDeviceShowUpActivity a) {
        return ((ListView) a.findViewById(R.id.lstEventList)).getAdapter().getCount();
    }

    /** Taps the first event; true once a decoded playback frame shows on monitor. */
    static boolean play(EventDeviceShowUpActivity a, int monitor) {
        ListView lv = (ListView) a.findViewById(R.id.lstEventList);
        // Clicks position 0 with a freshly built view, which runs the list's item-click listener.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Monitor m = (Monitor) a.findViewById(monitor);
        // The poll ends only on a frame of the width this test expects, so an empty or leftover
        // monitor does not count.
        return waitFor(() -> m.getmLastFrame1() != null && m.getmLastFrame1().getWidth() == 320);
    }

    @Test
    public void recordedEventIsFoundPlayedAndStopped() throws Exception {
        // a clip of two seconds, so its frames still come while the screen starts the playback
        EventDeviceShowUpActivity a = open(2000);
        long now = System.currentTimeMillis();
        // The range runs from an hour before now to two minutes after, so it includes the event
        // just recorded.
        search(a, now - 3600_000L, now + 120_000L);
        assertTrue("found by the search", waitFor(() -> count(a) == 1));
        SimpleDateFormat range = new SimpleDateFormat("MM/dd/HH:mm");
        // The label the screen should show: both ends formatted as MM/dd/HH:mm and joined by a
        // tilde.
        String searched = range.format(new Date(now - 3600_000L)) + "~" + range.format(new Date(now + 120_000L));
        TextView shown = (TextView) a.findViewById(R.id.tv_event_searchtime);
        assertTrue(shown.getText().toString(), waitFor(() -> searched.equals(shown.getText().toString())));   // 4 s after the last record

        assertTrue("a played frame shown", play(a, R.id.monitorLayout1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.monitorLayout).getVisibility());
        // Closing hides the playback layout and brings back the event count row.
        a.findViewById(R.id.close_palyback).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.monitorLayout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_event_count).getVisibility());
    }

    @Test
    public void eventPlaysItsLengthWithItsTimeAndEnds() throws Exception {
        // A three-second clip, so the shown time passes through several seconds before the end.
        EventDeviceShowUpActivity a = open(3000);
        assertTrue(play(a, R.id.monitorLayout1));
        TextView now = (TextView) a.findViewById(R.id.nowTime);
        SeekBar bar = (SeekBar) a.findViewById(R.id.seek_bar);
        String total = ((TextView) a.findViewById(R.id.totalTime)).getText().toString();
        // the time reads the frame's second in the recording plus one, the seek bar that second
        assertTrue("first second: " + now.getText(), waitFor(() -> now.getText().toString().equals("00:00:01")));
        // The end is reached when the shown time equals totalTime and the bar stands one step
        // below its maximum.
        assertTrue(now.getText() + " of " + total, waitFor(() -> now.getText().toString().equals(total) && bar.getProgress() == bar.getMax() - 1));
        Field end = EventDeviceShowUpActivity.class.getDeclaredField("isPlayend");
        end.setAccessible(true);
        assertTrue("the end reported", waitFor(() -> {
            try {
                // isPlayend is read by reflection. The checked IllegalAccessException is rethrown
                // unchecked because the lambda may not throw it.
                return end.getBoolean(a);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
    }

    @Test
    public void aRangeWithoutEventsFindsNone() throws Exception {
        EventDeviceShowUpActivity a = open();
        long now = System.currentTimeMillis();
        // The range runs from two hours ago to one hour ago, so it ends before the event. The
        // screen toasts that there is no result and empties its list.
        search(a, now - 7200_000L, now - 3600_000L);
        String none = a.getString(R.string.tips_search_event_no_result);
        assertTrue(waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, count(a));
    }
}
