/*
 * Builds the shared precondition of the camera screen tests. It creates a fresh gateway holding
 * one camera in room Hall, starts the Eyedot home and pauses it as covered, waits for rooms and
 * cameras to load, then opens the camera list with the given isAlarmMode extra. Finally it waits
 * until the camera row is logged in (status 2), online and no thread is still starting camera
 * sessions. The returned object exposes the gateway, the camera UID and the list. Its row helpers
 * re-read the list's adapter on every call, and next() opens whichever screen a tap started.
 */
package com.sylato.calvanix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import com.bravinix.DataCenterManager;
import com.sylato.calvanix.EyedotApp.DeviceEyedotControlIPCActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.tutk.IOTC.device.StandInDevices;
import com.tutk.IOTC.device.StandInGateway;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Camera lane precondition: a gateway holding camera Porch (a UID of 10+ characters, as StartCamera needs) in room
 * Hall, the Eyedot main screen logged in and synced, and the camera list (DeviceEyedotControlIPCActivity) opened over
 * it with the camera logged in (status 2).
 */
public final class TestCamera {
    public String gw, cam;
    public StandInGateway gateway;
    public DeviceEyedotControlIPCActivity list;

    public static TestCamera open(boolean alarmMode) {
        TestCamera t = new TestCamera();
        t.gw = TestHome.newUid();
        // Appending "CAM01" to the gateway UID gives a camera UID that is unique per run and long
        // enough for StartCamera.
        t.cam = t.gw + "CAM01";
        TestHome.storeGateway(t.gw, "admin");
        t.gateway = StandInDevices.gateway(t.gw);
        // addRoom returns the room handle that places the camera in room Hall.
        t.gateway.addCamera(t.cam, TestHome.CAMERA, "pw", t.gateway.addRoom(TestHome.ROOM));
        // Pauses the home as if the camera list were opening over it, before the list is built.
        cover(TestHome.startEyedot());
        DataCenterManager.getInstance().getAllRoom(); // asks once: a second ask refills the list while the first is read
        assertTrue(TestHome.waitFor(() -> DataCenterManager.getInstance().RoomDataSize > 0
                && DataCenterManager.getInstance().getAllCameraList() != null));
        t.list = Robolectric.buildActivity(DeviceEyedotControlIPCActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DeviceEyedotControlIPCActivity.class).putExtra("isAlarmMode", alarmMode)).setup().get();
        // the row shows "online" for login status 2, and a tap plays an online camera
        assertTrue("camera listed", TestHome.waitFor(() -> t.row() != null && t.row().connectionStatus == 2 && t.row().online
                && !startingCameras()));
        // the list restarts the session of a row it drew offline one second later, before a user taps it
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("camera back", TestHome.waitFor(() -> t.row().connectionStatus == 2 && t.row().online && !startingCameras()));
        return t;
    }

    /** A thread of the main screen or the camera list is still (re)starting the camera sessions. */
    static boolean startingCameras() {
        // A single snapshot of every thread's stack. It is true only while some thread is inside
        // StartCameraPPPP or StartCameraPPPPOther at the moment of the call, which is why the
        // callers poll it.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getMethodName().equals("StartCameraPPPPOther") || frame.getMethodName().equals("StartCameraPPPP"))
                    return true;
        return false;
    }

    /** The screen below pauses when another opens over it. */
    public static void cover(Activity below) {
        // Calls the screen's onPause directly through Instrumentation, without going through an
        // ActivityController.
        new Instrumentation().callActivityOnPause(below);
    }

    /** The list's adapter. */
    public android.widget.Adapter rows() {
        // Looks up the adapter on every call, so a replaced adapter is picked up.
        return ((android.widget.ListView) list.findViewById(R.id.ipc_listview)).getAdapter();
    }

    /** The camera's row, null when not listed. */
    public DeviceInfo row() {
        // Items that are not DeviceInfo are skipped, and the camera is matched by UID against cam.
        for (int i = 0; i < rows().getCount(); i++)
            if (rows().getItem(i) instanceof DeviceInfo && ((DeviceInfo) rows().getItem(i)).UID.equals(cam))
                return (DeviceInfo) rows().getItem(i);
        return null;
    }

    /** The camera's row view, as the list binds it. */
    public android.view.View rowView() {
        for (int i = 0; i < rows().getCount(); i++)
            if (rows().getItem(i) == row())
                return rows().getView(i, null, null);
        return null;
    }

    /** The screen from started last, created, started and resumed over it. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Fails if the last tap started nothing or started a different screen. It then pauses the
        // old screen and sets up the new one from that intent.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen opened", intent);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(screen.getName()));
        cover(from);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
