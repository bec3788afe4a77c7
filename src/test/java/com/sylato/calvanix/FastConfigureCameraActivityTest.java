/*
 * Tests the fast configuration screens, which wait for a device's answer after the Wi-Fi
 * broadcast. start opens FastConfigureCameraActivity with the ssidStr, key and addCamera extras.
 * answer keeps sending a LanDevice record to port 24240 until the success view appears, then runs
 * one second of the main looper so the login screen gets started. The capability in the record,
 * ZIGBEE or CAMERA, picks the gateway or camera login, and a kind that doesn't match addCamera
 * asks for confirmation first. Other tests cover the four-minute timeout, an overlong key, the
 * tablet path through the reset and Wi-Fi screens, and the Eyedot screen.
 */
package com.sylato.calvanix;

import static com.sylato.calvanix.TestHome.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sylato.calvanix.EyedotApp.AddGateWay.AddEyedotGatewayDeviceLoginActivity;
import com.sylato.calvanix.EyedotApp.AddGateWay.EyedotFastConfigureCameraActivity;
import com.tutk.IOTC.device.StandInDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.TimeUnit;

/** J04: after the Wi-Fi broadcast, the device's UDP answer (port 24240) moves the screen on to the login of its UID. */
@RunWith(RobolectricTestRunner.class)
public class FastConfigureCameraActivityTest {

