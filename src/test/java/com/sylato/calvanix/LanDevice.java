package com.sylato.calvanix;

import com.tutk.IOTC.Packet;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/** A device on the LAN for tests, on 127.0.0.1: sends a pairing answer. */
public final class LanDevice {
    /**
     * Capability bits. CAMERA is bit 31, so as an int it is negative.
     */
    public static final int ZIGBEE = 1 << 21, CAMERA = 1 << 31;

    private LanDevice() {
    }

    /** Sends a device record to the app's UDP port on this machine. */
    public static void sendTo(int port, String uid, int capability) throws IOException {
        // Port 0 binds any free local port, and try-with-resources closes the socket after the
        // single send.
        try (DatagramSocket s = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            byte[] record = record(uid, capability);
            s.send(new DatagramPacket(record, record.length, InetAddress.getByName("127.0.0.1"), port));
        }
    }

    static byte[] record(String uid, int capability) {
        byte[] r = new byte[40];
        // The UID's bytes go at offset 4 and are cut at 20. The bytes around them stay zero.
        System.arraycopy(uid.getBytes(), 0, r, 4, Math.min(20, uid.length()));
        // The capability goes in little-endian order at offset 36, filling the last four bytes.
        System.arraycopy(Packet.intToByteArray_Little(capability), 0, r, 36, 4);
        return r;
    }
}
