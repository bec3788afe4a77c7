// Stand-in for com.multicast.MultiCastSender, the multicast Wi-Fi provisioning sender (not served by any
// registry). It keeps its on/off flag, which the app calls multiCastEnabled in one screen and sending in
// the other, and the last SSID and key payloads it was asked to send while on, and puts those on the air
// ("multicast\0ssid\0key", UDP to calvanix.lan.host, port 24230) where a device waiting to be set up
// listens.
package com.multicast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class MultiCastSender {
    public boolean multiCastEnabled;
    public boolean sending;

    private String ssid;
    private String key;

    public MultiCastSender() {
    }

    /** Returns whether the payloads were taken: only while one of the two flags is on. */
    public boolean send(String ssid, String key) {
        if (!multiCastEnabled && !sending) {
            return false;
        }
        this.ssid = ssid;
        this.key = key;
        air("multicast\0" + ssid + "\0" + key);
        return true;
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
