/*
 * Checks the APK download service against a local web service started before each test. download()
 * starts the service the way the settings screen does, with a file name and full URL, then drives
 * the main looper until the service stops itself. One test compares the saved file byte for byte
 * with the served file and checks the install intent. The other asks for a version the server
 * lacks and expects no install and no saved content.
 */
package com.sylato.calvanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.CalvaNixApplication;
import com.sylato.calvanix.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import webservices.WebServices;

/** Update download: the service fetches the APK from the update server (the web stand-in at the update URL setting). */
@RunWith(RobolectricTestRunner.class)
public class ApplicationUpdateServiceTest {
    @Before
    public void serve() {
        // Starting the web service before every test means the update URL resolves when the
        // service runs.
        WebServices.start();
    }

    /** Starts the service as SystemSetupActivity.startDownloadApp does and waits until it stops itself. */
    private ApplicationUpdateService download(String version) throws Exception {
        // The URL is baseUpdateUrl followed by the same file name passed as Key_App_Name. For
        // example, version V3 gives prefix + "V3.apk" in both extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplicationUpdateService.class)
                .putExtra("Key_App_Name", CalvaNixApplication.apkNamePrefix + version + ".apk")
                .putExtra("Key_Down_Url", CalvaNixApplication.baseUpdateUrl + CalvaNixApplication.apkNamePrefix + version + ".apk");
        ServiceController<ApplicationUpdateService> controller = Robolectric.buildService(ApplicationUpdateService.class, intent);
        // Calls create and then one start command with flags 0 and start id 1, as the system would
        // for a first start.
        ApplicationUpdateService service = controller.create().startCommand(0, 1).get();
        // Up to 250 rounds of 20 ms sleep plus a main-looper idle give the service about 5 s to
        // finish and call stopSelf.
        for (int i = 0; i < 250 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        return service;
    }

    @Test
    public void downloadedApkIsSavedAndOfferedForInstall() throws Exception {
        download("V6.05.00.41");   // the version the update server offers
        String name = CalvaNixApplication.apkNamePrefix + "V6.05.00.41.apk";
        assertEquals(name, FileUtils.updateFile.getName());
        // The served APK is fetched a second time, directly, so the saved copy can be compared
        // against it byte for byte.
        File served = File.createTempFile("served", ".apk");
        try (InputStream in = new URL(CalvaNixApplication.baseUpdateUrl + name).openStream()) {
            Files.copy(in, served.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertTrue(served.length() > 0);
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(FileUtils.updateFile.toPath()));
        // The install request is the next activity the application started: an ACTION_VIEW of the
        // saved file as an APK.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(FileUtils.updateFile.getPath(), install.getData().getPath());
    }

    @Test
    public void missingApkStopsWithoutInstall() throws Exception {
        download("V3");   // a version the server does not offer
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // File.length returns 0 both for a missing file and an empty one, so either outcome passes
        // here.
        assertEquals(0, FileUtils.updateFile.length());
    }
}
