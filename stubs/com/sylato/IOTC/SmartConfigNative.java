/*
 * Stand-in for the native Wi-Fi smart-config library behind com.sylato.IOTC.WiFiDirectConfig
 * (StartnetConfig / StopConfig / GetSocketSrcIPAddr), which no registry serves. It sends the
 * SSID and key as UDP datagrams ("smartconfig\0ssid\0key") to the air where a device waiting to
 * be set up listens (host in system property calvanix.lan.host, default 127.0.0.1, port 24230),
 * once a second until stopped or the time runs out.
 */
package com.sylato.IOTC;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

class SmartConfigNative {
	private static Thread sender;
	private static volatile boolean running;
	private static int srcAddr;

	static synchronized int start(String ip, String ssid, String key, final int timeoutMs) {
		stop();
		final byte[] payload = ("smartconfig\0" + ssid + "\0" + key).getBytes();
		final DatagramSocket socket;
		try {
			socket = (ip == null || ip.length() == 0) ? new DatagramSocket()
					: new DatagramSocket(new InetSocketAddress(InetAddress.getByName(ip), 0));
			socket.connect(InetAddress.getByName(System.getProperty("calvanix.lan.host", "127.0.0.1")), 24230);
			byte[] a = socket.getLocalAddress().getAddress();
			srcAddr = (a[0] & 0xFF) | (a[1] & 0xFF) << 8 | (a[2] & 0xFF) << 16 | (a[3] & 0xFF) << 24;
		} catch (Exception e) {
			return -1;
		}
		running = true;
		sender = new Thread(new Runnable() {
			public void run() {
				long end = System.currentTimeMillis() + timeoutMs;
				try {
					while (running && System.currentTimeMillis() < end) {
						socket.send(new DatagramPacket(payload, payload.length));
						Thread.sleep(1000);
					}
				} catch (Exception e) {
				} finally {
					socket.close();
				}
			}
		});
		sender.start();
		return 0;
	}

	static synchronized int stop() {
		running = false;
		if (sender != null) {
			sender.interrupt();
			sender = null;
		}
		return 0;
	}

	static int sourceAddress() {
		return srcAddr;
	}
}
