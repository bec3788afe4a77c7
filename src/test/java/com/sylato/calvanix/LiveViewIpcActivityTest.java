package com.sylato.calvanix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.CalvaNixApplication;
import com.tutk.IOTC.Monitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Collections;

/** J13: live view of a camera opened from the camera list; frames reach the monitor; snapshot to the album; presets. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewIpcActivityTest {

    private static Bitmap shown(LiveViewIpcActivity v) {
        return ((Monitor) v.findViewById(R.id.monitorLayout_nomal)).getmLastFrame1();
    }

    @Test
    public void framesShowAndSnapshotIsSaved() {
        TestCamera t = TestCamera.open(false);
        t.rowView().findViewById(R.id.cameraListItemThumbnail).performClick();
        LiveViewIpcActivity v = TestCamera.next(t.list, LiveViewIpcActivity.class);
        assertTrue("a decoded frame shown", TestHome.waitFor(() -> shown(v) != null && shown(v).getWidth() == 320 && shown(v).getHeight() == 240));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // snapshots go to the card
        v.findViewById(R.id.live_camera_fl).performClick();
        File album = new File(CalvaNixApplication.calvaNixDir + t.cam + "/");
        assertTrue("snapshot in the album", TestHome.waitFor(() -> album.list() != null && album.list().length == 1));
    }

    @Test
    public void presetsShowForACameraThatHasThem() {
        TestCamera t = TestCamera.open(false);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();   // the live view is in front
        top.topActivity = new ComponentName(t.list, LiveViewIpcActivity.class);
        shadowOf((ActivityManager) t.list.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        t.rowView().findViewById(R.id.cameraListItemThumbnail).performClick();
        LiveViewIpcActivity v = TestCamera.next(t.list, LiveViewIpcActivity.class);
        // the camera's advance info tells that it keeps presets
        assertTrue(TestHome.waitFor(() -> t.row().getFgSupportPreset() == 1));
        Instrumentation back = new Instrumentation();   // the user comes back to the live view
        back.callActivityOnPause(v);
        back.callActivityOnResume(v);
        assertEquals(View.VISIBLE, v.findViewById(R.id.live_preset_vertical_rl).getVisibility());
    }
}
