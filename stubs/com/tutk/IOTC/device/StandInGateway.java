/*
 * Keeps a home's rooms, sensors, cameras, remotes, scenes, users and logs in maps keyed by index,
 * each new entry taking the lowest free index. handle answers each command by changing that state
 * and posting a reply to the calling Camera, and passes commands it does not know to
 * StandInCamera.handle. Each change raises a room, sensor, sub-device, IR-key, preset or per-scene
 * version, then changed pushes the whole version table so open sessions know to read again.
 * Pairing and IR learning finish later on the shared timer, under the gateway's lock, and drop out
 * when a newer request or a stop came first. report drives sensor events, which can raise alarms
 * and run chain scenes up to five levels deep.
 */
package com.tutk.IOTC.device;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Commands;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.tutk.IOTC.device.StandInDevices.*;

/**
 * Stand-in for the physical home gateway (433 MHz / ZigBee host with its own camera functions):
 * users, rooms, sensors and switches with their states, cameras in rooms, scenes of the four
 * kinds with their targets, triggers and linked scenes, IR remotes and learnt keys, defence,
 * alarm log, environment readings, match-code pairing, background light, sync groups, finger
 * locks and music. It starts empty; the app's commands (or the few public methods, for a run that needs a
 * filled home) build the state, every list is read back from it, and every change raises the
 * data versions and pushes them (8982) to the open sessions.
 */
public class StandInGateway extends StandInCamera {

	static final int NO_ROOM = 0xFF;

	final TreeMap<Integer, byte[]> rooms = new TreeMap<Integer, byte[]>();
	final TreeMap<Integer, Sensor> sensors = new TreeMap<Integer, Sensor>();
	final TreeMap<Integer, byte[]> cameras = new TreeMap<Integer, byte[]>();
	final TreeMap<Integer, Remote> remotes = new TreeMap<Integer, Remote>();
	final TreeMap<Integer, Scene> scenes = new TreeMap<Integer, Scene>();
	final List<byte[]> alarmLog = new ArrayList<byte[]>();
	final TreeMap<String, String> tempUsers = new TreeMap<String, String>();
	/** The session of each user that applied to join and waits for the administrator (list index). */
	final TreeMap<Integer, Camera> applicants = new TreeMap<Integer, Camera>();
	final TreeMap<Integer, byte[]> authRooms = new TreeMap<Integer, byte[]>();
	final TreeMap<Integer, Group> groups = new TreeMap<Integer, Group>();
	final TreeMap<Integer, String> lockUsers = new TreeMap<Integer, String>();
	final List<byte[]> lockLog = new ArrayList<byte[]>();
	final List<byte[]> lightModes = new ArrayList<byte[]>();
	final TreeMap<Integer, Integer> cameraDefence = new TreeMap<Integer, Integer>();
	String securityPassword = setting("security", setting("password", "admin"));
	String pushName = "";
	/** The gateway's protection: 0 armed, 1 disarmed, 2 stay at home. */
	int defenceMode = 1;
	/** Defence attribute last set for all cameras at once (0 armed, 1 disarmed, 2 at home). */
	int allCameraDefence = 0;
	int roomVersion, sensorVersion, subDevVersion, irKeyVersion, presetVersion;
	int pairSerial = 0, pairIndex = -1, pairType = -1;
	int remoteSwitch = 1, remoteVoice = 1;
	int longitude, latitude;
	String address = "";
	int netMask = 0x000000FF, dhcp = 1;
	Integer netIp, netGateway, netDns;

	static class Sensor {
		byte[] rec;
		String[] channels = new String[4];
		byte[] status = new byte[3];
		int alarmOpen = 1;
		int plugAll = 1;
		int[] env = new int[3];
		/** type, enable, red, green, blue, brightness, cold, warm */
		int[] light = { 0, 0, 255, 255, 255, 100, 0, 0 };

		int type() {
			return rec[33] & 0xFF;
		}

		int room() {
			return rec[34] & 0xFF;
		}

		String name() {
			return str(rec, 0, 32);
		}
	}

	static class Remote {
		/** type, IR blaster (sensor index), its room, last key sent (-1 none) */
		int type, sensor, room, last = -1;
		String name;
		long learnt;
		/** the key being learnt (the blaster waits for its code), -1 none */
		int learning = -1;
		final TreeMap<Integer, String> keyNames = new TreeMap<Integer, String>();
		final TreeMap<Integer, byte[]> multi = new TreeMap<Integer, byte[]>();
	}

	static class Scene {
		byte[] head;
		final List<byte[]> targets = new ArrayList<byte[]>();
		final List<byte[]> triggers = new ArrayList<byte[]>();
		/** Linked scenes of a task table: [0] table [1] scene [2] the app's random [4] delay. */
		final List<byte[]> links = new ArrayList<byte[]>();
		int version = 1;
	}

	static class Group {
		String name;
		final List<int[]> members = new ArrayList<int[]>();
	}

	public StandInGateway(String uid) {
		super(uid, null);
	}

	/** A temporary user logs in with the name and key the gateway gave it. */
	@Override
	boolean tempLogin(String name, String key) {
		return name.equals(tempUsers.get(key));
	}

	/** The guest account the app opens a gateway with (ChannelUdplManagement.LogindefaultName / Logindefaultkey; settings guest / guestkey). */
	@Override
	boolean guestLogin(String name, String key) {
		return name.equals(setting("guest", "example-user")) && key.equals(setting("guestkey", "example-key"));
	}

	/** The gateway's channel opens for an account with its password, a temporary user or the guest; its login (8508) then says who it is. */
	@Override
	public int onStart(Camera camera, int channel, String account, String password) {
		String name = account == null ? "" : account, key = password == null ? "" : password;
		return tempLogin(name, key) || guestLogin(name, key) ? Camera.CONNECTION_STATE_CONNECTED : super.onStart(camera, channel, account, password);
	}

	// ---- filling the home without the app (same state the commands build)

	public synchronized int addRoom(String name) {
		int index = lowestFree(rooms, 0, 254);
		if (index >= 0) {
			rooms.put(index, AVIOCTRLDEFs.Room.getRoomData(name, index));
			roomVersion++;
			changed();
		}
		return index;
	}

	public synchronized int addSensor(String name, int type, int room) {
		int index = lowestFree(sensors, 0, 253);
		if (index >= 0) {
			sensors.put(index, newSensor(index, type, name, rooms.containsKey(room) ? room : NO_ROOM));
			sensorVersion++;
			changed();
		}
		return index;
	}

	public synchronized int addCamera(String cameraUid, String name, String password, int room) {
		return putCamera(AVIOCTRLDEFs.SMsgIoctrlAddCameraToGateway.parseContent(room, setting("account", "admin").getBytes(),
				name.getBytes(), password.getBytes(), cameraUid.getBytes()));
	}

	/** An appliance remote on IR blaster (a type-20 sensor) with the keys already learnt; its index, -1 when refused. */
	public synchronized int addRemote(String name, int type, int blaster, int... keys) {
		int index = newRemote(type, blaster, name);
		if (index >= 0)
			for (int key : keys)
				remotes.get(index).learnt |= 1L << (key % 40);
		return index;
	}

	/** The rooms user (a list index) may see, as the administrator authorises them (10292). */
	public synchronized void authorize(int user, int... rooms) {
		byte[] map = new byte[8];
		for (int room : rooms)
			map[room / 8] |= 1 << (room % 8);
		authRooms.put(user, map);
	}

	/** The light record of device index (type, enable, red, green, blue, brightness, cold, warm), null when there is none. */
	public synchronized int[] light(int index) {
		Sensor s = sensors.get(index);
		return s == null ? null : s.light.clone();
	}

	/** The last key sent to remote index (-1 none or no such remote). */
	public synchronized int lastKey(int index) {
		Remote r = remotes.get(index);
		return r == null ? -1 : r.last;
	}

	/**
	 * What a sensor reports: its status bytes, the first its event code (41 opened, 43 motion …);
	 * an alarm sensor (types 3-9, 25) that reports while its alarm is on raises an alarm, an
	 * environment sensor (7-9) takes the values as readings, a finger lock (33) reports a lock
	 * event: main event (1 opened, 3 asks to be opened remotely), sub event, user type, user id.
	 * The enabled chain scenes it triggers run: from an alarm sensor any event, from another device
	 * the state its channel takes when it is the scene's trigger state.
	 */
	public synchronized void report(int index, int... values) {
		Sensor s = sensors.get(index);
		if (s == null || values.length == 0)
			return;
		int type = s.type();
		if (type == 33) {
			lockEvent(index, s, values[0], values.length > 1 ? values[1] : 0, values.length > 2 ? values[2] : 0,
					values.length > 3 ? values[3] : 0);
			return;
		}
		if (type >= 7 && type <= 9) {
			System.arraycopy(values, 0, s.env, 0, Math.min(3, values.length));
			byte[] push = head24(0, index, 0, 1, 0, envRecord(index, s));
			push(Commands.PUSH_ENV, push);
			return;
		}
		for (int i = 0; i < 3 && i < values.length; i++)
			s.status[i] = (byte) values[i];
		if (alarmSensor(type) && values[0] != 0 && s.alarmOpen != 0)
			alarm(index, type, values[0]);
		for (Map.Entry<Integer, Scene> e : new ArrayList<Map.Entry<Integer, Scene>>(scenes.entrySet())) {
			byte[] h = e.getValue().head;
			int on = (values[0] >> (h[9] & 0x7F)) & 1;
			if (h[4] == 2 && (h[5] & 1) != 0 && (h[8] & 0xFF) == index && (alarmSensor(type) ? values[0] != 0 : on == (h[24] & 1)))
				run(e.getKey(), 0);
		}
	}

