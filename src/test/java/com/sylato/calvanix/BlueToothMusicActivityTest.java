/*
 * Exercises BlueToothMusicActivity and BtMusicPlayListActivity against a camera whose uid is the
 * home's uid plus "C". Where a test needs the camera's features, it opens the room screen first so
 * the camera reports getgSupportUartBt, then closes that screen. Several tests wrap the camera's
 * Camera.Device in a java.lang.reflect.Proxy installed through Camera.setDeviceFinder. The proxy
 * records the IO controls and audio the screen sends, then forwards each call to the real device.
 * Each such test restores the previous finder in a finally block, so later tests get the unwrapped
 * camera. The recording tests write hq_100/MySound.amr under external storage before building the
 * activity.
 */
package com.sylato.calvanix;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinix.DataCenterManager;
import com.calvanix.bean.DeviceBlueToothMusicInfo;
import com.calvanix.manager.BluetoothMusicCallbackProxy;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.fragment.HomeFragment;
import com.sylato.db.DataBaseHelper;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Commands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** J31: a camera with a Bluetooth music host is listed in its room as music; its music screen opens for that camera and plays its card. */
@RunWith(RobolectricTestRunner.class)
public class BlueToothMusicActivityTest {

    /**
     * Returns null while the camera is not yet in the list, which lets waitFor poll this until the
     * camera appears.
     */
    static DeviceInfo camera(String uid) {
        for (DeviceInfo d : DataCenterManager.getInstance().getAllCameraListbyHander())
            if (d.UID.equals(uid))
                return d;
        return null;
    }

    /**
     * Returns the first row whose originalType is 11111, or null; every item is cast to
     * RoomDeviceInfo, so an item of another type would throw ClassCastException.
     */
    static RoomDeviceInfo music(ListView list) {
        for (int i = 0; i < list.getCount(); i++)
            if (((RoomDeviceInfo) list.getItemAtPosition(i)).originalType == 11111)
                return (RoomDeviceInfo) list.getItemAtPosition(i);
        return null;
    }

