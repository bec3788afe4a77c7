/*
 * Exercises the key remote of a Bluetooth speaker module. The module is added to the gateway as a
 * sensor of type 27, and the screen is opened with its index both in the RoomDeviceInfo and as the
 * sensorIndex extra. Play must give the success toast, and a volume of 7 must be reported back
 * over a value of 0 changed only on screen. A key sent to index 0, the door sensor, must give the
 * fail toast.
 */
package com.sylato.calvanix;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.tutk.IOTC.device.StandInDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J32: the key remote of a 433 Bluetooth speaker module reaches the module, and the module's state comes back. */
@RunWith(RobolectricTestRunner.class)
public class BlutoothMusicActivityTest {

    static BlutoothMusicActivity open(int index) {
        RoomDeviceInfo device = new RoomDeviceInfo();
        // The same index goes into the device and the sensorIndex extra, so both lookups point at
        // the same sensor.
        device.deviceIndex = index;
        device.tempName = "Speaker";
        return Robolectric.buildActivity(BlutoothMusicActivity.class,
                new Intent().putExtra("device", device).putExtra("sensorIndex", index)).setup().get();
    }

    @Test
    public void keysReachTheModuleAndItsVolumeIsPolledBack() {
        String uid = TestHome.home();
        int speaker = StandInDevices.gateway(uid).addSensor("Speaker", 27, 0);
        TestHome.startEyedot();
        BlutoothMusicActivity a = open(speaker);
        assertEquals("Speaker", ((TextView) a.findViewById(R.id.title)).getText().toString());
        a.findViewById(R.id.music_play).performClick();
        assertTrue(waitFor(() -> a.getString(R.string.oporation_success).equals(ShadowToast.getTextOfLatestToast())));

        SeekBar volume = (SeekBar) a.findViewById(R.id.blue_voice_seekbar);
        volume.setProgress(7);
        // SeekBar.setProgress does not call onStopTrackingTouch, so the listener is called
        // directly to send the volume.
        a.onStopTrackingTouch(volume);
        volume.setProgress(0);   // only on screen: the module keeps 7
        TextView shown = (TextView) a.findViewById(R.id.seek_tv);
        assertEquals("0", shown.getText().toString());
        // Waits until both the text and the bar show 7 again. That proves the value came back from
        // the module and not from the bar's own 0.
        assertTrue(waitFor(() -> "7".equals(shown.getText().toString()) && volume.getProgress() == 7));
    }

    @Test
    public void keyToNoModuleFails() {
        TestHome.home();
        TestHome.startEyedot();
        BlutoothMusicActivity a = open(0);   // the door sensor
        a.findViewById(R.id.play_next).performClick();
        assertTrue(waitFor(() -> a.getString(R.string.oporation_fail).equals(ShadowToast.getTextOfLatestToast())));
    }
}