	/** Types that raise an alarm when they open: door, PIR, smoke and the other detectors (3-9), SOS key (25). */
	static boolean alarmSensor(int type) {
		return (type >= 3 && type <= 9) || type == 25;
	}

	// ---- versions

	/** SensorChangeData: room, sensor, sub-device, IR key, preset versions, scene count, (index, version) per scene. */
	byte[] versions() {
		byte[] r = new byte[24 + scenes.size() * 8];
		int[] v = { roomVersion, sensorVersion, subDevVersion, irKeyVersion, presetVersion, scenes.size() };
		for (int i = 0; i < v.length; i++)
			put(r, i * 4, v[i]);
		int at = 24;
		for (Map.Entry<Integer, Scene> e : scenes.entrySet()) {
			put(r, at, e.getKey());
			put(r, at + 4, e.getValue().version);
			at += 8;
		}
		return r;
	}

	void changed() {
		push(Commands.PUSH_SCENE_CHANGE, head24(0, 0, 0, 1, 0, versions()));
	}

	@Override
	void presetsChanged() {
		presetVersion++;
		changed();
	}

	/** The UIDs of the cameras in the rooms. */
	synchronized List<String> cameraUids() {
		List<String> list = new ArrayList<String>();
		for (byte[] c : cameras.values())
			list.add(str(c, 0, 32));
		return list;
	}

	synchronized String cameraPassword(String cameraUid) {
		for (byte[] c : cameras.values())
			if (str(c, 0, 32).equals(cameraUid))
				return str(c, 96, 32);
		return null;
	}

	// ---- records

	Sensor newSensor(int index, int type, String name, int room) {
		Sensor s = new Sensor();
		s.rec = new byte[40];
		put(s.rec, 0, name, 32);
		s.rec[32] = (byte) index;
		s.rec[33] = (byte) type;
		s.rec[34] = (byte) room;
		s.rec[37] = 0x0F;
		s.rec[38] = (byte) 0xFF;
		s.rec[39] = (byte) 0xFF;
		return s;
	}

	@Override
	byte[] sensorRecord(int index) {
		Sensor s = sensors.get(index);
		return s == null ? null : s.rec.clone();
	}

	String roomName(int room) {
		byte[] r = rooms.get(room);
		return r == null ? "" : str(r, 0, 32);
	}

	/** DeviceStateInfo: name[32], [32] index, [33] type, [34..38) state, [38] room. */
	byte[] stateRecord(int index, Sensor s) {
		byte[] r = new byte[40];
		System.arraycopy(s.rec, 0, r, 0, 32);
		r[32] = (byte) index;
		r[33] = (byte) s.type();
		r[34] = s.status[0];
		r[35] = s.status[1];
		r[36] = s.status[2];
		r[38] = (byte) s.room();
		return r;
	}

	/** DeviceStateByIndex: [0] index, [1..4) status (alarm on/off for the alarm-state edits), [4..6) signal. */
	byte[] byIndex(int index, Sensor s, boolean alarmState) {
		byte[] r = new byte[8];
		r[0] = (byte) index;
		if (alarmState)
			r[1] = (byte) s.alarmOpen;
		else
			System.arraycopy(s.status, 0, r, 1, 3);
		r[4] = 100;
		return r;
	}

	/** SecurityDeviceStatus: name[32], [32] index, [33] room, [34] state (1 on, 0 off). */
	byte[] securityRecord(int index, Sensor s, int state) {
		byte[] r = new byte[36];
		System.arraycopy(s.rec, 0, r, 0, 32);
		r[32] = (byte) index;
		r[33] = (byte) s.room();
		r[34] = (byte) state;
		return r;
	}

	/** Env_Info: name[32], room name[32], [64] index [65] room [66] type, readings as shorts from 68. */
	byte[] envRecord(int index, Sensor s) {
		byte[] r = new byte[76];
		System.arraycopy(s.rec, 0, r, 0, 32);
		put(r, 32, roomName(s.room()), 32);
		r[64] = (byte) index;
		r[65] = (byte) s.room();
		r[66] = (byte) s.type();
		for (int i = 0; i < 3; i++) {
			r[68 + i * 2] = (byte) s.env[i];
			r[69 + i * 2] = (byte) (s.env[i] >> 8);
		}
		return r;
	}

	/**
	 * An alarm: a log entry (72 bytes) and one push: the sensor report (8193, with the names and the
	 * sensor's event code, e.g. 41 opened) for a sensor, the alarm push (8192) for the SOS key.
	 */
	void alarm(int index, int type, int state) {
		Sensor s = sensors.get(index);
		int time = now();
		byte[] log = new byte[72];
		log[0] = (byte) index;
		log[1] = (byte) type;
		log[2] = (byte) state;
		put(log, 4, time);
		put(log, 8, s == null ? "SOS" : s.name(), 32);
		put(log, 40, s == null ? "" : roomName(s.room()), 32);
		alarmLog.add(0, log);
		if (s == null) {
			byte[] push = new byte[24];
			put(push, 0, time);
			push[12] = (byte) type;
			push[16] = (byte) index;
			push(Commands.PUSH_ALARM, push);
		} else {
			byte[] report = new byte[92];
			put(report, 0, time);
			report[12] = 3;
			report[17] = (byte) type;
			report[18] = (byte) state;
			System.arraycopy(log, 8, report, 24, 32);
			System.arraycopy(log, 40, report, 56, 32);
			report[88] = (byte) index;
			push(Commands.PUSH_SENSOR_REPORT, report);
		}
	}

	/** A lock event: an entry of the lock log (48 bytes) and the sensor report (8193) with the event at 88. */
	void lockEvent(int index, Sensor s, int main, int sub, int userType, int user) {
		byte[] r = new byte[48];
		r[0] = (byte) index;
		r[1] = (byte) s.type();
		r[2] = (byte) main;
		r[3] = (byte) sub;
		r[4] = (byte) userType;
		r[5] = (byte) user;
		r[6] = (byte) (user >> 8);
		put(r, 8, now());
		String name = lockUsers.get(index << 16 | (user & 0xFFFF));
		put(r, 16, name == null ? "" : name, 32);
		lockLog.add(0, r);
		byte[] report = new byte[96];
		put(report, 0, now());
		report[17] = (byte) s.type();
		report[18] = (byte) main;
		System.arraycopy(r, 16, report, 24, 32);
		put(report, 56, roomName(s.room()), 32);
		System.arraycopy(r, 0, report, 88, 8);
		push(Commands.PUSH_SENSOR_REPORT, report);
	}

	int putCamera(byte[] rec) {
		String cameraUid = str(rec, 0, 32);
		if (cameraUid.length() == 0 || cameraPassword(cameraUid) != null)
			return -1;
		int index = lowestFree(cameras, 0, 127);
		if (index < 0)
			return -1;
		rec = part(rec, 0, 132);
		rec[129] = (byte) index;
		cameras.put(index, rec);
		subDevVersion++;
		changed();
		return index;
	}

	/** Sets a device (or one channel of it) on or off. */
	void setState(int index, int channelMask, int value) {
		Sensor s = sensors.get(index);
		if (s == null)
			return;
		if (channelMask == 0)
			s.status[0] = (byte) value;
		else
			s.status[0] = (byte) (value != 0 ? s.status[0] | channelMask : s.status[0] & ~channelMask);
	}

	static boolean switchable(int type) {
		return (type >= 10 && type <= 19) || type == 37 || type == 39;
	}

	// ---- commands

