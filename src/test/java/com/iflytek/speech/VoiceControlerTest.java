/*
 * Checks that recognised sentences become gateway commands. wakeUp logs in, adds any extra
 * switches, waits until the app lists every device and then says the wake word. The wake word
 * starts DeviceControlActivity, and the test builds that screen from the intent it was started
 * with. say() opens the recognizer through the screen's voice icon and hands SpeechRecognizer a
 * sentence. state() reads each outcome back from the gateway's per-index status reports.
 */
package com.iflytek.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.callback.DeviceStateIndexListener;
import com.calvanix.manager.DeviceStateDispatcher;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.VoiceWakeuper;
import com.sylato.calvanix.DeviceControlActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.TestHome;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.device.StandInDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** J39: sentences handed to the iFlytek stand-in become gateway commands (switch Lamp of TestHome, index 1). */
@RunWith(RobolectricTestRunner.class)
public class VoiceControlerTest {
    private String uid;

    /** Logged in, the wake word said, and the device control screen it opens. */
    private DeviceControlActivity wakeUp(String... moreSwitches) {
        uid = TestHome.home();
        for (String name : moreSwitches) {
            // Type 11 with state 0; each added name takes the next index after the Lamp.
            StandInDevices.gateway(uid).addSensor(name, 11, 0);
        }
        TestHome.startEyedot();
        // The Lamp plus one device per added name must be listed before the wake word, so that
        // spoken names can be matched against the list.
        assertTrue(TestHome.waitFor(() -> DataCenterManager.getInstance().getAllRoomDevices_CanCtl().size() == 1 + moreSwitches.length));
        assertTrue(VoiceWakeuper.hear("小E小E"));
        // Read from the application, which is where the wake-up starts the screen.
        Intent next = shadowOf(com.CalvaNixApplication.getInstance()).getNextStartedActivity();
        assertEquals(DeviceControlActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent so the screen sees the extras the app sent.
        return Robolectric.buildActivity(DeviceControlActivity.class, next).setup().get();
    }

    /** The state byte of device index as the gateway reports it to the app. */
    private int state(final int index) {
        // A one-element array holds the byte for the listener, and -1 means no report for index
        // yet.
        final int[] st = {-1};
        DeviceStateDispatcher.getInstance().setCallback(new DeviceStateIndexListener() {
            public void onDeviceState(DeviceStateByIndex s, boolean end) {
                // Reports for other indexes are skipped, and masking gives 0..255.
                if (s != null && (s.bSensorIndex & 0xFF) == index) st[0] = s.bSensorStatus[0] & 0xFF;
            }
        });
        // waitFor below covers reports that arrive after this request returns.
        ChannelManagement.getInstance().getAllSensorStatusReturnByIndex(uid);
        assertTrue(TestHome.waitFor(() -> st[0] >= 0));
        return st[0];
    }

    private void say(DeviceControlActivity screen, String words) {
        // The click opens the recognizer that hear() then feeds; hear() must return true.
        screen.findViewById(R.id.voice_recognizer_iv).performClick();
        assertTrue(SpeechRecognizer.hear(words));
    }

    @Test
    public void spokenCommandSwitchesTheNamedDevice() {
        DeviceControlActivity screen = wakeUp();
        say(screen, "打开Lamp");
        assertEquals(1, state(1) & 1);
        // The confirmation toast names the device and ends with a space.
        assertEquals("已经打开Lamp ", ShadowToast.getTextOfLatestToast());
        say(screen, "关闭Lamp");
        assertEquals(0, state(1) & 1);
    }

    @Test
    public void sceneSentenceRunsTheNamedLifeScene() {
        DeviceControlActivity screen = wakeUp();
        // Switches the Lamp on first, so the all-off scene has a visible effect.
        say(screen, "打开Lamp");
        SceneTabInfo allOff = new SceneTabInfo();                     // the life scene DataCenterManager lists as -2
        allOff.setbIndex(DataCenterManager.SCENARIO_ALL_OFF);
        allOff.setcName(screen.getString(R.string.all_close));
        // A separate controller whose scene list holds only the all-off scene, so only that name
        // can match.
        VoiceControler live = new VoiceControler(screen, DataCenterManager.getInstance().getAllRoomDevices_CanCtl(),
                Collections.singletonList(allOff), new Handler(Looper.getMainLooper()));
        live.showRecognizerDialog();
        assertTrue(SpeechRecognizer.hear("执行Evening场景"));
        // An unknown scene name is reported by toast and leaves the Lamp on.
        assertEquals("执行Evening场景 ，抱歉，未找到您要操作的场景！！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, state(1) & 1);

        live.showRecognizerDialog();
        // The sentence wraps the all-off scene's own display name, so it matches the listed scene.
        assertTrue(SpeechRecognizer.hear("执行" + screen.getString(R.string.all_close) + "场景"));
        assertEquals(0, state(1) & 1);
        // Releases the controller created in this test.
        live.unInit();
    }

    @Test
    public void unknownOrAmbiguousDeviceIsNotSwitched() {
        // Adds Lamp2 at index 2, next to the Lamp at index 1.
        DeviceControlActivity screen = wakeUp("Lamp2");
        say(screen, "打开Garage");
        assertEquals("打开Garage ，抱歉，未找到您要操作的设备！", ShadowToast.getTextOfLatestToast());
        say(screen, "打开Lamp2");                    // "Lamp" and "Lamp2" both match: the user is asked which
        assertEquals(0, state(1) & 1);
        // Both devices are read to show that the ambiguous sentence switched neither of them.
        assertEquals(0, state(2) & 1);
        say(screen, "停");                          // no device named
        // A sentence that names no device leaves the screen open.
        assertFalse(screen.isFinishing());
    }
}
