/*
 * Resolves a UID to an in-process device for Camera: install registers this finder, and device
 * creates each device on first lookup and keeps it for the life of the process. A UID that a held
 * gateway lists, or that the camera setting names, becomes a StandInCamera. Otherwise it becomes a
 * gateway when the gateway setting is empty or names it. Lookups synchronize on the class, and
 * delayed work runs on one daemon timer thread. List replies go out in packets of at most 1024
 * bytes; the first has EndFlag 2, the rest 0, and an empty packet with EndFlag 1 closes the list.
 */
package com.tutk.IOTC.device;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Packet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the physical gateways and IP cameras the app reaches through the TUTK P2P
 * library: the Camera.DeviceFinder that answers a UID with an in-process StandInGateway or
 * StandInCamera. Each device is made on first use and keeps its state (rooms, devices, scenes,
 * settings) for the life of the process. Which UIDs answer, and the values a real device would
 * hold in its own flash (account, password, address, Wi-Fi), come from system properties:
 * calvanix.device.uids (gateway UIDs, comma separated; empty = every UID not named a camera),
 * calvanix.device.cameras (camera UIDs; a camera a gateway lists is one too),
 * calvanix.device.account / .password (first account, admin / admin), .security (security
 * password, the password), .host (address the devices report, 127.0.0.1), .ssid (Wi-Fi they are
 * on), .version (protocol version, 11), .pairdelay (ms until a paired sensor reports, 1500),
 * .pairtype (sensor type that pairing finds, 3), .pairknown (index of a held sensor that pairing
 * finds instead, reported as already paired; none), .updates (the update files every device offers,
 * the bits StandInCamera.offerUpdate takes; none) and .setup (the device waiting to be set up over
 * Wi-Fi, StandInLan).
 */
public final class StandInDevices implements Camera.DeviceFinder {

	/** Largest payload of one list packet; longer lists go out in several. */
	static final int PACKET_BODY = 1024;