	@Override
	protected boolean handle(Camera camera, int type, byte[] d) {
		int reply = type + Commands.REPLY;
		switch (type) {
		case Commands.DATA_CHANGE:
		case Commands.DATA_CHANGE_BY_TYPE:
			camera.postIOCtrl(0, Commands.DATA_CHANGE + Commands.REPLY, head24(0, 0, 0, 1, 0, versions()));
			return true;
		case Commands.SET_PUSH_NAME:
			pushName = str(d, 0, 64);
			return true;
		case Commands.ROOM:
			room(camera, d);
			return true;
		case Commands.SENSOR:
			sensor(camera, d);
			return true;
		case Commands.WRITE_433:
			if (editCmd(d) == 2) {
				List<byte[]> areas = new ArrayList<byte[]>();
				for (byte[] r : rooms.values())
					areas.add(r.clone());
				list(camera, reply, 2, 0, areas);
			} else {
				result(camera, reply, editCmd(d), 0, -1, new byte[0]);
			}
			return true;
		case Commands.ALARM_STATE:
			return pairing(camera, d) || super.handle(camera, type, d);
		case Commands.DEVICE_CONTROL: {
			int index = u8(d, 8);
			boolean ok = sensors.containsKey(index);
			// value [1] for channel [2]: kind [3] 0 sets the channel's dimmer byte, a curtain keeps
			// 2 bits per channel, anything else is the channel's on/off bit
			int value = d[9] & 0xFF, ch = d[10] & 3;
			if (ok && d[11] == 0)
				sensors.get(index).status[Math.min(2, ch + 1)] = (byte) value;
			else if (ok && (sensors.get(index).type() == 16 || sensors.get(index).type() == 17))
				sensors.get(index).status[0] = (byte) (sensors.get(index).status[0] & ~(3 << ch * 2) | (value & 3) << ch * 2);
			else if (ok)
				setState(index, 1 << ch, value);
			camera.postIOCtrl(0, reply, ints(ok ? 0 : -1));
			return true;
		}
		case Commands.SET_POWER_PLUG_ALL:
		case Commands.GET_POWER_PLUG_ALL: {
			Sensor s = sensors.get(u8(d, 5));
			if (s != null && type == Commands.SET_POWER_PLUG_ALL)
				s.plugAll = u8(d, 4);
			byte[] r = new byte[12];
			r[4] = (byte) (s == null ? -1 : type == Commands.SET_POWER_PLUG_ALL ? 0 : s.plugAll);
			r[5] = (byte) u8(d, 5);
			r[8] = (byte) (s == null ? 0 : 1);
			camera.postIOCtrl(0, reply, r);
			return true;
		}
		case Commands.BULK_CONTROL:
			bulk(camera, d);
			return true;
		case Commands.USER:
			user(camera, d);
			return true;
		case Commands.CREATE_TEMP_USER: {
			String key = String.format("%08d", random.nextInt(100000000));
			tempUsers.put(key, str(d, 0, 32));
			byte[] r = new byte[12];
			put(r, 0, key, 8);
			camera.postIOCtrl(0, reply, r);
			return true;
		}
		case Commands.LOGIN_TEMP_USER: {
			String name = str(d, 0, 32);
			byte[] r = new byte[72];
			put(r, 0, -1);
			for (Map.Entry<String, String> e : tempUsers.entrySet())
				if (e.getValue().equals(name) || e.getKey().equals(name)) {
					put(r, 0, 0);
					System.arraycopy(new User(e.getValue(), e.getKey(), 0).record(0), 0, r, 4, 68);
					break;
				}
			camera.postIOCtrl(0, reply, r);
			return true;
		}
		case Commands.APPLY_LOGIN: {
			// the administrator is asked (8194); the answer waits for the approval (8504 edit 1)
			String name = str(d, 0, 32);
			int index = lowestFree(users, 0, 31);
			if (index >= 0 && name.length() > 0) {
				User user = new User(name, String.format("%08d", random.nextInt(100000000)), 0);
				user.enable = 0;
				users.put(index, user);
				applicants.put(index, camera);
				byte[] push = new byte[44];
				put(push, 8, 0);
				put(push, 12, name, 32);
				push(Commands.PUSH_USER, push);
			} else {
				camera.postIOCtrl(0, reply, applied(index, false));
			}
			return true;
		}
		case Commands.SET_SECURITY_PASSWORD:
		case Commands.CHECK_SECURITY_PASSWORD: {
			boolean ok = securityPassword.equals(str(d, 0, 32));
			if (ok && type == Commands.SET_SECURITY_PASSWORD)
				securityPassword = str(d, 32, 32);
			camera.postIOCtrl(0, reply, new byte[] { (byte) (ok ? 0 : -1), 0, 0, 0 });
			return true;
		}
		case Commands.AUTH_ROOM:
			authRoom(camera, d);
			return true;
		case Commands.GET_DEFENCE_STATE:
			camera.postIOCtrl(0, reply, new byte[] { 0, (byte) defenceMode, 0, 0 });
			return true;
		case Commands.SET_ALARM_DETECT: {
			// arming (1) needs nothing; disarming (0) takes the security password
			boolean ok = i32(d, 32) != 0 || securityPassword.equals(str(d, 0, 32));
			camera.postIOCtrl(0, reply, new byte[] { (byte) (ok ? 0 : -1), 0, 0, 0 });
			if (ok)
				defence(i32(d, 32) != 0 ? 0 : 1);
			return true;
		}
		case Commands.ALARM_LOG:
			if (editCmd(d) == 1) {
				alarmLog.clear();
				result(camera, reply, 1, 0, 0, new byte[0]);
			} else {
				// the index is the app's request id, echoed back; the whole log is listed
				list(camera, reply, 0, editIndex(d), new ArrayList<byte[]>(alarmLog));
			}
			return true;
		case Commands.ENV: {
			if (editCmd(d) != 1 && editCmd(d) != 2) {
				result(camera, reply, editCmd(d), 0, -1, new byte[0]);
				return true;
			}
			List<byte[]> list = new ArrayList<byte[]>();
			for (Map.Entry<Integer, Sensor> e : sensors.entrySet())
				if (e.getValue().type() >= 7 && e.getValue().type() <= 9)
					list.add(envRecord(e.getKey(), e.getValue()));
			list(camera, reply, editCmd(d), 0, list);
			return true;
		}
		case Commands.SCENE:
			scene(camera, d);
			return true;
		case Commands.GET_SCENE_LIST: {
			int serial = i32(d, 0);
			int count = i32(d, 4);
			for (int i = 0; i < count && 8 + i * 2 + 2 <= d.length; i++) {
				int index = (d[8 + i * 2] & 0xFF) | (d[9 + i * 2] << 8);
				Scene scene = scenes.get(index);
				byte[] body = scene == null ? new byte[0] : sceneBytes(scene);
				camera.postIOCtrl(0, reply, head24(serial, index, 0, 1, scene == null ? -2 : 0, body));
			}
			return true;
		}
		case Commands.ADD_SCENE:
		case Commands.SET_SCENE:
		case Commands.DEL_SCENE:
		case Commands.ADD_SCENE_TARGET:
		case Commands.DEL_SCENE_ITEM:
		case Commands.EDIT_SCENE_TARGET:
			sceneEdit(camera, type, d);
			return true;
		case Commands.TRIGGER:
			trigger(camera, d);
			return true;
		case Commands.REMOTE:
			remote(camera, d);
			return true;
		case Commands.REMOTE_SWITCH_VOICE:
			remoteSwitch = u8(d, 0);
			remoteVoice = u8(d, 1);
			camera.postIOCtrl(0, reply, new byte[4]);
			return true;
		case Commands.LIGHT:
			light(camera, d);
			return true;
		case Commands.DEFENCE:
			defence(camera, d);
			return true;
		case Commands.SYNC:
			sync(camera, d);
			return true;
		case Commands.FINGER_LOCK:
			fingerLock(camera, d);
			return true;
		case Commands.GATEWAY_NET:
			net(camera, d);
			return true;
		case Commands.MUSIC: {
			if (editCmd(d) != Commands.MUSIC_REFRESH_SUB_DEV)
				return super.handle(camera, type, d);
			List<byte[]> list = new ArrayList<byte[]>();
			for (byte[] c : cameras.values())
				list.add(part(c, 0, 64));
			list(camera, reply, Commands.MUSIC_REFRESH_SUB_DEV, 0, list);
			return true;
		}
		case Commands.BT_MUSIC_KEY:
			camera.postIOCtrl(0, reply, head24(0, 0, 0, 1, btKey(u8(d, 0), u8(d, 1)) ? 0 : -1, new byte[0]));
			return true;
		default:
			return super.handle(camera, type, d);
		}
	}

	/**
	 * 8458 on a gateway: 0 pair a sensor, 1 pair a remote, 2 stop. The start is answered at once
	 * and pushed (8560 event 4); after calvanix.device.pairdelay ms the gateway reports the new
	 * device (event 0: index, type, count of that type, name), which the next add (8450 edit 0,
	 * 17 or 20) names and places; when calvanix.device.pairknown names a sensor it already holds,
	 * that one is found instead and reported as known (event 2, with its name).
	 */
	private boolean pairing(Camera camera, byte[] d) {
		int op = editCmd(d);
		if (op < 0 || op > 2)
			return false;
		final int serial = ++pairSerial;
		pairIndex = -1;
		result(camera, Commands.ALARM_STATE + Commands.REPLY, op, 0, 0, new byte[0]);
		if (op == 2) {
			push(Commands.PUSH_MATCH_CODE, matchCode(1, 0, 0));
			return true;
		}
		push(Commands.PUSH_MATCH_CODE, matchCode(4, 0, 0));
		later(new Runnable() {
			@Override
			public void run() {
				synchronized (StandInGateway.this) {
					if (serial != pairSerial)
						return;
					Sensor known = sensors.get(setting("pairknown", -1));
					if (known != null) {
						push(Commands.PUSH_MATCH_CODE, matchCode(2, known.rec[32] & 0xFF, known.type()));
						return;
					}
					pairIndex = lowestFree(sensors, 0, 253);
					pairType = setting("pairtype", 3);
					if (pairIndex >= 0)
						push(Commands.PUSH_MATCH_CODE, matchCode(0, pairIndex, pairType));
				}
			}
		}, setting("pairdelay", 1500));
		return true;
	}

