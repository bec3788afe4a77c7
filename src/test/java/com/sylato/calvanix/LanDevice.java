package com.sylato.calvanix;

import com.tutk.IOTC.Packet;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;

/** Devices on the LAN for tests, all on 127.0.0.1: answer the app's search probe, send a pairing answer. */
public final class LanDevice implements AutoCloseable {
    public static final int ZIGBEE = 1 << 21, CAMERA = 1 << 31;
    private final DatagramSocket socket;
    private SocketAddress app;

    /** Listens where the app sends its search probe; bind it before the screen starts. */
    public LanDevice(int port) throws IOException {
        socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
        socket.setSoTimeout(5000);
    }

    /** Waits (at most 5 s) for one probe and returns its first int. */
    public int awaitProbe() throws IOException {
        DatagramPacket probe = new DatagramPacket(new byte[64], 64);
        socket.receive(probe);
        app = probe.getSocketAddress();
        return Packet.byteArrayToInt_Little(probe.getData(), 0);
    }

    /** Whether no probe arrives within ms. */
    public boolean quietFor(int ms) throws IOException {
        socket.setSoTimeout(ms);
        try {
            awaitProbe();
            return false;
        } catch (java.net.SocketTimeoutException e) {
            return true;
        } finally {
            socket.setSoTimeout(5000);
        }
    }

    /** Answers the last probe as a device with this UID and capability word. */
    public void answer(String uid, int capability) throws IOException {
        byte[] record = record(uid, capability);
        socket.send(new DatagramPacket(record, record.length, app));
    }

    /** Sends a device record to the app's UDP port on this machine. */
    public static void sendTo(int port, String uid, int capability) throws IOException {
        try (DatagramSocket s = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            byte[] record = record(uid, capability);
            s.send(new DatagramPacket(record, record.length, InetAddress.getByName("127.0.0.1"), port));
        }
    }

    static byte[] record(String uid, int capability) {
        byte[] r = new byte[40];
        System.arraycopy(uid.getBytes(), 0, r, 4, Math.min(20, uid.length()));
        System.arraycopy(Packet.intToByteArray_Little(capability), 0, r, 36, 4);
        return r;
    }

    @Override
    public void close() {
        socket.close();
    }
}