    /**
     * Throws NullPointerException if the id is not in the activity's layout, since findViewById
     * then returns null.
     */
    static String text(BlueToothMusicActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void musicRowOfTheRoomOpensTheMusicScreenOfItsCamera() {
        String uid = TestHome.home();
        TestHome.startClassic();
        // This first room screen is only opened so the camera reports its features; it is
        // destroyed once getgSupportUartBt reads 1.
        ActivityController<RealTimeImageActivity> first = RealTimeImageActivityTest.open(); // the room's camera tells its features
        assertTrue(waitFor(() -> camera(uid + "C") != null && camera(uid + "C").getgSupportUartBt() == 1));
        first.pause().stop().destroy();

        // Reopened after the flag is set; the test then waits for a row with originalType 11111 to
        // appear in its list.
        RealTimeImageActivity room = RealTimeImageActivityTest.open().get();
        ListView devices = (ListView) room.findViewById(R.id.device_listv);
        assertTrue(waitFor(() -> music(devices) != null));
        // The click on the row's jump_rl starts the next activity, which shadowOf(room) hands back
        // as an Intent without launching it.
        DeviceControlActivityTest.row(devices, music(devices)).findViewById(R.id.jump_rl).performClick();
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(BlueToothMusicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uid + "C", next.getStringExtra("device_uid"));

        // The captured intent is reused so the music screen gets the same device_uid extra the
        // room screen put in.
        BlueToothMusicActivity a = Robolectric.buildActivity(BlueToothMusicActivity.class, next).setup().get();
        assertEquals(a.getString(R.string.bt_music), ((TextView) a.findViewById(R.id.title)).getText().toString());
        // Bluetooth, then the host's card: play and next, each read back from the host
        a.findViewById(R.id.bluetooth_ll).performClick();
        assertTrue(waitFor(() -> a.getString(R.string.bt_unconnected).equals(text(a, R.id.bt_connet_status_tv))));
        a.findViewById(R.id.music_ll).performClick();
        assertTrue(waitFor(() -> "Morning".equals(text(a, R.id.music_title_tv))));
        a.findViewById(R.id.play_pause_ok_ll).performClick();
        // The play state is read from the activity's mCurDeviceBlueToothMusicInfo field directly;
        // after play it must be 1.
        assertTrue(waitFor(() -> a.mCurDeviceBlueToothMusicInfo.getPlayState() == 1));
        a.findViewById(R.id.play_next_ll).performClick();
        assertTrue(waitFor(() -> "Harbour".equals(text(a, R.id.music_title_tv))));
    }

    @Test
    public void aTapOnTheRecordingPlaysItToItsEnd() throws Exception {
        String uid = TestHome.home();
        TestHome.startClassic();
        assertTrue(waitFor(() -> HomeFragment.getexistCamera(uid + "C") != null));
        // the recorder's file: the AMR header and three whole 32-byte frames
        byte[] amr = new byte[6 + 3 * 32];
        System.arraycopy("#!AMR\n".getBytes("US-ASCII"), 0, amr, 0, 6);
        // Sets the first byte of each 32-byte frame, at offsets 6, 38 and 70, and leaves the other
        // bytes zero.
        for (int i = 6; i < amr.length; i += 32)
            amr[i] = 0x3C;
        // Written to the path under external storage that the screen plays from; mkdirs creates
        // hq_100 if it is absent.
        File file = new File(Environment.getExternalStorageDirectory(), "hq_100/MySound.amr");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), amr);
        BlueToothMusicActivity a = Robolectric.buildActivity(BlueToothMusicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlueToothMusicActivity.class).putExtra("device_uid", uid + "C")).setup().get();
        // playrecord is private, so it is read through reflection once setAccessible(true) has
        // been called.
        Field playing = BlueToothMusicActivity.class.getDeclaredField("playrecord");
        playing.setAccessible(true);
        // A single ACTION_DOWN at (0, 0) is enough to start playback, and playrecord is already
        // true when dispatchTouchEvent returns.
        a.findViewById(R.id.send_voice_rlayout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue((Boolean) playing.get(a));
        // The condition lambda cannot throw the checked IllegalAccessException, so it is rethrown
        // as an AssertionError.
        assertTrue("played to its end", waitFor(() -> {
            try {
                return !(Boolean) playing.get(a);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
    }

    @Test
    public void aBroadcastSendsEachPartOfTheRecordingOnceAtItsLength() throws Exception {
        String uid = TestHome.home();
        // the camera's speaker: the length of each piece of talk audio, and 0 for each stop
        List<Integer> heard = new CopyOnWriteArrayList<>();
        // The current finder is kept, both to look up the real device and to be put back in the
        // finally block.
        Camera.DeviceFinder finder = Camera.getDeviceFinder();
        Camera.setDeviceFinder(id -> {
            Camera.Device d = finder.find(id);
            // Only the device with id uid + "C" is wrapped; a null device or any other id passes
            // through unchanged.
            return d == null || !id.equals(uid + "C") ? d : (Camera.Device) Proxy.newProxyInstance(
                    Camera.Device.class.getClassLoader(), new Class<?>[]{Camera.Device.class}, (p, m, args) -> {
                        // args[3] of onAudioData is recorded as the piece's length; each
                        // SPEAKER_STOP control adds a 0, which marks where a talk session ends.
                        if (m.getName().equals("onAudioData"))
                            heard.add((Integer) args[3]);
                        else if (m.getName().equals("onIOCtrl") && (Integer) args[2] == Commands.SPEAKER_STOP)
                            heard.add(0);
                        // The call is forwarded to the real device, so the camera still answers
                        // while it is being watched.
                        return m.invoke(d, args);
                    });
        });
        try {
            TestHome.startClassic();
            assertTrue(waitFor(() -> HomeFragment.getexistCamera(uid + "C") != null));
            // the recorder's file: the AMR header and 400 bytes, a piece of 320 and one of 80
            byte[] amr = new byte[6 + 400];
            System.arraycopy("#!AMR\n".getBytes("US-ASCII"), 0, amr, 0, 6);
            File file = new File(Environment.getExternalStorageDirectory(), "hq_100/MySound.amr");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), amr);
            BlueToothMusicActivity a = Robolectric.buildActivity(BlueToothMusicActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BlueToothMusicActivity.class).putExtra("device_uid", uid + "C")).setup().get();
            // sendVoice is private and takes a List, so it is called by reflection with a
            // one-camera list from HomeFragment.
            Method send = BlueToothMusicActivity.class.getDeclaredMethod("sendVoice", List.class);
            send.setAccessible(true);
            send.invoke(a, Arrays.asList(HomeFragment.getexistCamera(uid + "C")));
            // Waits for the first 0 marker; the lengths before it belong to the first talk
            // session.
            assertTrue(waitFor(() -> heard.contains(0)));
            // each piece with the 4 bytes of its codec type in front
            assertEquals(Arrays.asList(4 + 320, 4 + 80), heard.subList(0, heard.indexOf(0)));
        } finally {
            Camera.setDeviceFinder(finder);
        }
    }

    @Test
    public void aMuteOrPairingThatFailsBeforeAnyTrackIsShownAsAnError() {
        String uid = TestHome.home();
        TestHome.startClassic();
        assertTrue(waitFor(() -> HomeFragment.getexistCamera(uid + "C") != null));
        BlueToothMusicActivity a = Robolectric.buildActivity(BlueToothMusicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlueToothMusicActivity.class).putExtra("device_uid", uid + "C")).setup().get();
        // the camera refuses a mute, then a pairing, before it has reported any track
        BluetoothMusicCallbackProxy.getInstance().onMute(false);
        BluetoothMusicCallbackProxy.getInstance().onPair(false);
        // The toast is only shown once the main looper runs the work these callbacks posted.
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.operation_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapOnAShownRowWhileThePlayListRefreshesIsIgnored() {
        // The play list gets its camera row through the deviceInfo extra, from TestCamera.
        TestCamera t = TestCamera.open(false);
        Intent it = new Intent(RuntimeEnvironment.getApplication(), BtMusicPlayListActivity.class).putExtra("deviceInfo", t.row());
        TestCamera.cover(t.list);
        BtMusicPlayListActivity a = Robolectric.buildActivity(BtMusicPlayListActivity.class, it).setup().get();
        ListView songs = (ListView) a.findViewById(R.id.music_play_list);
        // Waits for all three songs to load before the refresh.
        assertTrue(waitFor(() -> songs.getAdapter().getCount() == 3));
        a.findViewById(R.id.right_image).performClick();   // refresh: the rows stay until the host answers
        // Row 2 is clicked while the refresh is still waiting for the host; afterwards the list
        // must still hold all three rows.
        songs.performItemClick(songs.getAdapter().getView(2, null, songs), 2, 2);
        assertTrue(waitFor(() -> songs.getAdapter().getCount() == 3));
    }

    @Test
    public void aVolumeKeyStepsTheCameraSpeakerFromTheVolumeItReported() {
        String uid = TestHome.home();
        // the speaker volumes the camera is set to
        List<Integer> speaker = new CopyOnWriteArrayList<>();
        Camera.DeviceFinder finder = Camera.getDeviceFinder();
        Camera.setDeviceFinder(id -> {
            Camera.Device d = finder.find(id);
            return d == null || !id.equals(uid + "C") ? d : (Camera.Device) Proxy.newProxyInstance(
                    Camera.Device.class.getClassLoader(), new Class<?>[]{Camera.Device.class}, (p, m, args) -> {
                        if (m.getName().equals("onIOCtrl") && (Integer) args[2] == Commands.SET_SPEAKER)
                            speaker.add(((byte[]) args[3])[4] & 0xFF);
                        return m.invoke(d, args);
                    });
        });
        try {
            TestHome.startClassic();
            ActivityController<RealTimeImageActivity> room = RealTimeImageActivityTest.open(); // the room's camera tells its settings
            assertTrue(waitFor(() -> camera(uid + "C") != null && camera(uid + "C").getgSupportUartBt() == 1));
            room.pause().stop().destroy();
            BlueToothMusicActivity a = Robolectric.buildActivity(BlueToothMusicActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BlueToothMusicActivity.class).putExtra("device_uid", uid + "C")).setup().get();
            // Only the key-down event is sent; one press steps the volume once.
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            assertTrue(waitFor(() -> !speaker.isEmpty()));
            // the camera's speaker stood at 155: one step up of 10
            assertEquals(Arrays.asList(165), speaker);
        } finally {
            Camera.setDeviceFinder(finder);
        }
    }

    @Test
    public void leavingTheScreenAfterATrackWasReportedStopsAskingTheHostForIt() throws Exception {
        String uid = TestHome.home();
        // the requests the camera's Bluetooth music host gets
        AtomicInteger asked = new AtomicInteger();
        Camera.DeviceFinder finder = Camera.getDeviceFinder();
        Camera.setDeviceFinder(id -> {
            Camera.Device d = finder.find(id);
            return d == null || !id.equals(uid + "C") ? d : (Camera.Device) Proxy.newProxyInstance(
                    Camera.Device.class.getClassLoader(), new Class<?>[]{Camera.Device.class}, (p, m, args) -> {
                        if (m.getName().equals("onIOCtrl") && (Integer) args[2] == Commands.BT_PLAYER)
                            asked.incrementAndGet();
                        return m.invoke(d, args);
                    });
        });
        try {
            TestHome.startClassic();
            ActivityController<RealTimeImageActivity> room = RealTimeImageActivityTest.open(); // the room's camera tells its features
            assertTrue(waitFor(() -> camera(uid + "C") != null && camera(uid + "C").getgSupportUartBt() == 1));
            room.pause().stop().destroy();
            ActivityController<BlueToothMusicActivity> c = Robolectric.buildActivity(BlueToothMusicActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BlueToothMusicActivity.class).putExtra("device_uid", uid + "C")).setup();
            c.get().findViewById(R.id.music_ll).performClick();
            assertTrue(waitFor(() -> "Morning".equals(text(c.get(), R.id.music_title_tv))));
            c.pause().stop().destroy();
            // Lets requests already under way land before the baseline count is taken.
            Thread.sleep(200);
            int before = asked.get();
            for (int i = 0; i < 12; i++) {  // past the 5 s re-poll, twice
                // Twelve one-second advances of the main looper clock add up to 12 s.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                // A short real sleep after each advance gives background threads time to send
                // anything the clock released.
                Thread.sleep(50);
            }
            assertEquals("asked after the screen closed", before, asked.get());
        } finally {
            Camera.setDeviceFinder(finder);
        }
    }

    @Test
    public void leavingTheScreenWhileATrackPlaysStopsItsProgressClock() throws Exception {
        String uid = TestHome.home();
        TestHome.startClassic();
        ActivityController<RealTimeImageActivity> room = RealTimeImageActivityTest.open(); // the room's camera tells its features
        assertTrue(waitFor(() -> camera(uid + "C") != null && camera(uid + "C").getgSupportUartBt() == 1));
        room.pause().stop().destroy();
        ActivityController<BlueToothMusicActivity> c = Robolectric.buildActivity(BlueToothMusicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlueToothMusicActivity.class).putExtra("device_uid", uid + "C")).setup();
        BlueToothMusicActivity a = c.get();
        a.findViewById(R.id.music_ll).performClick();
        assertTrue(waitFor(() -> "Morning".equals(text(a, R.id.music_title_tv))));
        a.findViewById(R.id.play_pause_ok_ll).performClick();
        assertTrue(waitFor(() -> a.mCurDeviceBlueToothMusicInfo.getPlayState() == 1));
        c.pause().stop().destroy();
        // the track as the screen last had it: its shown second no longer moves
        DeviceBlueToothMusicInfo track = a.mCurDeviceBlueToothMusicInfo;
        int second = track.getwCurrSec();
        // 2.5 s of real time would move a running progress clock by at least two seconds.
        Thread.sleep(2500);
        assertEquals(second, track.getwCurrSec());
    }

    @Test
    public void theGroupsReadForABroadcastAreLetGoOnceRead() {
        String uid = TestHome.home();
        TestHome.startClassic();
        assertTrue(waitFor(() -> HomeFragment.getexistCamera(uid + "C") != null));
        // The group holds this camera's uid, so the broadcast dialog lists it.
        DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertGroupToDB("Upstairs", uid + "C"); // as the add-group screen saves it
        BlueToothMusicActivity a = Robolectric.buildActivity(BlueToothMusicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlueToothMusicActivity.class).putExtra("device_uid", uid + "C")).setup().get();
        // voice_ll and then voice_send_img open the dialog that lists the groups.
        a.findViewById(R.id.voice_ll).performClick();
        a.findViewById(R.id.voice_send_img).performClick();
        ListView groups = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.send_broadcast_device_list);
        groups.getAdapter().getView(0, null, groups).performClick();
        // Drawing row 0 again after the click shows the chosen group with its members, which reads
        // the database once more.
        groups.getAdapter().getView(0, null, groups); // the chosen group's row drawn again, with its members
        // the database rows the screen read and left open
        int open = 0;
        // Counts the CloseGuard errors that mention a Cursor and have at least one stack frame in
        // BlueToothMusicActivity or one of its nested classes.
        for (Throwable t : ShadowCloseGuard.getErrors())
            for (StackTraceElement at : t.getStackTrace())
                if (String.valueOf(t.getMessage()).contains("Cursor") && at.getClassName().split("\\$")[0].equals(BlueToothMusicActivity.class.getName())) {
                    open++;
                    // The break counts each error at most once, however many of its frames match.
                    break;
                }
        assertEquals(0, open);
    }

    @Test
    public void anOkWithNoGroupChosenLeavesTheNextBroadcastFree() {
        String uid = TestHome.home();
        // the camera's talk sessions, one entry as each ends
        List<Integer> stopped = new CopyOnWriteArrayList<>();
        Camera.DeviceFinder finder = Camera.getDeviceFinder();
        Camera.setDeviceFinder(id -> {
            Camera.Device d = finder.find(id);
            return d == null || !id.equals(uid + "C") ? d : (Camera.Device) Proxy.newProxyInstance(
                    Camera.Device.class.getClassLoader(), new Class<?>[]{Camera.Device.class}, (p, m, args) -> {
                        // Each SPEAKER_STOP control to the wrapped camera adds an entry, one for
                        // each talk session that ends.
                        if (m.getName().equals("onIOCtrl") && (Integer) args[2] == Commands.SPEAKER_STOP)
                            stopped.add(0);
                        return m.invoke(d, args);
                    });
        });
        try {
            TestHome.startClassic();
            assertTrue(waitFor(() -> HomeFragment.getexistCamera(uid + "C") != null));
            DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertGroupToDB("Upstairs", uid + "C"); // as the add-group screen saves it
            BlueToothMusicActivity a = Robolectric.buildActivity(BlueToothMusicActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BlueToothMusicActivity.class).putExtra("device_uid", uid + "C")).setup().get();
            a.findViewById(R.id.voice_ll).performClick();
            a.findViewById(R.id.voice_send_img).performClick();
            Dialog chooser = ShadowDialog.getLatestDialog();
            // OK with no group chosen; the same chooser is then used again by a second tap on
            // voice_send_img.
            chooser.findViewById(R.id.ok_txt).performClick(); // no group chosen yet
            a.findViewById(R.id.voice_send_img).performClick();
            ListView groups = (ListView) chooser.findViewById(R.id.send_broadcast_device_list);
            groups.getAdapter().getView(0, null, groups).performClick();
            chooser.findViewById(R.id.ok_txt).performClick();
            // A non-empty list means a talk session on the group's camera ran to its stop after
            // that empty OK.
            assertTrue("the group's camera talked", waitFor(() -> !stopped.isEmpty()));
        } finally {
            Camera.setDeviceFinder(finder);
        }
    }
}