	/** sSensorMatchCodeInfoType: [0] event [1] index [2] type [3] how many of that type exist [4..36) name [36] signal. */
	private byte[] matchCode(int event, int index, int type) {
		byte[] r = new byte[40];
		r[0] = (byte) event;
		r[1] = (byte) index;
		r[2] = (byte) type;
		int count = 0;
		for (Sensor s : sensors.values())
			if (s.type() == type)
				count++;
		r[3] = (byte) count;
		if (event == 0)
			put(r, 4, "Sensor " + index, 32);
		else if (event == 2)
			put(r, 4, sensors.get(index).name(), 32);
		r[36] = 100;
		return r;
	}

	private void room(Camera camera, byte[] d) {
		int reply = Commands.ROOM + Commands.REPLY;
		int cmd = editCmd(d);
		int index = editIndex(d) & 0xFF;
		byte[] data = editData(d);
		String name = str(data, 0, 32);
		switch (cmd) {
		case 0: {
			int room = rooms.containsKey(index) || index == NO_ROOM ? lowestFree(rooms, 0, 254) : index;
			if (room < 0 || name.length() == 0) {
				result(camera, reply, cmd, index, -1, new byte[0]);
				return;
			}
			rooms.put(room, AVIOCTRLDEFs.Room.getRoomData(name, room));
			roomVersion++;
			// the new room in a record packet, then the end
			List<byte[]> added = new ArrayList<byte[]>();
			added.add(rooms.get(room).clone());
			list(camera, reply, cmd, room, added);
			changed();
			return;
		}
		case 1:
		case 2: {
			byte[] r = rooms.get(index);
			if (r == null || (cmd == 2 && name.length() == 0)) {
				result(camera, reply, cmd, index, -1, new byte[0]);
				return;
			}
			if (cmd == 1) {
				rooms.remove(index);
				leaveRoom(index);
			} else {
				put(r, 0, name, 32);
			}
			roomVersion++;
			result(camera, reply, cmd, index, 0, new byte[0]);
			changed();
			return;
		}
		case 3: {
			List<byte[]> list = new ArrayList<byte[]>();
			for (byte[] r : rooms.values())
				list.add(r.clone());
			list(camera, reply, 3, 0, list);
			return;
		}
		case 4:
			for (Integer room : new ArrayList<Integer>(rooms.keySet()))
				leaveRoom(room);
			rooms.clear();
			roomVersion++;
			result(camera, reply, cmd, 0, 0, new byte[0]);
			changed();
			return;
		case 5:
		case 6: {
			Sensor s = sensors.get(i32(data, 4));
			boolean ok = s != null && (cmd == 6 || rooms.containsKey(i32(data, 0)));
			if (ok) {
				s.rec[34] = (byte) (cmd == 5 ? i32(data, 0) : NO_ROOM);
				sensorVersion++;
			}
			result(camera, reply, cmd, i32(data, 0), ok ? 0 : -1, new byte[0]);
			if (ok)
				changed();
			return;
		}
		case 7:
		case 8: {
			List<byte[]> list = new ArrayList<byte[]>();
			for (Map.Entry<Integer, Sensor> e : sensors.entrySet())
				if (e.getValue().room() == index)
					list.add(stateRecord(e.getKey(), e.getValue()));
			list(camera, reply, 8, index, list);
			return;
		}
		case 9: {
			int saved = rooms.containsKey(u8(data, 128)) || u8(data, 128) == NO_ROOM ? putCamera(data) : -1;
			result(camera, reply, cmd, saved, saved < 0 ? -1 : 0, new byte[0]);
			return;
		}
		case 10:
			cameraRemoved(camera, reply, cmd, index);
			return;
		case 12: {
			List<byte[]> list = new ArrayList<byte[]>();
			for (byte[] c : cameras.values())
				if ((c[128] & 0xFF) == index)
					list.add(c.clone());
			list(camera, reply, 12, index, list);
			return;
		}
		default:
			result(camera, reply, cmd, index, -1, new byte[0]);
			return;
		}
	}

	/** Devices and cameras of a deleted room stay, in no room. */
	private void leaveRoom(int room) {
		for (Sensor s : sensors.values())
			if (s.room() == room) {
				s.rec[34] = (byte) NO_ROOM;
				sensorVersion++;
			}
		for (byte[] c : cameras.values())
			if ((c[128] & 0xFF) == room) {
				c[128] = (byte) NO_ROOM;
				subDevVersion++;
			}
	}

	private void cameraRemoved(Camera camera, int reply, int cmd, int index) {
		boolean ok = cameras.remove(index) != null;
		if (ok) {
			cameraDefence.remove(index);
			subDevVersion++;
		}
		result(camera, reply, cmd, index, ok ? 0 : -1, new byte[0]);
		if (ok)
			changed();
	}

	private void sensor(Camera camera, byte[] d) {
		int reply = Commands.SENSOR + Commands.REPLY;
		int cmd = editCmd(d);
		int size = i32(d, 4);
		int index = editIndex(d) & 0xFF;
		byte[] data = editData(d);
		Sensor s = sensors.get(index);
		boolean ok = s != null;
		List<byte[]> list = new ArrayList<byte[]>();
		switch (cmd) {
		case 0:
		case 17:
		case Commands.SENSOR_REPLACE:
			if (cmd == Commands.SENSOR_REPLACE && size <= 4) {
				ok = ok && pairIndex >= 0;
				if (ok) {
					s.rec[33] = (byte) pairType;
					pairIndex = -1;
					sensorVersion++;
				}
				result(camera, reply, cmd, index, ok ? 0 : -1, new byte[0]);
				break;
			}
			if (pairIndex < 0 || sensors.containsKey(pairIndex)) {
				result(camera, reply, cmd, 0, -1, new byte[0]);
				return;
			}
			int room = i32(data, 32) & 0xFF;
			s = newSensor(pairIndex, pairType, str(data, 0, 32), rooms.containsKey(room) ? room : NO_ROOM);
			s.rec[35] = (byte) (data.length > 201 ? data[201] : i32(data, 68));
			s.rec[36] = data.length > 200 ? data[200] : 0;
			for (int ch = 0; ch < 4 && data.length >= 72 + ch * 32 + 32; ch++)
				s.channels[ch] = str(data, 72 + ch * 32, 32);
			sensors.put(pairIndex, s);
			index = pairIndex;
			pairIndex = -1;
			sensorVersion++;
			ok = true;
			result(camera, reply, cmd, index, 0, s.rec.clone());
			break;
		case 1:
			if (ok) {
				sensors.remove(index);
				for (Scene scene : scenes.values())
					dropTargets(scene, index);
				sensorVersion++;
			}
			result(camera, reply, cmd, index, ok ? 0 : -1, new byte[0]);
			break;
		case 2:
			ok = ok && data.length >= 40;
			if (ok) {
				s.rec = part(data, 0, 40);
				s.rec[32] = (byte) index;
				sensorVersion++;
			}
			result(camera, reply, cmd, index, ok ? 0 : -1, new byte[0]);
			break;
		case 3:
		case 11:
			for (Sensor each : sensors.values())
				if (cmd == 3 || each.type() == u8(data, 0))
					list.add(each.rec.clone());
			list(camera, reply, cmd, 0, list);
			return;
		case 5:
		case 6:
			for (Map.Entry<Integer, Sensor> e : sensors.entrySet())
				if (cmd == 6 || e.getKey() == index)
					list.add(stateRecord(e.getKey(), e.getValue()));
			list(camera, reply, cmd, index, list);
			return;
		case 7:
			for (byte[] c : cameras.values())
				list.add(c.clone());
			list(camera, reply, 7, 0, list);
			return;
		case 8:
			ok = !cameras.isEmpty();
			cameras.clear();
			cameraDefence.clear();
			subDevVersion++;
			result(camera, reply, cmd, 0, 0, new byte[0]);
			break;
		case 9: {
			byte[] c = cameras.get(u8(data, 129));
			ok = c != null;
			if (ok) {
				System.arraycopy(data, 32, c, 32, 96);
				c[128] = data[128];
				subDevVersion++;
			}
			result(camera, reply, cmd, u8(data, 129), ok ? 0 : -1, new byte[0]);
			break;
		}
		case 10:
			cameraRemoved(camera, reply, cmd, index);
			return;
		case 12:
			for (Map.Entry<Integer, Sensor> e : sensors.entrySet())
				if (alarmSensor(e.getValue().type()))
					list.add(securityRecord(e.getKey(), e.getValue(), e.getValue().alarmOpen));
			list(camera, reply, cmd, 0, list);
			return;
		case 15:
		case 16:
			for (Map.Entry<Integer, Sensor> e : sensors.entrySet())
				if (cmd != 15 || e.getKey() == index)
					list.add(byIndex(e.getKey(), e.getValue(), cmd != 16 && e.getValue().type() != 27));
			list(camera, reply, cmd, cmd == 16 ? now() : index, list);
			return;
		case 14:
			if (ok)
				s.alarmOpen = u8(data, 1);
			result(camera, reply, cmd, index, ok ? 0 : -1, new byte[0]);
			return;
		case 13:
			rooms.clear();
			sensors.clear();
			cameras.clear();
			remotes.clear();
			scenes.clear();
			alarmLog.clear();
			groups.clear();
			roomVersion++;
			sensorVersion++;
			subDevVersion++;
			irKeyVersion++;
			result(camera, reply, cmd, 0, 0, new byte[0]);
			break;
		case 18:
			s = sensors.get(u8(data, 0));
			ok = s != null;
			for (int ch = 0; ok && ch < 4; ch++)
				s.channels[ch] = str(data, 4 + ch * 32, 32);
			if (ok)
				sensorVersion++;
			result(camera, reply, cmd, u8(data, 0), ok ? 0 : -1, new byte[0]);
			break;
		case 19:
			for (Map.Entry<Integer, Sensor> e : sensors.entrySet()) {
				int n = AVIOCTRLDEFs.DeviceType.getDeviceChannelNum(e.getValue().type());
				if (n < 2)
					continue;
				byte[] r = new byte[4 + n * 32];
				r[0] = (byte) (int) e.getKey();
				r[2] = (byte) n;
				for (int ch = 0; ch < n && ch < 4; ch++)
					put(r, 4 + ch * 32, e.getValue().channels[ch], 32);
				list.add(r);
			}
			list(camera, reply, 19, 0, list);
			return;
		default:
			result(camera, reply, cmd, index, -1, new byte[0]);
			return;
		}
		if (ok)
			changed();
	}

