package com.tutk.IOTC.device;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Commands;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static com.tutk.IOTC.device.StandInDevices.*;

/**
 * Stand-in for the LAN side of the physical gateways and IP cameras, from the same devices (and
 * state) that StandInDevices serves over P2P. Three UDP sockets, all on loopback:
 * - the LAN search: at the setting calvanix.lan.host (127.0.0.1), port 24220, every device
 *   answers the probe (the int 1) with its 40-byte record: UID at 4, capability word at 36 (bit 21
 *   a gateway, bit 31 a camera);
 * - the UDP pad's gateway: at the setting calvanix.host (127.0.0.1), port 34224, the gateway of
 *   the UDP pad (the first of calvanix.device.uids, else the first gateway made) speaks the pad
 *   protocol: a 24-byte head ([0] session [4] type [8] length [12] command [16] mode [20] auth)
 *   and data. Search 81 is answered with 82 (its 120-byte record: UID, capability word at 32,
 *   address at 108, port at 116) at the pad's port 34226; login 83 (name at 24, password at 56)
 *   with 84 (the authorisation at 8, the result at 20: 0, or -1 refused); heartbeat 89 with 90;
 *   command 87 (with the authorisation of a login) goes to the gateway as that P2P command, and
 *   each reply or push of the gateway comes back as 88 (the reply number at 12, its data after
 *   the head);
 * - the air of Wi-Fi set-up: at calvanix.lan.host, port 24230, the device waiting to be set up
 *   (calvanix.device.setup) hears what the set-up senders send ("method\0field\0…", UTF-8):
 *   smartconfig and elian carry the SSID and key, multicast the two as "LL08TEXT…" (LL the text's
 *   byte length in hex), voice the symbols (hex of the UTF-8 bytes) of "lSSIDlKEY…" (each l 48
 *   plus the length). It joins that network and then answers its 40-byte record (as to the
 *   search) at port 24240 of calvanix.lan.host.
 */
final class StandInLan {

	static final int SEARCH_PORT = 24220;
	static final int AIR_PORT = 24230;
	static final int PAIR_PORT = 24240;
	static final int PAD_GATEWAY_PORT = 34224;
	static final int PAD_PORT = 34226;
	static final int ZIGBEE = 1 << 21;
	static final int CAMERA = 1 << 31;
	private static final int HEAD = 24;

	private static boolean started = false;
	/** The pad sessions by the authorisation their login was given. */
	private static final Map<Integer, PadSession> pads = new ConcurrentHashMap<Integer, PadSession>();
	/** The UIDs set up over the air: they wait no more. */
	private static final Set<String> setUp = ConcurrentHashMap.newKeySet();

	private StandInLan() {
	}

	/** Opens the sockets, once; a socket whose address is taken stays closed. */
	static synchronized void start() {
		if (started)
			return;
		started = true;
		serve("calvanix.lan.host", SEARCH_PORT);
		serve("calvanix.host", PAD_GATEWAY_PORT);
		serve("calvanix.lan.host", AIR_PORT);
	}

