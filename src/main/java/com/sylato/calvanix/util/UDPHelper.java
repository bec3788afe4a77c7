/*
 * StartListen starts a background thread that runs listen, and StopListen may come from any
 * thread. The monitor of this object, together with the volatile isListening, decides which side
 * closes the socket. listen binds the port, holds a multicast lock while it waits, and passes each
 * packet to the handler's thread through send.
 */
package com.sylato.calvanix.util;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.tutk.IOTC.OneKeyPairResult;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * Listener for the answer of one-key Wi-Fi pairing: once a camera has joined the network it sends
 * a UDP packet to the port given here. Each answer reaches the handler as message 2 with a
 * OneKeyPairResult (UID and capabilities from the packet, IP and port of its sender); message 1
 * tells that the port could not be bound.
 */
public class UDPHelper {
	public static final int HANDLER_MESSAGE_BIND_ERROR = 1;
	public static final int HANDLER_MESSAGE_RECEIVE_MSG = 2;

	private final int port;
	private final WifiManager mWifiManager;
	private WifiManager.MulticastLock mLock;
	private Handler mHandler;
	private DatagramSocket mSocket;
	private volatile boolean isListening = false;

	public UDPHelper(int port, WifiManager wifiManager) {
		this.port = port;
		this.mWifiManager = wifiManager;
	}

	public void setCallBack(Handler handler) {
		this.mHandler = handler;
	}

	public synchronized void StartListen() {
		if (isListening) {
			return;
		}
		isListening = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				listen();
			}
		}, "UDPHelper").start();
	}

	public synchronized void StopListen() {
		isListening = false;
		if (mSocket != null) {
			// Closing the socket makes a blocked receive throw, which ends the loop in listen.
			mSocket.close();
			mSocket = null;
		}
		if (mLock != null && mLock.isHeld()) {
			mLock.release();
		}
	}

	private void listen() {
		DatagramSocket socket;
		try {
			// Creating the socket unbound lets SO_REUSEADDR be set before bind, the point where it
			// takes effect.
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(port));
		} catch (IOException e) {
			LogHelper.e("UDPHelper", "bind " + port + " failed: " + e);
			isListening = false;
			send(HANDLER_MESSAGE_BIND_ERROR, null);
			return;
		}
		synchronized (this) {
			// StopListen may have run between StartListen and the bind. In that case the socket is
			// closed here and no lock is taken.
			if (!isListening) {
				socket.close();
				return;
			}
			mSocket = socket;
			// Without the lock some phones drop broadcast packets while the screen is on Wi-Fi.
			if (mWifiManager != null) {
				mLock = mWifiManager.createMulticastLock("UDPHelper");
				mLock.acquire();
			}
		}
		byte[] buffer = new byte[1024];
		while (isListening) {
			// A fresh packet each turn, because a reused one would keep the shorter length of the
			// previous answer. Packets over 1024 bytes are cut off.
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
			} catch (IOException e) {
				// StopListen closed the socket.
				break;
			}
			byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
			LogHelper.i("UDPHelper", "answer from " + packet.getAddress() + ": " + StringUtils.getHex(data, data.length));
			OneKeyPairResult result = new OneKeyPairResult(data);
			result.IP = packet.getAddress().getHostAddress();
			result.port = packet.getPort();
			send(HANDLER_MESSAGE_RECEIVE_MSG, result);
		}
	}

	private void send(int what, Object obj) {
		// Read once, so a setCallBack in between cannot change the handler between the check and
		// its use.
		Handler handler = mHandler;
		if (handler != null) {
			Message msg = handler.obtainMessage(what);
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}
}