	/** 10296: every device of a type ([0]) set to a state ([4]), in all rooms (0) or in the listed rooms (1: count, indexes). */
	private void bulk(Camera camera, byte[] d) {
		byte[] data = editData(d);
		int cmd = editCmd(d);
		int type = i32(data, 0), state = i32(data, 4);
		boolean any = false;
		for (Sensor s : sensors.values()) {
			boolean inRoom = cmd == Commands.BULK_ALL_ROOM;
			for (int i = 0; cmd == Commands.BULK_SAME_TYPE && i < i32(data, 8); i++)
				inRoom |= i32(data, 12 + i * 4) == s.room();
			if (s.type() == type && inRoom) {
				// a curtain takes the value (1 open, 2 close, 0 stop) on every channel
				s.status[0] = (byte) (type == 16 || type == 17 ? (state & 3) * 0x55 : state != 0 ? 0xFF : 0);
				any = true;
			}
		}
		result(camera, Commands.BULK_CONTROL + Commands.REPLY, cmd, editIndex(d), any ? 0 : -1, new byte[0]);
	}

	/** 8504: 1 enable/disable, 2 delete, 4 list, 5 promote/demote, 6 create. */
	private void user(Camera camera, byte[] d) {
		int reply = Commands.USER + Commands.REPLY;
		int cmd = editCmd(d);
		int index = editIndex(d) & 0xFF;
		byte[] data = editData(d);
		User user = users.get(index);
		boolean first = index == users.firstKey();
		int iRet = user == null ? -1 : 0;
		switch (cmd) {
		case 1:
			if (user != null && !first)
				user.enable = u8(data, 64);
			else
				iRet = -1;
			break;
		case 2:
			if (user != null && !first) {
				users.remove(index);
				authRooms.remove(index);
			} else {
				iRet = -1;
			}
			break;
		case 4: {
			List<byte[]> list = new ArrayList<byte[]>();
			for (Map.Entry<Integer, User> e : users.entrySet())
				list.add(e.getValue().record(e.getKey()));
			list(camera, reply, 4, 0, list);
			return;
		}
		case 5:
			if (user != null && !first)
				user.manager = u8(data, 65);
			else
				iRet = -1;
			break;
		case 6: {
			int free = lowestFree(users, 0, 31);
			iRet = free < 0 || str(data, 0, 32).length() == 0 ? -1 : 0;
			if (iRet == 0)
				users.put(free, new User(str(data, 0, 32), str(data, 32, 32), u8(data, 65)));
			index = free;
			break;
		}
		default:
			iRet = -1;
			break;
		}
		result(camera, reply, cmd, index, iRet, new byte[0]);
		Camera applicant = iRet == 0 && (cmd == 1 || cmd == 2) ? applicants.remove(index) : null;
		if (applicant != null)
			applicant.postIOCtrl(0, Commands.APPLY_LOGIN + Commands.REPLY, applied(index, cmd == 1 && user.enable != 0));
	}

	/** 8511: the record of the user that applied ([0..64) name, key, …), [64] 0 approved, -1 refused. */
	private byte[] applied(int index, boolean approved) {
		byte[] r = new byte[68];
		if (approved)
			System.arraycopy(users.get(index).record(index), 0, r, 0, 64);
		put(r, 64, approved ? 0 : -1);
		return r;
	}

	/** 10292: 8-byte room bitmap of a user (-1: the session's own); the first account has every room. */
	private void authRoom(Camera camera, byte[] d) {
		int reply = Commands.AUTH_ROOM + Commands.REPLY;
		int cmd = editCmd(d);
		byte[] data = editData(d);
		int user = i32(data, 0) < 0 ? userOf(camera) : i32(data, 0);
		if (cmd == Commands.AUTH_ROOM_SET) {
			boolean ok = users.containsKey(user);
			if (ok)
				authRooms.put(user, part(data, 4, 12));
			result(camera, reply, cmd, user, ok ? 0 : -1, new byte[0]);
			return;
		}
		byte[] map = authRooms.get(user);
		if (map == null) {
			map = new byte[8];
			if (users.containsKey(user) && (user == users.firstKey() || users.get(user).manager != 0))
				for (int room : rooms.keySet())
					map[room / 8] |= 1 << (room % 8);
		}
		result(camera, reply, cmd, user, users.containsKey(user) ? 0 : -1, map.clone());
	}

	// ---- scenes

	/** The 60-byte head and the 20-byte targets ([0] place in the table, then the 16-byte target). */
	private byte[] sceneBytes(Scene scene) {
		List<byte[]> parts = new ArrayList<byte[]>();
		parts.add(scene.head.clone());
		for (int i = 0; i < scene.targets.size(); i++) {
			byte[] t = new byte[20];
			put(t, 0, i);
			System.arraycopy(scene.targets.get(i), 0, t, 4, 16);
			parts.add(t);
		}
		return join(parts);
	}

	/** A chain scene's trigger block after the head: device, channel, four flags, valid flag, start, end, week, all-triggers. */
	private void chainTrigger(byte[] head, byte[] block) {
		if (block.length < 40)
			return;
		head[8] = (byte) i32(block, 0);
		head[9] = (byte) i32(block, 4);
		System.arraycopy(block, 8, head, 24, 4);
		head[10] = (byte) i32(block, 24);
		put(head, 16, i32(block, 28));
		put(head, 20, i32(block, 32));
		head[7] = block[36];
		head[5] = (byte) ((head[5] & 1) | (block[37] & 3) << 1);
	}

	private void dropTargets(Scene scene, int device) {
		boolean dropped = false;
		for (Iterator<byte[]> it = scene.targets.iterator(); it.hasNext();) {
			byte[] t = it.next();
			if (((i32(t, 12) >> 18) & 7) != 2 && i32(t, 4) == device) {
				it.remove();
				dropped = true;
			}
		}
		if (dropped)
			scene.version++;
	}

	private void sceneEdit(Camera camera, int type, byte[] d) {
		int reply = type + Commands.REPLY;
		int index = i32(d, 0);
		byte[] data = part(d, 8, Math.max(8, d.length));
		Scene scene = scenes.get(index);
		int iRet = scene == null ? -1 : 0;
		switch (type) {
		case Commands.ADD_SCENE:
			index = lowestFree(scenes, 0, 254);
			iRet = index < 0 || data.length < 60 ? -1 : 0;
			if (iRet == 0) {
				scene = new Scene();
				scene.head = part(data, 0, 60);
				put(scene.head, 0, index);
				chainTrigger(scene.head, part(data, 60, data.length));
				scenes.put(index, scene);
			}
			break;
		case Commands.SET_SCENE:
			if (scene != null && data.length >= 60) {
				scene.head = part(data, 0, 60);
				put(scene.head, 0, index);
				chainTrigger(scene.head, part(data, 60, data.length));
				scene.version++;
			} else {
				iRet = -1;
			}
			break;
		case Commands.DEL_SCENE:
			index = i32(d, 4);
			iRet = scenes.remove(index) != null ? 0 : -1;
			for (Scene each : scenes.values())
				for (Iterator<byte[]> it = each.targets.iterator(); it.hasNext();) {
					byte[] t = it.next();
					if (((i32(t, 12) >> 18) & 7) == 2 && i32(t, 4) == index) {
						it.remove();
						each.version++;
					}
				}
			for (Scene each : scenes.values())
				for (Iterator<byte[]> it = each.links.iterator(); it.hasNext();)
					if ((it.next()[1] & 0xFF) == index) {
						it.remove();
						each.version++;
					}
			break;
		case Commands.ADD_SCENE_TARGET:
			for (int at = 0; scene != null && at + 16 <= data.length; at += 16)
				scene.targets.add(part(data, at, at + 16));
			if (scene != null)
				scene.version++;
			break;
		case Commands.DEL_SCENE_ITEM: {
			int item = i32(d, 4);
			iRet = scene != null && item >= 0 && item < scene.targets.size() ? 0 : -1;
			if (iRet == 0) {
				scene.targets.remove(item);
				scene.version++;
			}
			break;
		}
		case Commands.EDIT_SCENE_TARGET: {
			int item = i32(data, 0);
			iRet = scene != null && item >= 0 && item < scene.targets.size() && data.length >= 20 ? 0 : -1;
			if (iRet == 0) {
				scene.targets.set(item, part(data, 4, 20));
				scene.version++;
			}
			break;
		}
		default:
			break;
		}
		camera.postIOCtrl(0, reply, head24(index, index, 0, 1, iRet, new byte[0]));
		if (iRet == 0)
			changed();
	}