	private static void serve(String hostSetting, final int port) {
		final DatagramSocket socket;
		try {
			socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(System.getProperty(hostSetting, "127.0.0.1")), port));
		} catch (IOException e) {
			System.err.println("stand-in LAN: no socket at " + hostSetting + ":" + port + ": " + e);
			return;
		}
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[2048];
				while (true) {
					DatagramPacket p = new DatagramPacket(buffer, buffer.length);
					try {
						socket.receive(p);
						byte[] data = part(p.getData(), p.getOffset(), p.getOffset() + p.getLength());
						if (port == SEARCH_PORT)
							probe(socket, p.getSocketAddress(), data);
						else if (port == AIR_PORT)
							hear(socket, data);
						else
							pad(socket, p.getAddress(), p.getSocketAddress(), data);
					} catch (IOException e) {
						return;
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		}, "stand-in-lan-" + port);
		t.setDaemon(true);
		t.start();
	}

	/** The capability word a device reports on the LAN: its features, and what it is. */
	private static int capability(StandInCamera device) {
		int features = device.capabilities();
		return device instanceof StandInGateway ? features | ZIGBEE : (features & ~ZIGBEE) | CAMERA;
	}

	private static void probe(DatagramSocket socket, SocketAddress app, byte[] data) throws IOException {
		if (data.length < 4 || i32(data, 0) != 1)
			return;
		for (StandInCamera device : onLan()) {
			byte[] r = record(device);
			socket.send(new DatagramPacket(r, r.length, app));
		}
	}

	/** The 40-byte record a device answers on the LAN: UID at 4, capability word at 36. */
	private static byte[] record(StandInCamera device) {
		byte[] r = new byte[40];
		put(r, 4, device.getUID(), 20);
		put(r, 36, capability(device));
		return r;
	}

	/** The device waiting to be set up hears the SSID and key, joins that network and answers. */
	private static void hear(final DatagramSocket socket, byte[] data) throws IOException {
		String[] f = new String(data, "UTF-8").split("\0", -1);
		String ssid = f.length > 2 ? f[1] : "", key = f.length > 2 ? f[2] : "";
		if (f[0].equals("multicast") && f.length > 2) {
			ssid = new String(f[1].getBytes("UTF-8"), 4, Integer.parseInt(f[1].substring(0, 2), 16), "UTF-8");
			key = new String(f[2].getBytes("UTF-8"), 4, Integer.parseInt(f[2].substring(0, 2), 16), "UTF-8");
		} else if (f[0].equals("voice") && f.length > 1) {
			byte[] b = new byte[f[1].length() / 2];
			for (int i = 0; i < b.length; i++)
				b[i] = (byte) Integer.parseInt(f[1].substring(i * 2, i * 2 + 2), 16);
			String s = new String(b, "UTF-8");
			int n = s.charAt(0) - 48;
			ssid = s.substring(1, 1 + n);
			key = s.substring(2 + n, 2 + n + s.charAt(1 + n) - 48);
		}
		final String uid = setting("setup", "").trim();
		final StandInCamera device = device(uid);
		if (device == null || ssid.length() == 0 || !setUp.add(uid))
			return;
		device.joinWifi(ssid, key, new Runnable() {
			@Override
			public void run() {
				byte[] r = record(device);
				try {
					socket.send(new DatagramPacket(r, r.length, InetAddress.getByName(System.getProperty("calvanix.lan.host", "127.0.0.1")), PAIR_PORT));
				} catch (IOException e) {
					System.err.println("stand-in set-up: " + e);
				}
			}
		});
	}

	private static void pad(DatagramSocket socket, InetAddress from, SocketAddress app, byte[] data) throws IOException {
		if (data.length < HEAD)
			return;
		StandInGateway gateway = padGateway();
		int type = i32(data, 4);
		if (gateway == null)
			return;
		switch (type) {
		case 81: {
			byte[] r = new byte[120];
			put(r, 0, gateway.getUID(), 32);
			put(r, 32, capability(gateway));
			byte[] ip = socket.getLocalAddress().getAddress();
			put(r, 108, (ip[0] & 0xFF) << 24 | (ip[1] & 0xFF) << 16 | (ip[2] & 0xFF) << 8 | (ip[3] & 0xFF));
			r[116] = (byte) PAD_GATEWAY_PORT;
			r[117] = (byte) (PAD_GATEWAY_PORT >> 8);
			send(socket, new InetSocketAddress(from, PAD_PORT), 82, 0, 0, r);
			break;
		}
		case 83: {
			for (PadSession old : pads.values())
				if (old.app.equals(app) && pads.remove(old.auth) != null)
					gateway.onDisconnect(old); // the pad logs in anew
			PadSession session = new PadSession(socket, app);
			gateway.onConnect(session);
			byte[] account = part(data, HEAD, HEAD + 64);
			boolean ok = gateway.onStart(session, 0, str(account, 0, 32), str(account, 32, 32)) == Camera.CONNECTION_STATE_CONNECTED;
			if (ok) {
				gateway.onIOCtrl(session, 0, Commands.LOGIN, account);
				ok = session.user >= 0;
			}
			if (ok) {
				session.auth = 1 + gateway.random.nextInt(Integer.MAX_VALUE - 1);
				pads.put(session.auth, session);
			} else {
				gateway.onDisconnect(session);
			}
			send(socket, app, 84, ok ? session.auth : 0, ok ? 0 : -1, new byte[0]);
			break;
		}
		case 89:
			send(socket, app, 90, i32(data, 20), 0, new byte[0]);
			break;
		case 87: {
			PadSession session = pads.get(i32(data, 20));
			if (session == null)
				return;
			session.app = app;
			gateway.onIOCtrl(session, 0, i32(data, 12), part(data, HEAD, HEAD + Math.max(0, Math.min(i32(data, 8), data.length - HEAD))));
			break;
		}
		default:
			break;
		}
	}

	/** A pad packet: the head (the second int at 8, the result at 20) and its data. */
	private static void send(DatagramSocket socket, SocketAddress to, int type, int at8, int at20, byte[] body) throws IOException {
		byte[] b = new byte[HEAD + body.length];
		put(b, 4, type);
		put(b, 8, at8);
		put(b, 20, at20);
		System.arraycopy(body, 0, b, HEAD, body.length);
		socket.send(new DatagramPacket(b, b.length, to));
	}

	/** The gateway the UDP pad reaches: the first of calvanix.device.uids, else the first gateway made. */
	private static StandInGateway padGateway() {
		for (String uid : setting("uids", "").split(","))
			if (uid.trim().length() > 0)
				return gateway(uid.trim());
		for (StandInCamera device : onLan())
			if (device instanceof StandInGateway)
				return (StandInGateway) device;
		return null;
	}

	/** A pad logged in to the gateway: what the gateway posts to it goes out as an 88 packet. */
	private static final class PadSession extends Camera {
		private final DatagramSocket socket;
		volatile SocketAddress app;
		volatile int auth;
		volatile int user = -1;

		PadSession(DatagramSocket socket, SocketAddress app) {
			this.socket = socket;
			this.app = app;
		}

		@Override
		public void postIOCtrl(int avChannel, int type, byte[] data) {
			if (type == Commands.LOGIN + Commands.REPLY) {
				user = i32(data, 0);
				return;
			}
			byte[] body = data == null ? new byte[0] : data;
			byte[] b = new byte[HEAD + body.length];
			put(b, 4, 88);
			put(b, 8, body.length);
			put(b, 12, type);
			System.arraycopy(body, 0, b, HEAD, body.length);
			try {
				socket.send(new DatagramPacket(b, b.length, app));
			} catch (IOException e) {
				System.err.println("stand-in pad gateway: " + e);
			}
		}

		@Override
		public void postSessionState(int state) {
		}

		@Override
		public void postChannelState(int avChannel, int state) {
		}

		@Override
		public void postFrame(int avChannel, byte[] data, int headType, int timestamp) {
		}

		@Override
		public void postAudio(int avChannel, byte[] data) {
		}
	}
}