    static ActivityController<FastConfigureCameraActivity> start(boolean addCamera) {
        // Gives every media source a 500 ms duration and no preparation delay, so the screen's
        // sound playback can complete. It must be set before the activity is built.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        return Robolectric.buildActivity(FastConfigureCameraActivity.class, new Intent()
                .putExtra("ssidStr", "Home").putExtra("key", "12345678").putExtra("addCamera", addCamera)).setup();
    }

    /** Sends the pairing answer (again, until the listener has its port) until the screen shows success. */
    static void answer(final android.app.Activity screen, final String uid, final int capability) {
        // The record is sent again on every poll because the listener may not have bound its port
        // yet, and a datagram sent before that is lost. IOException is rethrown unchecked because
        // the lambda cannot throw checked exceptions.
        assertTrue(waitFor(() -> {
            try {
                LanDevice.sendTo(24240, uid, capability);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return screen.findViewById(R.id.connect_success_root).getVisibility() == View.VISIBLE;
        }));
        // Success must also hide the connecting view.
        assertEquals(View.GONE, screen.findViewById(R.id.rela_connecting_root).getVisibility());
        // Runs one second of main-looper time so the work posted after success, the start of the
        // login screen, takes place.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aCameraWaitingToBeSetUpHearsTheScreenJoinsAndOpensItsLogin() {
        // The same UID is set as both calvanix.device.setup and calvanix.device.cameras before
        // StandInDevices.install. This test sends no answer itself: the screen reaches success on
        // its own and opens the camera login with that UID.
        System.setProperty("calvanix.device.setup", "SETUPCAM34567890ABCD");
        System.setProperty("calvanix.device.cameras", "SETUPCAM34567890ABCD");
        StandInDevices.install();
        ActivityController<FastConfigureCameraActivity> c = start(true);
        assertTrue(waitFor(() -> c.get().findViewById(R.id.connect_success_root).getVisibility() == View.VISIBLE));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent login = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(AddDeivceLoginCameraActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("SETUPCAM34567890ABCD", login.getStringExtra("cameraUid"));
        c.destroy();
    }

    @Test
    @Config(qualifiers = "large-land")   // a tablet, already in landscape: no turn follows the landscape request
    public void onATabletTheWiFiStepsLeadToTheCameraLogin() {
        // Suffix 05 selects the classic screens. Each screen in the chain (reset, Wi-Fi form,
        // voice prompt) is built from the intent its predecessor started, so the SSID and key
        // typed into the form reach FastConfigureCameraActivity.
        TestHome.suffix("05");
        CameraResetActivity reset = Robolectric.buildActivity(CameraResetActivity.class, new Intent().putExtra("addCamera", true)).setup().get();
        reset.findViewById(R.id.camera_reset_next).performClick();
        WIfiAddDeviceActivity wifi = Robolectric.buildActivity(WIfiAddDeviceActivity.class, shadowOf(reset).getNextStartedActivity()).setup().get();
        ((TextView) wifi.findViewById(R.id.edtSSID)).setText("Home");
        ((TextView) wifi.findViewById(R.id.edtKEY)).setText("12345678");
        wifi.findViewById(R.id.nextButton).performClick();
        CameraResetOpenVoiceActivity voice = Robolectric.buildActivity(CameraResetOpenVoiceActivity.class, shadowOf(wifi).getNextStartedActivity()).setup().get();
        voice.findViewById(R.id.camera_reset_next).performClick();
        // Set just before the configure screen is built, as start does, since this path doesn't go
        // through start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ActivityController<FastConfigureCameraActivity> c = Robolectric.buildActivity(FastConfigureCameraActivity.class,
                shadowOf(voice).getNextStartedActivity()).setup();
        answer(c.get(), "PAIRCAM134567890ABCD", LanDevice.CAMERA);
        Intent login = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(AddDeivceLoginCameraActivity.class.getName(), login.getComponent().getClassName());
        c.destroy();
    }

    @Test
    public void gatewayAnswerOpensTheGatewayLoginWithItsUid() {
        ActivityController<FastConfigureCameraActivity> c = start(false);
        // A ZIGBEE answer to a screen opened with addCamera false leads straight to the gateway
        // login, and the configure screen finishes itself.
        answer(c.get(), "PAIRGW1234567890ABCD", LanDevice.ZIGBEE);
        Intent login = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(AddDeivceLoginGatewayActivity.class.getName(), login.getComponent().getClassName());
        // The UID travels in the cameraUid extra for gateways as well as cameras.
        assertEquals("PAIRGW1234567890ABCD", login.getStringExtra("cameraUid"));
        assertTrue(c.get().isFinishing());
        c.destroy();
    }

    @Test
    public void cameraAnswerOpensTheCameraLogin() {
        ActivityController<FastConfigureCameraActivity> c = start(true);
        answer(c.get(), "PAIRCAM234567890ABCD", LanDevice.CAMERA);
        Intent login = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(AddDeivceLoginCameraActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("PAIRCAM234567890ABCD", login.getStringExtra("cameraUid"));
        c.destroy();
    }

    @Test
    public void deviceOfTheOtherKindIsOnlyAddedAfterConfirming() {
        ActivityController<FastConfigureCameraActivity> c = start(false);
        // A CAMERA answer to a screen opened for a gateway shows a confirm dialog. Nothing starts
        // until its confirm button is tapped, and then the gateway login opens with the camera's
        // UID.
        answer(c.get(), "PAIRCAM334567890ABCD", LanDevice.CAMERA);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(c.get().getString(R.string.please_loginoradd_real_netgate_sure),
                ((TextView) ask.findViewById(R.id.comfirm_del_device_content)).getText().toString());
        assertEquals(null, shadowOf(c.get()).getNextStartedActivity());
        ask.findViewById(R.id.comfirm_del_device_comfirm).performClick();
        Intent login = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(AddDeivceLoginGatewayActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("PAIRCAM334567890ABCD", login.getStringExtra("cameraUid"));
        c.destroy();
    }

    @Test
    public void noAnswerInFourMinutesShowsTheFailure() {
        ActivityController<FastConfigureCameraActivity> c = start(false);
        // Advancing the looper 240 seconds, four minutes, reaches the timeout with no answer sent.
        ShadowLooper.idleMainLooper(240, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.connect_fail_root).getVisibility());
        assertEquals(View.GONE, c.get().findViewById(R.id.rela_connecting_root).getVisibility());
        c.destroy();
    }

    @Test
    public void tooLongSsidAndKeyAreRefusedAndTheScreenStillCloses() {
        // A key of 120 characters is refused with a toast at setup. The back key must still finish
        // the screen, and the controller then runs the full pause, stop and destroy sequence.
        char[] key = new char[120];
        java.util.Arrays.fill(key, 'k');
        ActivityController<FastConfigureCameraActivity> c = Robolectric.buildActivity(FastConfigureCameraActivity.class,
                new Intent().putExtra("ssidStr", "Home").putExtra("key", new String(key))).setup();
        assertEquals(c.get().getString(R.string.tips_dev_ssid_key), ShadowToast.getTextOfLatestToast());
        c.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void eyedotScreenOpensTheEyedotGatewayLogin() {
        // The Eyedot screen needs the media provider too. It is set by hand because start only
        // builds the classic screen.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ActivityController<EyedotFastConfigureCameraActivity> c = Robolectric.buildActivity(EyedotFastConfigureCameraActivity.class,
                new Intent().putExtra("ssidStr", "Home").putExtra("key", "12345678")).setup();
        answer(c.get(), "PAIRGW4234567890ABCD", LanDevice.ZIGBEE);
        Intent login = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(AddEyedotGatewayDeviceLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("PAIRGW4234567890ABCD", login.getStringExtra("cameraUid"));
        c.destroy();
    }
}
