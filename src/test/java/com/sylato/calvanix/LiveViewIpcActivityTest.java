/*
 * Tests the camera live view. Each test opens a camera list through TestCamera, taps its row's
 * thumbnail to start LiveViewIpcActivity, then drives buttons, dialogs and lists directly with
 * performClick or hand-made touch events. Results are checked on the monitor's last frame, the
 * album directory, the StandInDevices camera, toasts or list adapters. waitFor polls because
 * frames, files and device replies arrive asynchronously, and live() is the shared entry that
 * waits for a decoded frame and mounts storage.
 */
package com.sylato.calvanix;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.bean.DevIpInfo;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.view.EditTextDrawable;
import com.sylato.calvanix.view.IPInputView;
import com.sylato.calvanix.view.PTZCtlView;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.device.StandInDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * J13: live view of a camera opened from the camera list; frames reach the monitor; snapshot to the album; listen,
 * talk and record; presets; the photo panel.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewIpcActivityTest {

    private static Bitmap shown(LiveViewIpcActivity v) {
        // The monitor's last frame bitmap, which is null until one has been drawn.
        return ((Monitor) v.findViewById(R.id.monitorLayout_nomal)).getmLastFrame1();
    }

    /** The live view of the camera list's camera, showing frames, snapshots going to the card. */
    private static LiveViewIpcActivity live(TestCamera t) {
        t.rowView().findViewById(R.id.cameraListItemThumbnail).performClick();
        // TestCamera.next returns the LiveViewIpcActivity that the list screen started.
        LiveViewIpcActivity v = TestCamera.next(t.list, LiveViewIpcActivity.class);
        // onStart shows the camera's snapshot (the default picture when it has none) until a frame is decoded
        assertTrue("a decoded frame shown", waitFor(() -> shown(v) != null && shown(v).getWidth() == 320));
        // Storage is mounted only after the view has opened, so the snapshots taken afterwards go
        // to the card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return v;
    }

    private static int rows(ListView list) {
        // Counts adapter entries, not laid-out children, so it works without layout.
        return list.getAdapter().getCount();
    }

    /** The day row's count of pictures, as the photo panel shows it. */
    private static String count(LiveViewIpcActivity v, int row) {
        ListView photos = (ListView) v.findViewById(R.id.live_photo_lv);
        // Builds the row's view afresh from the adapter and reads its count text.
        return ((TextView) photos.getAdapter().getView(row, null, photos).findViewById(R.id.photo_num_tv)).getText().toString();
    }

    @Test
    public void framesShowAndSnapshotIsSaved() {
        TestCamera t = TestCamera.open(false);
        t.rowView().findViewById(R.id.cameraListItemThumbnail).performClick();
        LiveViewIpcActivity v = TestCamera.next(t.list, LiveViewIpcActivity.class);
        // The steps of live() are written out here so the height of 240 can be checked too.
        assertTrue("a decoded frame shown", TestHome.waitFor(() -> shown(v) != null && shown(v).getWidth() == 320 && shown(v).getHeight() == 240));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // snapshots go to the card
        v.findViewById(R.id.live_camera_fl).performClick();
        // The camera's album directory is calvaNixDir followed by the camera UID.
        File album = new File(CalvaNixApplication.calvaNixDir + t.cam + "/");
        assertTrue("snapshot in the album", TestHome.waitFor(() -> album.list() != null && album.list().length == 1));
    }

    @Test
    public void listenTalkAndRecordLeaveARecordingInThePhotoPanel() {
        TestCamera t = TestCamera.open(false);
        LiveViewIpcActivity v = live(t);
        File album = new File(CalvaNixApplication.calvaNixDir + t.cam + "/");
        // The first click starts recording. The wait asks for a single file of at least 25600
        // bytes, so frames have been written before the second click stops it.
        v.findViewById(R.id.live_video_fl).performClick();
        assertTrue("frames recorded", waitFor(() -> album.listFiles() != null && album.listFiles().length == 1
                && album.listFiles()[0].length() >= 25600));
        v.findViewById(R.id.live_video_fl).performClick();
        // Read after recording stops; it is the only file in the album.
        File recording = album.listFiles()[0];
        v.findViewById(R.id.live_sound_vertical_rl).performClick();
        // Advances the clock one second and runs the tasks due. The background's source resource
        // then identifies the listening state.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("listening", R.drawable.selector_live_sound_img,
                Shadows.shadowOf(v.findViewById(R.id.live_sound_vertical_iv).getBackground()).getCreatedFromResId());

        View talk = v.findViewById(R.id.live_loudspeaker_fl);  // held down to talk
        long down = SystemClock.uptimeMillis();
        // The finger goes down and stays down for one second of looper time. voice_state shows
        // while it is held, and the up event hides it at once.
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("talking", View.VISIBLE, v.findViewById(R.id.voice_state).getVisibility());
        talk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.GONE, v.findViewById(R.id.voice_state).getVisibility());

        assertTrue(recording.getName(), recording.getName().endsWith(".mp4"));
        // The panel lists the recording in a single day row with a count of "1".
        assertTrue("the recording listed", waitFor(() -> rows((ListView) v.findViewById(R.id.live_photo_lv)) == 1));
        assertEquals("1", count(v, 0));
        assertTrue(recording.exists());
    }

    private static String preset(ListView presets, int row) {
        // Reads a preset's name from a freshly built row view.
        return ((TextView) presets.getAdapter().getView(row, null, presets).findViewById(R.id.preset_name_tv)).getText().toString();
    }

    @Test
    public void twoPresetsAreKeptAndOneIsCalledReplacedAndDeleted() {
        TestCamera t = TestCamera.open(false);
        // The flag is set before live(), so the view offers presets for this camera.
        for (DeviceInfo camera : DataCenterManager.getInstance().getAllCameraList())
            if (camera.UID.equals(t.cam))
                camera.setFgSupportPreset(1);   // a camera with presets
        LiveViewIpcActivity v = live(t);
        ListView presets = (ListView) v.findViewById(R.id.liv_preset_lv);
        v.findViewById(R.id.live_preset_vertical_rl).performClick();
        assertTrue(waitFor(() -> v.findViewById(R.id.add_preset_ll).getVisibility() == View.VISIBLE));
        for (String name : new String[] { "Porch door", "Shed" }) {
            // Read in each round, so the wait checks that the row count grows by exactly one per
            // added preset.
            int before = rows(presets);
            v.findViewById(R.id.add_preset_ll).performClick();
            Dialog add = ShadowDialog.getLatestDialog();
            ((EditText) add.findViewById(R.id.add_preset_name_et)).setText(name);
            add.findViewById(R.id.name_change_ok).performClick();
            assertTrue(name + " listed", waitFor(() -> rows(presets) == before + 1));
        }
        // This row view is kept and clicked again for recall and replace later on.
        View porch = presets.getAdapter().getView(0, null, presets);
        assertEquals("Porch door", ((TextView) porch.findViewById(R.id.preset_name_tv)).getText().toString());
        assertEquals("Shed", ((TextView) presets.getAdapter().getView(1, null, presets).findViewById(R.id.preset_name_tv)).getText().toString());

        porch.findViewById(R.id.preset_name_tv).performClick();
        // presetAt of 0 shows that the camera went to the first preset.
        assertTrue("the camera turned to Porch door", waitFor(() -> StandInDevices.device(t.cam).presetAt() == 0));

        v.backActivon(PTZCtlView.LEFT_ACTION);   // the PTZ stick turns the camera a step
        // A step to the left moves the camera's view away from "0,0", and the new position is
        // saved for the recall check later.
        assertTrue(waitFor(() -> !StandInDevices.device(t.cam).view().equals("0,0")));
        String moved = StandInDevices.device(t.cam).view();
        // Clearing the toasts means the latest toast can only come from the replace.
        ShadowToast.reset();
        porch.findViewById(R.id.replace_tv).performClick();   // Porch door now where the camera looks
        assertTrue("replaced", waitFor(() -> v.getString(R.string.update_success).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Porch door", preset(presets, 0));
        presets.getAdapter().getView(1, null, presets).findViewById(R.id.preset_name_tv).performClick();
        // Recalling Shed returns to "0,0", and recalling Porch door then reaches the moved
        // position, which shows that replace stored where the camera looked.
        assertTrue("Shed where it was", waitFor(() -> StandInDevices.device(t.cam).view().equals("0,0")));
        porch.findViewById(R.id.preset_name_tv).performClick();
        assertTrue("Porch door at its new position", waitFor(() -> StandInDevices.device(t.cam).view().equals(moved)));
        presets.getAdapter().getView(1, null, presets).findViewById(R.id.del_tv).performClick();
        // After row 1 is deleted, the list read back from the camera holds only Porch door.
        assertTrue("Shed deleted on the camera, the list read back", waitFor(() -> rows(presets) == 1 && preset(presets, 0).equals("Porch door")));
    }

    @Test
    public void photoPanelListsTheSnapshotsAndOpensOne() {
        TestCamera t = TestCamera.open(false);
        LiveViewIpcActivity v = live(t);
        File album = new File(CalvaNixApplication.calvaNixDir + t.cam + "/");
        v.findViewById(R.id.live_camera_fl).performClick();
        assertTrue(waitFor(() -> album.list() != null && album.list().length == 1));
        long second = System.currentTimeMillis() / 1000;   // a snapshot is named by its second
        // Waits for the clock second to change, so the second snapshot gets another name and the
        // album holds two files.
        assertTrue(waitFor(() -> System.currentTimeMillis() / 1000 > second));
        v.findViewById(R.id.live_camera_fl).performClick();
        assertTrue(waitFor(() -> album.list().length == 2));

        ListView photos = (ListView) v.findViewById(R.id.live_photo_lv);
        assertTrue("today's row", waitFor(() -> rows(photos) == 1 && count(v, 0).equals("2")));
        // Clicking the day row with id 0 opens that day's photos.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        PhotoForSingleDeviceActivity day = TestCamera.next(v, PhotoForSingleDeviceActivity.class);
        ListView days = (ListView) day.findViewById(R.id.lv_device_snapt);
        assertTrue(waitFor(() -> rows(days) == 1));
        GridView shots = (GridView) days.getAdapter().getView(0, null, days).findViewById(R.id.grid_deviceimg_list);
        assertEquals(2, shots.getAdapter().getCount());
        // Tapping the first shot starts PhotoViewActivity. Only the recorded intent is checked;
        // the activity is not launched.
        shots.getAdapter().getView(0, null, shots).performClick();
        assertEquals(PhotoViewActivity.class.getName(),
                Shadows.shadowOf(day).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapOnTheNewPasswordsToggleShowsIt() {
        LiveViewIpcActivity v = live(TestCamera.open(false));
        v.findViewById(R.id.camera_pwd_change_rl).performClick();
        EditTextDrawable pwd = (EditTextDrawable) ShadowDialog.getLatestDialog().findViewById(R.id.camera_new_pwd_et);
        // Runs pending main-looper tasks before the transformation method is read.
        ShadowLooper.idleMainLooper();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        // A single up event, 2 px inside the right padding and at half height, is enough for
        // onTouchEvent to switch the field to plain text.
        pwd.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pwd.getWidth() - pwd.getPaddingRight() - 2, pwd.getHeight() / 2f, 0));
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
    }

    /** A short tap on the talk button of a full-duplex camera. */
    private static void tap(View talk) {
        long down = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The up event comes 50 ms after the down event, so it is a tap, not a hold; then one
        // second of looper time.
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aTapStartsTalkAndTheNextStopsIt() {
        LiveViewIpcActivity v = live(TestCamera.open(false));
        View talk = v.findViewById(R.id.live_loudspeaker_fl);
        tap(talk);
        assertEquals("talking", View.VISIBLE, v.findViewById(R.id.voice_state).getVisibility());
        tap(talk);
        assertEquals("talk stopped", View.GONE, v.findViewById(R.id.voice_state).getVisibility());
    }

    /** The live view of a camera on the fixed address 192.168.1.20. */
    private static LiveViewIpcActivity liveOnAFixedAddress() {
        TestCamera t = TestCamera.open(false);
        for (DeviceInfo camera : DataCenterManager.getInstance().getAllCameraList())
            if (camera.UID.equals(t.cam))
                camera.setDii(new DevIpInfo(20 << 24 | 1 << 16 | 168 << 8 | 192, 0xFFFFFF, 1 << 24 | 1 << 16 | 168 << 8 | 192,
                        1 << 24 | 1 << 16 | 168 << 8 | 192, false, 0));
        return live(t);
    }

    @Test
    public void theCamerasAddressOpensInItsDialog() {
        LiveViewIpcActivity v = liveOnAFixedAddress();
        v.findViewById(R.id.ip_rl).performClick();
        Dialog ip = ShadowDialog.getLatestDialog();
        assertTrue(ip.isShowing());
        // The title joins the setting text with the IP address label in brackets.
        assertEquals(v.getString(R.string.setting_tx) + "(" + v.getString(R.string.txtipaddress) + ")",
                ((TextView) ip.findViewById(R.id.setting_title_tv)).getText().toString());
        assertEquals("192", ((EditText) ip.findViewById(R.id.ip_first)).getText().toString());
        assertEquals("20", ((EditText) ip.findViewById(R.id.ip_fourth)).getText().toString());
        // Cancel closes the dialog without applying anything.
        ip.findViewById(R.id.name_change_cancel).performClick();
        assertFalse(ip.isShowing());
    }

    @Test
    public void anEditedAddressIsTheOneTheDialogGives() {
        LiveViewIpcActivity v = liveOnAFixedAddress();
        v.findViewById(R.id.ip_rl).performClick();
        Dialog ip = ShadowDialog.getLatestDialog();
        ((EditText) ip.findViewById(R.id.ip_third)).setText("10");
        ((EditText) ip.findViewById(R.id.ip_fourth)).setText("5.");   // a dot, as the other boxes take one
        // The fourth box drops the typed dot and keeps "5".
        assertEquals("5", ((EditText) ip.findViewById(R.id.ip_fourth)).getText().toString());
        // getAddressInfo returns the four boxes in order, including the edited third and fourth.
        assertArrayEquals(new int[] { 192, 168, 10, 5 }, ((IPInputView) ip.findViewById(R.id.input_net_et)).getAddressInfo(v));
    }

    @Test
    public void presetsShowForACameraThatHasThem() {
        TestCamera t = TestCamera.open(false);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();   // the live view is in front
        top.topActivity = new ComponentName(t.list, LiveViewIpcActivity.class);
        // No Launcher runs in this test, so the task list is set by hand and the app finds the
        // live view on top.
        shadowOf((ActivityManager) t.list.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        t.rowView().findViewById(R.id.cameraListItemThumbnail).performClick();
        LiveViewIpcActivity v = TestCamera.next(t.list, LiveViewIpcActivity.class);
        // the camera's advance info tells that it keeps presets
        assertTrue(TestHome.waitFor(() -> t.row().getFgSupportPreset() == 1));
        Instrumentation back = new Instrumentation();   // the user comes back to the live view
        back.callActivityOnPause(v);
        // The pause and resume run the live view's resume path again, after which the preset
        // button is shown.
        back.callActivityOnResume(v);
        assertEquals(View.VISIBLE, v.findViewById(R.id.live_preset_vertical_rl).getVisibility());
    }
}