	/**
	 * 8520: 3 heads of one kind, 10 targets, 11 run, 13/14 life all on/off, 16/17 security all
	 * on/off, 18-21 linked scenes of a task table (add, delete, change, list). Without an EDIT
	 * head ([0] scene, [4] 16, one 16-byte target) it adds the target, or replaces the one at the
	 * table index in the target's bytes 2-3 when that one names the same device (answered as edit
	 * 8 added / 12 changed).
	 */
	private void scene(Camera camera, byte[] d) {
		int reply = Commands.SCENE + Commands.REPLY;
		if (d.length == 24 && i32(d, 4) == 16) {
			Scene scene = scenes.get(i32(d, 0));
			byte[] t = part(d, 8, 24);
			int item = (t[2] & 0xFF) | (t[3] & 0xFF) << 8;
			boolean edit = scene != null && item < scene.targets.size() && i32(scene.targets.get(item), 4) == i32(t, 4);
			t[2] = t[3] = 0;
			if (edit)
				scene.targets.set(item, t);
			else if (scene != null)
				scene.targets.add(t);
			result(camera, reply, edit ? 12 : 8, i32(d, 0), scene == null ? -1 : 0, new byte[0]);
			if (scene != null) {
				scene.version++;
				changed();
			}
			return;
		}
		int cmd = editCmd(d);
		int index = editIndex(d);
		Scene scene = scenes.get(index);
		switch (cmd) {
		case 3: {
			List<byte[]> list = new ArrayList<byte[]>();
			for (Scene each : scenes.values())
				if (each.head[4] == index)
					list.add(each.head.clone());
			list(camera, reply, 3, index, list);
			return;
		}
		case 10:
			if (scene != null)
				for (byte[] t : scene.targets)
					camera.postIOCtrl(0, reply, head32(reply, 10, index, 1, 0, 0, new byte[] { (byte) i32(t, 4), t[8], 0, 0 }));
			result(camera, reply, 10, index, scene == null ? -1 : 0, new byte[0]);
			return;
		case 11:
			result(camera, reply, 11, index, run(index, 0) ? 0 : -1, new byte[0]);
			return;
		case 13:
		case 14:
			for (Map.Entry<Integer, Scene> e : scenes.entrySet())
				if (e.getValue().head[4] == 0 && cmd == 13)
					run(e.getKey(), 0);
			if (cmd == 14)
				for (Sensor s : sensors.values())
					if (switchable(s.type()))
						s.status[0] = 0;
			result(camera, reply, cmd, 0, 0, new byte[0]);
			return;
		case 16:
		case 17:
			for (Sensor s : sensors.values())
				s.alarmOpen = cmd == 16 ? 1 : 0;
			result(camera, reply, cmd, 0, 0, new byte[0]);
			defence(cmd == 16 ? 0 : 1);
			return;
		case 18:
		case 19:
		case 20:
		case 21:
			links(camera, cmd, index, scene, editData(d));
			return;
		default:
			result(camera, reply, cmd, index, -1, new byte[0]);
			return;
		}
	}

	/**
	 * Linked scenes, 8-byte records [0] table [1] scene [2] random [4] delay: 18 adds them (each
	 * added one comes back as its own record packet, as IndexInfo), 19 deletes the link to scene
	 * [1], 20 points the link to scene [1] at scene [2] with delay [4], 21 lists them as SceneInfo
	 * ([0] kind of the scene, [1] its index, [4] delay).
	 */
	private void links(Camera camera, int cmd, int table, Scene scene, byte[] data) {
		int reply = Commands.SCENE + Commands.REPLY;
		List<byte[]> list = new ArrayList<byte[]>();
		boolean ok = scene != null;
		if (ok && cmd == 21) {
			for (byte[] link : scene.links) {
				byte[] r = part(link, 0, 8);
				r[0] = scenes.get(link[1] & 0xFF).head[4];
				r[2] = 0;
				list.add(r);
			}
			list(camera, reply, cmd, table, list);
			return;
		}
		if (ok && cmd == 18) {
			for (int at = 0; at + 8 <= data.length; at += 8) {
				byte[] link = part(data, at, at + 8);
				if (scenes.containsKey(link[1] & 0xFF) && (link[1] & 0xFF) != table) {
					scene.links.add(link);
					camera.postIOCtrl(0, reply, head32(reply, cmd, table, 1, list.isEmpty() ? 2 : 0, 0, link.clone()));
					list.add(link);
				}
			}
			ok = !list.isEmpty();
		} else if (ok) {
			ok = false;
			for (Iterator<byte[]> it = scene.links.iterator(); !ok && it.hasNext();) {
				byte[] link = it.next();
				if ((link[1] & 0xFF) != u8(data, 1))
					continue;
				ok = cmd == 19 || (scenes.containsKey(u8(data, 2)) && u8(data, 2) != table);
				if (ok && cmd == 19) {
					it.remove();
				} else if (ok) {
					link[1] = (byte) u8(data, 2);
					System.arraycopy(part(data, 4, 8), 0, link, 4, 4);
				}
			}
		}
		result(camera, reply, cmd, table, ok ? 0 : -1, new byte[0]);
		if (ok) {
			scene.version++;
			changed();
		}
	}

	/**
	 * Runs a scene: each device target takes its state (value bits under the channel mask), each
	 * scene target and linked scene runs.
	 */
	private boolean run(int index, int depth) {
		Scene scene = scenes.get(index);
		if (scene == null || depth > 4)
			return false;
		for (byte[] t : scene.targets) {
			int kind = (i32(t, 12) >> 18) & 7;
			int state = (t[8] & 0xFF) | (t[9] & 0xFF) << 8;
			if (kind == 2)
				run(i32(t, 4), depth + 1);
			else if (kind == 1)
				setState(i32(t, 4), state >> 8, state & 0xFF & Math.max(1, state >> 8));
		}
		for (byte[] link : scene.links)
			run(link[1] & 0xFF, depth + 1);
		return true;
	}

	/** 10302: trigger sources of a chain scene, 16-byte records like targets. */
	private void trigger(Camera camera, byte[] d) {
		int reply = Commands.TRIGGER + Commands.REPLY;
		int cmd = editCmd(d);
		byte[] data = editData(d);
		Scene scene = scenes.get(editIndex(d));
		switch (cmd) {
		case Commands.TRIGGER_GET:
			List<byte[]> list = new ArrayList<byte[]>();
			if (scene != null)
				for (byte[] t : scene.triggers)
					list.add(part(t, 0, 16));
			list(camera, reply, cmd, editIndex(d), list);
			return;
		case Commands.TRIGGER_ADD:
			for (int at = 0; scene != null && at + 16 <= data.length; at += 16)
				scene.triggers.add(part(data, at, at + 32));
			break;
		case Commands.TRIGGER_DEL:
		case Commands.TRIGGER_SELECT: {
			scene = null;
			for (Scene each : scenes.values())
				for (Iterator<byte[]> it = each.triggers.iterator(); scene == null && it.hasNext();) {
					byte[] t = it.next();
					if (i32(t, 4) == i32(data, 4) && t[1] == (byte) i32(data, 8)) {
						scene = each;
						if (cmd == Commands.TRIGGER_DEL)
							it.remove();
						else
							System.arraycopy(data, 12, t, 16, Math.min(16, data.length - 12));
					}
				}
			break;
		}
		default:
			break;
		}
		if (scene != null)
			scene.version++;
		result(camera, reply, cmd, editIndex(d), scene == null ? -1 : 0, new byte[0]);
		if (scene != null)
			changed();
	}

	// ---- IR remotes

