// Stand-in for com.mediatek.elian.ElianNative, MediaTek's "Elian" smart-connection JNI library (not served
// by any registry) that broadcasts Wi-Fi credentials to a camera. No native work: it keeps whether the
// library is loaded, whether a connection is set up and which one is being sent, and answers each call
// with 0 or -1 from that state; a start puts the SSID and key on the air ("elian\0ssid\0key", UDP to
// calvanix.lan.host, port 24230) where a device waiting to be set up listens. a() is LoadLib() under
// its obfuscated name.
package com.mediatek.elian;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class ElianNative {
    private static boolean loaded;

    private boolean initialised;
    private String ssid;
    private String key;
    private String content;
    private byte authMode;

    public static boolean LoadLib() {
        loaded = true;
        return true;
    }

    public static boolean a() {
        return LoadLib();
    }

    public int InitSmartConnection(String target, int sendV1, int sendV4) {
        if (!loaded) {
            return -1;
        }
        initialised = true;
        return 0;
    }

    public int StartSmartConnection(String ssid, String key, String content, byte authMode) {
        if (!initialised || ssid == null) {
            return -1;
        }
        this.ssid = ssid;
        this.key = key;
        this.content = content;
        this.authMode = authMode;
        air("elian\0" + ssid + "\0" + key);
        return 0;
    }

    public int StopSmartConnection() {
        if (ssid == null) {
            return -1;
        }
        ssid = null;
        key = null;
        content = null;
        return 0;
    }

    /** One datagram on the air where a device waiting to be set up listens: UDP to calvanix.lan.host, port 24230. */
    private static void air(String text) {
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] b = text.getBytes("UTF-8");
            socket.send(new DatagramPacket(b, b.length, InetAddress.getByName(System.getProperty("calvanix.lan.host", "127.0.0.1")), 24230));
        } catch (IOException e) {
            // nobody hears it
        }
    }
}
