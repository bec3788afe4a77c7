package com.sylato.calvanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.CalvaNixApplication;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sylato.calvanix.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** Update download: the service fetches the APK from the update URL setting, served here on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationUpdateServiceTest {
    private final byte[] apk = new byte[5000];
    private HttpServer server;
    private String oldUrl;

    @Before
    public void serve() throws Exception {
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                boolean found = exchange.getRequestURI().getPath().endsWith("_V2.apk");
                exchange.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
                if (found) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(apk);
                }
                exchange.close();
            }
        });
        server.start();
        oldUrl = CalvaNixApplication.baseUpdateUrl;
        CalvaNixApplication.baseUpdateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/update/";
    }

    @After
    public void stop() {
        server.stop(0);
        CalvaNixApplication.baseUpdateUrl = oldUrl;
    }

    /** Starts the service as SystemSetupActivity.startDownloadApp does and waits until it stops itself. */
    private ApplicationUpdateService download(String version) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplicationUpdateService.class)
                .putExtra("Key_App_Name", CalvaNixApplication.apkNamePrefix + version + ".apk")
                .putExtra("Key_Down_Url", CalvaNixApplication.baseUpdateUrl + CalvaNixApplication.apkNamePrefix + version + ".apk");
        ServiceController<ApplicationUpdateService> controller = Robolectric.buildService(ApplicationUpdateService.class, intent);
        ApplicationUpdateService service = controller.create().startCommand(0, 1).get();
        for (int i = 0; i < 250 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        return service;
    }

    @Test
    public void downloadedApkIsSavedAndOfferedForInstall() throws Exception {
        download("V2");
        assertEquals(CalvaNixApplication.apkNamePrefix + "V2.apk", FileUtils.updateFile.getName());
        assertArrayEquals(apk, Files.readAllBytes(FileUtils.updateFile.toPath()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(FileUtils.updateFile.getPath(), install.getData().getPath());
    }

    @Test
    public void missingApkStopsWithoutInstall() throws Exception {
        download("V3");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, FileUtils.updateFile.length());
    }
}