	private void remote(Camera camera, byte[] d) {
		int reply = Commands.REMOTE + Commands.REPLY;
		int cmd = editCmd(d);
		int index = editIndex(d);
		byte[] data = editData(d);
		Remote remote = remotes.get(cmd == 3 || cmd == 7 || cmd == 8 || cmd == 9 || cmd == 11 ? u8(data, 0) : index);
		boolean ok = remote != null;
		List<byte[]> list = new ArrayList<byte[]>();
		switch (cmd) {
		case 0:
			index = newRemote(u8(data, 0), u8(data, 1), str(data, 4, 32));
			ok = index >= 0;
			result(camera, reply, 0, Math.max(index, 0), ok ? 0 : -1, new byte[0]);
			return;
		case 1:
			ok = remotes.remove(index) != null;
			result(camera, reply, 1, index, ok ? 0 : -1, new byte[0]);
			break;
		case 2:
			if (ok) {
				remote.learnt = 0;
				remote.keyNames.clear();
				remote.multi.clear();
			}
			result(camera, reply, 2, index, ok ? 0 : -1, new byte[0]);
			break;
		case 3:
			if (ok)
				remote.name = str(data, 4, 32);
			result(camera, reply, 3, u8(data, 0), ok ? 0 : -1, new byte[0]);
			break;
		case 5:
			for (Map.Entry<Integer, Remote> e : remotes.entrySet()) {
				Remote r = e.getValue();
				byte[] rec = new byte[40];
				rec[0] = (byte) r.sensor;
				rec[1] = (byte) (int) e.getKey();
				rec[2] = (byte) r.last;
				rec[3] = (byte) r.type;
				rec[4] = (byte) r.room;
				put(rec, 8, r.name, 32);
				list.add(rec);
			}
			list(camera, reply, 5, 0, list);
			return;
		case 6:
			if (ok) {
				byte[] rec = new byte[40];
				for (int k = 0; k < 40; k++)
					if ((remote.learnt >> k & 1) != 0)
						rec[k / 8] |= 1 << (k % 8);
				for (Map.Entry<Integer, String> name : remote.keyNames.entrySet())
					if (name.getKey() < 2)
						put(rec, 8 + name.getKey() * 16, name.getValue(), 16);
				list.add(rec);
			}
			list(camera, reply, 6, index, list);
			return;
		case 7:
			result(camera, reply, 7, u8(data, 0), ok ? 0 : -1, new byte[0]);
			learn(u8(data, 0), remote, u8(data, 1), null);
			return;
		case 8:
			ok = ok && (remote.learnt >> (u8(data, 1) % 40) & 1) != 0;
			if (ok)
				remote.last = u8(data, 1);
			result(camera, reply, 8, u8(data, 0), ok ? 0 : -1, new byte[0]);
			return;
		case 9:
			if (ok && remote.learning == u8(data, 1))
				remote.learning = -1;
			result(camera, reply, 9, u8(data, 0), ok ? 0 : -1, new byte[0]);
			return;
		case 11:
			if (ok)
				remote.keyNames.put(u8(data, 1), str(data, 4, 16));
			result(camera, reply, 11, u8(data, 0), ok ? 0 : -1, new byte[0]);
			break;
		case Commands.REMOTE_MULTI_GET_ALL:
		case Commands.REMOTE_MULTI_GET:
			for (Map.Entry<Integer, Remote> e : remotes.entrySet())
				if (cmd == Commands.REMOTE_MULTI_GET_ALL || e.getKey() == index)
					for (byte[] key : e.getValue().multi.values())
						list.add(key.clone());
			list(camera, reply, cmd, index, list);
			return;
		case Commands.REMOTE_MULTI_LEARN:
			result(camera, reply, cmd, index, ok ? 0 : -1, new byte[0]);
			learn(index, remote, u8(data, 5), part(data, 4, 48));
			return;
		case Commands.REMOTE_MULTI_DELETE:
			ok = ok && remote.multi.remove(u8(data, 1)) != null;
			if (ok)
				remote.learnt &= ~(1L << (u8(data, 1) % 40));
			result(camera, reply, cmd, index, ok ? 0 : -1, new byte[0]);
			break;
		default:
			result(camera, reply, cmd, index, -1, new byte[0]);
			return;
		}
		if (ok) {
			irKeyVersion++;
			changed();
		}
	}

	/** A remote on blaster (a type-20 sensor; the remote takes its room); its index, -1 when there is no such blaster. */
	int newRemote(int type, int blaster, String name) {
		Sensor s = sensors.get(blaster);
		int index = s == null || s.type() != 20 ? -1 : lowestFree(remotes, 0, 254);
		if (index >= 0) {
			Remote remote = new Remote();
			remote.type = type;
			remote.sensor = blaster;
			remote.room = s.room();
			remote.name = name;
			remotes.put(index, remote);
			irKeyVersion++;
			changed();
		}
		return index;
	}

	/**
	 * The blaster waits for the code of key (a multi-key record, when given, keeps its mode); after
	 * calvanix.device.learndelay ms (500) the code arrives, the key counts as learnt and 8196 says so
	 * (0); a stop of that key before then cancels it; learning on a remote that does not exist fails (1).
	 */
	private void learn(final int index, final Remote remote, final int key, final byte[] multi) {
		if (remote == null) {
			push(Commands.PUSH_ARM, ints(0, 1));
			return;
		}
		remote.learning = key;
		later(new Runnable() {
			@Override
			public void run() {
				synchronized (StandInGateway.this) {
					if (remote.learning != key || remotes.get(index) != remote)
						return;
					remote.learning = -1;
					remote.learnt |= 1L << (key % 40);
					if (multi != null)
						remote.multi.put(key, multi);
					irKeyVersion++;
					changed();
					push(Commands.PUSH_ARM, ints(0, 0));
				}
			}
		}, setting("learndelay", 500));
	}

	// ---- newer groups

	private void light(Camera camera, byte[] d) {
		int reply = Commands.LIGHT + Commands.REPLY;
		int cmd = editCmd(d);
		byte[] data = editData(d);
		Sensor s = sensors.get(i32(data, 0));
		boolean ok = s != null;
		switch (cmd) {
		case Commands.LIGHT_GET_CONTROL_INFO: {
			List<byte[]> list = new ArrayList<byte[]>();
			for (byte[] mode : lightModes)
				list.add(part(mode, 0, 40));
			list(camera, reply, cmd, 0, list);
			return;
		}
		case Commands.LIGHT_GET_STATE:
			if (ok)
				result(camera, reply, cmd, i32(data, 0), 0, ints(s.light));
			else
				result(camera, reply, cmd, i32(data, 0), -1, new byte[0]);
			return;
		case Commands.LIGHT_SET_STATE:
			if (ok) {
				s.light[0] = i32(data, 4);
				s.light[1] = i32(data, 8);
				s.light[5] = i32(data, 12);
				s.status[0] = (byte) s.light[1];
			}
			break;
		case Commands.LIGHT_SET_COLOR_STATE:
			if (ok) {
				s.light[0] = i32(data, 4);
				for (int i = 0; i < 4; i++)
					s.light[2 + i] = i32(data, 8 + i * 4);
			}
			break;
		case Commands.LIGHT_SET_RGB_MODE:
		case Commands.LIGHT_SET_DELAY:
			if (ok)
				s.light[0] = i32(data, cmd == Commands.LIGHT_SET_RGB_MODE ? 4 : 8);
			break;
		case Commands.LIGHT_ADD_NORMAL_MODE: {
			byte[] mode = new byte[60];
			System.arraycopy(data, 0, mode, 0, Math.min(32, data.length));
			put(mode, 32, 1);
			System.arraycopy(data, 32, mode, 40, Math.min(20, Math.max(0, data.length - 32)));
			ok = lightModes.size() < 16;
			if (ok)
				lightModes.add(mode);
			break;
		}
		case Commands.LIGHT_SET_NORMAL_MODE: {
			int i = i32(data, 0);
			ok = i >= 0 && i < lightModes.size();
			if (ok) {
				byte[] mode = lightModes.get(i);
				System.arraycopy(data, 4, mode, 0, 32);
				System.arraycopy(data, 36, mode, 40, Math.min(20, Math.max(0, data.length - 36)));
			}
			break;
		}
		case Commands.LIGHT_COLOR_USE_ALL: {
			// [4..16) the colour, [16] 1 the open colour (the light's), [20] 3 the listed devices, 4 the switches of the listed rooms
			ok = false;
			for (int i = 0; i < i32(data, 24); i++)
				for (Map.Entry<Integer, Sensor> e : sensors.entrySet())
					if (i32(data, 20) == 4 ? e.getValue().room() == i32(data, 28 + i * 4) && switchable(e.getValue().type())
							: e.getKey() == i32(data, 28 + i * 4)) {
						if (i32(data, 16) == 1)
							for (int j = 0; j < 3; j++)
								e.getValue().light[2 + j] = i32(data, 4 + j * 4);
						ok = true;
					}
			break;
		}
		case Commands.LIGHT_SWITCH_COLOR:
			// the open colour is the light's colour; 1 at [20] gives it to every switch
			for (Sensor each : sensors.values())
				if (i32(data, 4) == 1 && (each == s || (i32(data, 20) == 1 && switchable(each.type()))))
					for (int j = 0; j < 3; j++)
						each.light[2 + j] = i32(data, 8 + j * 4);
			ok = ok || i32(data, 20) == 1;
			break;
		default:
			ok = false;
			break;
		}
		result(camera, reply, cmd, i32(data, 0), ok ? 0 : -1, ok && s != null ? ints(s.light) : new byte[0]);
	}

