/*
 * One broadcast-enabled socket both sends and receives. A listener thread blocks on it for
 * answers, while each Research call sends from a short-lived thread. Call
 * setCallBackAndStartListenSearch first. StopListen closes the socket, which ends the listener,
 * and frees the multicast lock. Answers are posted to the handler, so the caller handles them on
 * that handler's thread.
 */
package com.sylato.calvanix.util;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.Packet;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * LAN search for gateways and cameras. A search request (the little-endian int SEARCH_CMD) goes
 * to the search address, the setting "calvanix.lan.host" (this machine by default), at the given
 * port; every device answers the sender with a record of its UID (20 bytes from offset 4) and its
 * capability bits (little-endian int at offset 36). Each answer reaches the handler as message
 * SEARCHLAN_SUCCESS with a LanSearchResult; SEARCHLAN_ERROR tells that the search could not run.
 */
public class DeviceSerachHelper {
	public static final String LAN_HOST_SETTING = "calvanix.lan.host";
	public static final int SEARCH_CMD = 1;
	public static final int SEARCHLAN_SUCCESS = 17;
	public static final int SEARCHLAN_ERROR = 18;
	// Shortest answer holding the UID and the capability word.
	private static final int ANSWER_SIZE = 40;

	private final int port;
	private final WifiManager mWifiManager;
	/**
	 * Held while listening, so the Wi-Fi driver passes broadcast and multicast packets up to the
	 * socket.
	 */
	private WifiManager.MulticastLock mLock;
	private Handler mHandler;
	private DatagramSocket mSocket;
	private volatile boolean isListening = false;

	public DeviceSerachHelper(int port, WifiManager wifiManager) {
		this.port = port;
		this.mWifiManager = wifiManager;
	}

	/** Opens the search socket, listens for answers for handler and sends a first request. */
	public synchronized void setCallBackAndStartListenSearch(Handler handler) {
		this.mHandler = handler;
		if (isListening) {
			// When already open, only the handler is swapped and a new request goes out.
			Research();
			return;
		}
		try {
			// Bound to a free local port chosen by the system; the answers come back to that port.
			mSocket = new DatagramSocket();
			mSocket.setBroadcast(true);
		} catch (IOException e) {
			LogHelper.e("DeviceSerachHelper", "no search socket: " + e);
			send(SEARCHLAN_ERROR, null);
			return;
		}
		if (mWifiManager != null) {
			mLock = mWifiManager.createMulticastLock("DeviceSerachHelper");
			mLock.acquire();
		}
		isListening = true;
		// The thread gets this socket rather than the field, so after a stop and restart it never
		// reads a newer socket.
		final DatagramSocket socket = mSocket;
		new Thread(new Runnable() {
			@Override
			public void run() {
				listen(socket);
			}
		}, "DeviceSerachHelper").start();
		Research();
	}

	/** Sends the search request again, so devices that came up later answer too. */
	public void Research() {
		final DatagramSocket socket = mSocket;
		// Does nothing before the start or after StopListen.
		if (!isListening || socket == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] request = Packet.intToByteArray_Little(SEARCH_CMD);
					// The setting is read on every send, so a changed host applies from the next
					// Research. The name lookup runs here, off the caller's thread.
					InetAddress address = InetAddress.getByName(System.getProperty(LAN_HOST_SETTING, "127.0.0.1"));
					socket.send(new DatagramPacket(request, request.length, address, port));
				} catch (IOException e) {
					LogHelper.e("DeviceSerachHelper", "search request failed: " + e);
					send(SEARCHLAN_ERROR, null);
				}
			}
		}, "DeviceSerachHelper-send").start();
	}

	public synchronized void StopListen() {
		isListening = false;
		if (mSocket != null) {
			mSocket.close();
			mSocket = null;
		}
		if (mLock != null && mLock.isHeld()) {
			mLock.release();
		}
	}

	private void listen(DatagramSocket socket) {
		// One buffer serves every packet, and each answer is copied out before the next receive
		// overwrites it.
		byte[] buffer = new byte[1024];
		while (isListening) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
			} catch (IOException e) {
				// StopListen closed the socket.
				break;
			}
			// Shorter packets are ignored, such as a 4-byte search request seen on the socket.
			if (packet.getLength() < ANSWER_SIZE) {
				continue;
			}
			byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
			// The UID is bytes 4 to 23, turned into text with its dashes removed.
			String uid = StringUtils.getStringFromByte(Arrays.copyOfRange(data, 4, 24));
			LanSearchResult result = new LanSearchResult(packet.getAddress().getHostAddress(),
					StringUtils.replaceStr(uid, "-", ""), "", packet.getPort());
			result.SetCapability(Packet.byteArrayToInt_Little(data, 36));
			result.isGateway = result.getFgSupportZibeeMode() == 1;
			LogHelper.i("DeviceSerachHelper", "found " + result.UID + " at " + result.IP);
			send(SEARCHLAN_SUCCESS, result);
		}
	}

	private void send(int what, Object obj) {
		// Called from both the listener and the sender threads; nothing is sent while no handler
		// is set.
		Handler handler = mHandler;
		if (handler != null) {
			Message msg = handler.obtainMessage(what);
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}
}