	private static final StandInDevices FINDER = new StandInDevices();
	private static final Map<String, StandInCamera> devices = new LinkedHashMap<String, StandInCamera>();
	private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "stand-in-device");
			t.setDaemon(true);
			return t;
		}
	});

	private StandInDevices() {
	}

	/** Sets the stand-in as the finder of com.tutk.IOTC.Camera. */
	public static void install() {
		Camera.setDeviceFinder(FINDER);
		StandInLan.start();
		webservices.WebServices.start();
	}

	static String setting(String key, String def) {
		return System.getProperty("calvanix.device." + key, def);
	}

	static int setting(String key, int def) {
		try {
			return Integer.decode(setting(key, String.valueOf(def)).trim()); // decimal, or hex as 0x…
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static boolean named(String key, String uid) {
		for (String s : setting(key, "").split(","))
			if (s.trim().length() > 0 && s.trim().equals(uid))
				return true;
		return false;
	}

	@Override
	public Camera.Device find(String uid) {
		return device(uid);
	}

	/** The device of uid, made on first use; null when the settings name no such UID. */
	public static synchronized StandInCamera device(String uid) {
		if (uid == null || uid.length() == 0)
			return null;
		StandInCamera device = devices.get(uid);
		if (device != null)
			return device;
		String password = cameraPassword(uid);
		if (password != null || named("cameras", uid))
			device = new StandInCamera(uid, password);
		else if (setting("uids", "").trim().length() == 0 || named("uids", uid))
			device = new StandInGateway(uid);
		if (device != null)
			devices.put(uid, device);
		StandInLan.start();
		return device;
	}

	/** The gateway of uid (made on first use), for a run that fills it before the app connects. */
	public static synchronized StandInGateway gateway(String uid) {
		StandInCamera device = device(uid);
		return device instanceof StandInGateway ? (StandInGateway) device : null;
	}

	/**
	 * The devices on the LAN, in the order they were made: those made so far, those the settings
	 * name and the cameras the gateways list.
	 */
	static synchronized List<StandInCamera> onLan() {
		List<String> uids = new ArrayList<String>(devices.keySet());
		uids.addAll(Arrays.asList((setting("uids", "") + "," + setting("cameras", "")).split(",")));
		for (StandInCamera device : new ArrayList<StandInCamera>(devices.values()))
			if (device instanceof StandInGateway)
				uids.addAll(((StandInGateway) device).cameraUids());
		List<StandInCamera> lan = new ArrayList<StandInCamera>();
		for (String uid : uids) {
			StandInCamera device = device(uid.trim());
			if (device != null && !lan.contains(device))
				lan.add(device);
		}
		return lan;
	}

	/** The view password a gateway holds for camera uid; null when no gateway lists it. */
	private static String cameraPassword(String uid) {
		for (StandInCamera device : devices.values())
			if (device instanceof StandInGateway) {
				String password = ((StandInGateway) device).cameraPassword(uid);
				if (password != null)
					return password;
			}
		return null;
	}

	/** The gateways that list camera uid. */
	static synchronized List<StandInGateway> gatewaysOf(String uid) {
		List<StandInGateway> list = new ArrayList<StandInGateway>();
		for (StandInCamera device : devices.values())
			if (device instanceof StandInGateway && ((StandInGateway) device).cameraPassword(uid) != null)
				list.add((StandInGateway) device);
		return list;
	}

	/** Runs task after ms on the devices' own timer thread. */
	static void later(Runnable task, long ms) {
		timer.schedule(task, ms, TimeUnit.MILLISECONDS);
	}

	// ---- byte helpers (little-endian ints, zero-padded text)

	static int i32(byte[] b, int at) {
		return b != null && b.length >= at + 4 ? Packet.byteArrayToInt_Little(b, at) : 0;
	}

	static int u8(byte[] b, int at) {
		return b != null && b.length > at ? b[at] & 0xFF : 0;
	}

	static void put(byte[] b, int at, int v) {
		System.arraycopy(Packet.intToByteArray_Little(v), 0, b, at, 4);
	}

	static void put(byte[] b, int at, String s, int len) {
		Arrays.fill(b, at, at + len, (byte) 0);
		if (s != null) {
			byte[] t = s.getBytes();
			System.arraycopy(t, 0, b, at, Math.min(len, t.length));
		}
	}

	static String str(byte[] b, int at, int len) {
		if (b == null || b.length <= at)
			return "";
		int end = at;
		while (end < b.length && end < at + len && b[end] != 0)
			end++;
		return new String(b, at, end - at);
	}

	static byte[] ints(int... v) {
		byte[] b = new byte[v.length * 4];
		for (int i = 0; i < v.length; i++)
			put(b, i * 4, v[i]);
		return b;
	}

	static byte[] join(List<byte[]> parts) {
		int n = 0;
		for (byte[] p : parts)
			n += p.length;
		byte[] b = new byte[n];
		int at = 0;
		for (byte[] p : parts) {
			System.arraycopy(p, 0, b, at, p.length);
			at += p.length;
		}
		return b;
	}

	/** Bytes from..to of b, zero-padded where b is shorter. */
	static byte[] part(byte[] b, int from, int to) {
		byte[] out = new byte[Math.max(0, to - from)];
		if (b != null && b.length > from)
			System.arraycopy(b, from, out, 0, Math.min(out.length, b.length - from));
		return out;
	}

	/** Fields of the 16-byte EDIT request head. */
	static int editCmd(byte[] d) {
		return i32(d, 0);
	}

	static int editIndex(byte[] d) {
		return i32(d, 8);
	}

	static byte[] editData(byte[] d) {
		return part(d, 16, Math.max(16, d.length));
	}

	// ---- reply framing

	/** A 32-byte list head (CmdType = the reply number) and its body. */
	static byte[] head32(int type, int edit, int index, int count, int endFlag, int iRet, byte[] body) {
		byte[] b = new byte[32 + body.length];
		put(b, 0, type);
		put(b, 4, edit);
		put(b, 8, body.length);
		put(b, 12, index);
		put(b, 16, count);
		put(b, 20, index);
		put(b, 24, endFlag);
		put(b, 28, iRet);
		System.arraycopy(body, 0, b, 32, body.length);
		return b;
	}

	/** A 24-byte P2P reply head and its payload. */
	static byte[] head24(int serial, int listIndex, int packet, int state, int iRet, byte[] body) {
		byte[] b = new byte[24 + body.length];
		put(b, 0, serial);
		put(b, 4, listIndex);
		put(b, 8, packet);
		b[12] = (byte) state;
		put(b, 16, iRet);
		put(b, 20, body.length);
		System.arraycopy(body, 0, b, 24, body.length);
		return b;
	}

	/** A one-packet answer: EndFlag 1 with the result and what comes back with it. */
	static void result(Camera camera, int type, int edit, int index, int iRet, byte[] body) {
		camera.postIOCtrl(0, type, head32(type, edit, index, body.length == 0 ? 0 : 1, 1, iRet, body));
	}

	/**
	 * A list: records in packets of up to PACKET_BODY bytes, EndFlag 2 on the first and 0 on the
	 * others, each with its record count, then an empty packet with EndFlag 1.
	 */
	static void list(Camera camera, int type, int edit, int index, List<byte[]> records) {
		int i = 0;
		boolean first = true;
		while (i < records.size()) {
			List<byte[]> chunk = new ArrayList<byte[]>();
			int size = 0;
			while (i < records.size() && (chunk.isEmpty() || size + records.get(i).length <= PACKET_BODY)) {
				size += records.get(i).length;
				chunk.add(records.get(i++));
			}
			camera.postIOCtrl(0, type, head32(type, edit, index, chunk.size(), first ? 2 : 0, 0, join(chunk)));
			first = false;
		}
		camera.postIOCtrl(0, type, head32(type, edit, index, 0, 1, 0, new byte[0]));
	}
}