	private void defence(Camera camera, byte[] d) {
		int reply = Commands.DEFENCE + Commands.REPLY;
		int cmd = editCmd(d);
		byte[] data = editData(d);
		int index = i32(data, 0);
		Sensor s = sensors.get(index);
		boolean ok = true;
		List<byte[]> list = new ArrayList<byte[]>();
		switch (cmd) {
		case Commands.DEFENCE_GET_ALL_CAMERA:
			for (int camIndex : cameras.keySet()) {
				Integer attr = cameraDefence.get(camIndex);
				list.add(new byte[] { (byte) camIndex, (byte) (1 | 2 | (attr == null ? 0 : attr & 3) << 3), 0, 0, 0, 0, 0, 0 });
			}
			if (!list.isEmpty())
				camera.postIOCtrl(0, reply, head32(reply, cmd, index, list.size(), 2, 0, join(list)));
			camera.postIOCtrl(0, reply, head32(reply, cmd, index, list.size(), 1, 0, ints(allCameraDefence)));
			return;
		case Commands.DEFENCE_SET_ALL_CAMERA:
			allCameraDefence = index;
			for (int camIndex : cameras.keySet())
				cameraDefence.put(camIndex, index);
			break;
		case Commands.DEFENCE_SET_ONE_CAMERA:
			ok = cameras.containsKey(index);
			if (ok)
				cameraDefence.put(index, i32(data, 4));
			break;
		case Commands.DEFENCE_SET_SENSOR_ATTR:
		case Commands.DEFENCE_SET_SENSOR_RECORD:
			ok = s != null;
			if (ok) {
				s.rec[cmd == Commands.DEFENCE_SET_SENSOR_ATTR ? 35 : 36] = (byte) i32(data, 4);
				sensorVersion++;
				changed();
			}
			break;
		case Commands.DEFENCE_GET_SELF:
			// the gateway's own protection: 0 armed, 1 disarmed, 2 stay at home
			result(camera, reply, cmd, index, 0, ints(defenceMode));
			return;
		case Commands.DEFENCE_SET_SELF:
			ok = i32(data, 4) >= 0 && i32(data, 4) <= 2;
			if (ok)
				defence(i32(data, 4));
			break;
		case Commands.DEFENCE_CAMERA_ALARM_INFO: {
			Integer attr = cameraDefence.get(index);
			result(camera, reply, cmd, index, cameras.containsKey(index) ? 0 : -1, ints(attr == null ? 0 : attr));
			return;
		}
		case Commands.DEFENCE_SOS:
			alarm(NO_ROOM, 36, 1);
			break;
		default:
			ok = false;
			break;
		}
		result(camera, reply, cmd, index, ok ? 0 : -1, new byte[0]);
	}

	/** The gateway's protection changes (0 armed, 1 disarmed, 2 stay) and is pushed (8561). */
	void defence(int mode) {
		defenceMode = mode;
		push(Commands.PUSH_DEFENCE_MODE, new byte[] { (byte) mode, 0, 0, 0 });
	}

	/** 10288: sync groups of switches; members are (device, channel). */
	private void sync(Camera camera, byte[] d) {
		int reply = Commands.SYNC + Commands.REPLY;
		int cmd = editCmd(d);
		int index = editIndex(d);
		byte[] data = editData(d);
		Group group = groups.get(index);
		boolean ok = group != null;
		switch (cmd) {
		case Commands.SYNC_CREATE_GROUP:
			index = lowestFree(groups, 0, 254);
			ok = index >= 0 && str(data, 0, 32).length() > 0;
			if (ok) {
				group = new Group();
				group.name = str(data, 0, 32);
				groups.put(index, group);
			}
			break;
		case Commands.SYNC_ADD_SENSORS:
			for (int i = 0; ok && i < i32(data, 0); i++) {
				int[] member = { i32(data, 4 + i * 8), i32(data, 8 + i * 8) };
				if (sensors.containsKey(member[0]))
					group.members.add(member);
			}
			break;
		case Commands.SYNC_DEL_SENSOR:
			ok = false;
			for (Group each : groups.values())
				for (Iterator<int[]> it = each.members.iterator(); it.hasNext();) {
					int[] m = it.next();
					if (m[0] == i32(data, 0) && m[1] == i32(data, 4)) {
						it.remove();
						ok = true;
					}
				}
			break;
		case Commands.SYNC_DEL_GROUP:
			ok = groups.remove(index) != null;
			break;
		case Commands.SYNC_GET_TABLES:
		case Commands.SYNC_GET_GROUPS:
			for (Map.Entry<Integer, Group> e : groups.entrySet()) {
				List<byte[]> list = new ArrayList<byte[]>();
				if (cmd == Commands.SYNC_GET_TABLES) {
					byte[] r = new byte[40];
					put(r, 0, e.getValue().name, 32);
					r[32] = (byte) (int) e.getKey();
					r[34] = (byte) NO_ROOM;
					list.add(r);
				} else {
					for (int[] m : e.getValue().members) {
						byte[] r = sensorRecord(m[0]);
						if (r != null) {
							r[36] = (byte) m[1];
							list.add(r);
						}
					}
				}
				camera.postIOCtrl(0, reply, head32(reply, cmd, e.getKey(), list.size(), 0, 0, join(list)));
			}
			result(camera, reply, cmd, 0, 0, new byte[0]);
			return;
		default:
			ok = false;
			break;
		}
		result(camera, reply, cmd, index, ok ? 0 : -1, new byte[0]);
	}

	/** 10290: open a lock (logged), name a lock user, the log (8-byte event, time, the user's name as named now). */
	private void fingerLock(Camera camera, byte[] d) {
		int reply = Commands.FINGER_LOCK + Commands.REPLY;
		int cmd = editCmd(d);
		byte[] data = editData(d);
		Sensor s = sensors.get(u8(data, 0));
		boolean ok = s != null;
		switch (cmd) {
		case Commands.FINGER_OPEN:
			if (ok) {
				int user = (data[2] & 0xFF) | (data[3] & 0xFF) << 8;
				byte[] r = new byte[48];
				r[0] = data[0];
				r[1] = (byte) s.type();
				r[2] = 1;
				r[3] = data[4];
				r[5] = data[2];
				r[6] = data[3];
				put(r, 8, now());
				String name = lockUsers.get(u8(data, 0) << 16 | user);
				put(r, 16, name == null ? "" : name, 32);
				lockLog.add(0, r);
				s.status[0] = data[4];
			}
			break;
		case Commands.FINGER_SET_NAME:
			if (ok)
				lockUsers.put(u8(data, 0) << 16 | (data[2] & 0xFF) | (data[3] & 0xFF) << 8, str(data, 4, 32));
			break;
		case Commands.FINGER_GET_LOG:
			List<byte[]> list = new ArrayList<byte[]>();
			for (byte[] r : lockLog) {
				byte[] e = r.clone();
				String name = lockUsers.get(u8(r, 0) << 16 | u8(r, 5) | u8(r, 6) << 8);
				if (name != null)
					put(e, 16, name, 32);
				list.add(e);
			}
			list(camera, reply, cmd, 0, list);
			return;
		default:
			ok = false;
			break;
		}
		result(camera, reply, cmd, u8(data, 0), ok ? 0 : -1, new byte[0]);
	}

	/** The address setting as an int, first octet in the low byte. */
	private static int address(String dotted) {
		String[] octets = dotted.split("\\.");
		int ip = 0;
		for (int i = 0; i < 4 && i < octets.length; i++)
			ip |= (Integer.parseInt(octets[i].trim()) & 0xFF) << (i * 8);
		return ip;
	}

	private void net(Camera camera, byte[] d) {
		int reply = Commands.GATEWAY_NET + Commands.REPLY;
		int cmd = editCmd(d);
		byte[] data = editData(d);
		int host = address(setting("host", "127.0.0.1"));
		switch (cmd) {
		case Commands.NET_GET_GPS: {
			byte[] r = new byte[72];
			put(r, 0, longitude);
			put(r, 4, latitude);
			put(r, 8, address, 64);
			result(camera, reply, cmd, editIndex(d), 0, r);
			return;
		}
		case Commands.NET_SET_GPS:
			longitude = i32(data, 0);
			latitude = i32(data, 4);
			address = str(data, 8, 64);
			break;
		case Commands.NET_GET_IP_TYPE:
			result(camera, reply, cmd, 0, 0, ints(netIp != null ? netIp : host, netMask, netGateway != null ? netGateway : host,
					netDns != null ? netDns : host, dhcp, 0));
			return;
		case Commands.NET_SET_IP:
			netIp = i32(data, 0);
			netMask = i32(data, 4);
			netGateway = i32(data, 8);
			netDns = i32(data, 12);
			dhcp = u8(data, 16);
			if (dhcp != 0)
				netIp = netGateway = netDns = null;
			break;
		default:
			result(camera, reply, cmd, 0, -1, new byte[0]);
			return;
		}
		result(camera, reply, cmd, 0, 0, new byte[0]);
	}

	/**
	 * A key of a 433 Bluetooth speaker module (type 27) at index: 0x80 play, 0x60 pause, 0xC0 TF
	 * card, 0xA0 Bluetooth, 0x40 / 0x20 previous / next, 16..31 volume 0..15; its status byte keeps
	 * play in bit 2, TF card in bit 3, volume in bits 4-7. False when there is no such module.
	 */
	private synchronized boolean btKey(int index, int code) {
		Sensor s = sensors.get(index);
		if (s == null || s.type() != 27)
			return false;
		int st = s.status[0] & 0xFF;
		if (code == 0x80 || code == 0x60)
			st = code == 0x80 ? st | 4 : st & ~4;
		else if (code == 0xC0 || code == 0xA0)
			st = code == 0xC0 ? st | 8 : st & ~8;
		else if (code >= 16 && code <= 31)
			st = (st & 0x0F) | (code - 16) << 4;
		else if (code != 0x40 && code != 0x20)
			return false;
		s.status[0] = (byte) st;
		return true;
	}
}
