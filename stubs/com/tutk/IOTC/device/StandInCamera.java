package com.tutk.IOTC.device;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Commands;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import static com.tutk.IOTC.device.StandInDevices.*;

/**
 * Stand-in for a physical IP camera reached over TUTK P2P (and the camera half of a gateway):
 * accounts and login, the camera settings, presets, SD card, Wi-Fi, record schedule, time zone,
 * recorded events, a Bluetooth music host, a network music player (the charts' songs from the music service at
 * calvanix.host, as a device fetches them), and blank video / audio frames while a live view or playback (a stream of
 * them; a recorded event plays its length, each frame stamped with its time in it, then reports its end) or listen
 * runs. Every answer comes from state the commands build; each session (one
 * app Camera) gets its replies on its own receive thread.
 */
public class StandInCamera implements Camera.Device {

	/**
	 * Blank frames sent as one group of pictures (a key frame first) when a stream starts, so
	 * the app's play-out buffer fills, and the gap in ms before each of them (one second of
	 * video, so a screen that shows its snapshot just after asking still gets frames after it).
	 */
	static final int FRAMES = 25;
	static final int FRAME_GAP = 40;
	/**
	 * Bytes of each video frame: the camera's encoder holds a constant bit rate (512 kbit/s at 25
	 * frames a second) and pads a blank picture with filler data (NAL unit 12) up to it.
	 */
	static final int FRAME_BYTES = 2560;
	/** Sequence parameter set of the blank pictures: baseline profile, 320 x 240. */
	static final byte[] SPS = { 0x67, 0x42, (byte) 0xC0, 0x1E, (byte) 0xF4, 0x0A, 0x0F, (byte) 0xC8 };
	static final int LIVE_FRAME = 10;
	static final int PLAYBACK_FRAME = 12;
	/** Login result of a temporary user (no list index). */
	static final int TEMP_USER = 64;
	/** Login result of the built-in guest account, which may only apply to join or log in as a temporary user. */
	static final int GUEST = -7;
	/** ms an SD card format and joining a Wi-Fi network take. */
	static final int FORMAT_TIME = 2000, JOIN_TIME = 3000;
	/** The music files on the Bluetooth music host's card, each BT_SECONDS long. */
	static final String[] BT_FILES = { "Morning.mp3", "Harbour.mp3", "Evening.mp3" };
	static final int BT_SECONDS = 180;

	protected final String uid;
	protected final CopyOnWriteArraySet<Camera> sessions = new CopyOnWriteArraySet<Camera>();
	/** List index of the user each session logged in as. */
	protected final Map<Camera, Integer> logins = new ConcurrentHashMap<Camera, Integer>();
	protected final TreeMap<Integer, User> users = new TreeMap<Integer, User>();
	protected final Random random = new Random();

	private final Map<Camera, Integer> streams = new ConcurrentHashMap<Camera, Integer>();
	private final Map<Camera, Integer> liveSince = new ConcurrentHashMap<Camera, Integer>();
	private final Map<Camera, Boolean> audio = new ConcurrentHashMap<Camera, Boolean>();
	/** The record each session plays: its start second, its length in frames and the next frame to send. */
	private final Map<Camera, int[]> playing = new ConcurrentHashMap<Camera, int[]>();
	private int streamSerial = 0;

	// settings as 8495 reports them
	int firmware = 0x01000006;
	int sdTotal = 16 * 1024;
	int sdUsed = 0;
	boolean sdPresent = true;
	int videoQuality = 1, videoMode = 0, envMode = 0, motionSensitivity = 50, motionEnable = 1, alarmMode = 0;
	int recordType = 0, pir = 0, irMode = 0, irLed = 0, speaker = 155, mic = 155, osd = 1;
	int timeZoneIndex = 0, dayLight = 0, timeZone = 0, dst = 0, alarmSound = 1, privateMode = 0, protection = 0;
	byte[] recordSchedule = new byte[64];
	String ssid = setting("ssid", "StandIn");
	String wifiKey = "";
	final TreeMap<Integer, String> presets = new TreeMap<Integer, String>();
	/** Sensor-to-preset bindings: key sensor index * 16 + channel, value preset. */
	final TreeMap<Integer, Integer> presetSensors = new TreeMap<Integer, Integer>();
	final TreeMap<Integer, byte[]> presetGuards = new TreeMap<Integer, byte[]>();
	int presetAt = -1;
	/** Where the camera looks: pan and tilt steps, moved by PTZ 1 up, 2 down, 3 left, 6 right; each preset keeps one. */
	int pan, tilt;
	final TreeMap<Integer, int[]> presetViews = new TreeMap<Integer, int[]>();
	/** Recorded events: start and end second. */
	final List<int[]> events = new ArrayList<int[]>();
	/** The update files offered, as offerUpdate takes them: calvanix.device.updates (decimal or 0x hex), none by default. */
	int updateFiles = setting("updates", 0);
	boolean updated = false;
	/** The network being joined, null when none. */
	String joining;
	/** The Bluetooth music host: input mode (1 Bluetooth, 2 its card, 3 network music), playing, order, power, volume, file. */
	int btMode, btPlaying, btOrder, btPower = 1, btVolume = 50, btFile;
	/**
	 * The network music player: state (0 playing, 1 paused, 2 stopped), play mode, the songs queued and the one
	 * playing, the second it had reached when it last started, paused or was moved, and when (ms) it started.
	 */
	int musicState = 2, musicMode, musicAt, musicSeconds;
	long musicSince;
	final List<Song> queue = new ArrayList<Song>();
	final List<int[]> downloads = new ArrayList<int[]>(), favourites = new ArrayList<int[]>(), history = new ArrayList<int[]>(),
			lastList = new ArrayList<int[]>();
	/** The titles of the songs played or kept as favourites. */
	final Map<Integer, String> titles = new TreeMap<Integer, String>();

	/** A song of the network player: id, type (0 Ximalaya, 2 the charts, -1 not told), length in seconds, names. */
	static class Song {
		final int id, type;
		int seconds;
		String title = "", singer = "", album = "";

		Song(int id, int type) {
			this.id = id;
			this.type = type;
		}
	}

	static class User {
		String name;
		String key;
		int enable = 1;
		int manager;
		int logins;

		User(String name, String key, int manager) {
			this.name = name;
			this.key = key;
			this.manager = manager;
		}

		byte[] record(int index) {
			byte[] r = AVIOCTRLDEFs.SMsguserInfo.getData(name, key, (byte) 0, (byte) enable, (byte) manager, (byte) index);
			r[67] = (byte) logins;
			return r;
		}
	}

	public StandInCamera(String uid, String password) {
		this.uid = uid;
		users.put(0, new User(setting("account", "admin"), password != null ? password : setting("password", "admin"), 1));
	}

	public String getUID() {
		return uid;
	}

	/** Adds an account, an administrator or not, as the user screens do; its list index, -1 when full. */
	public synchronized int addUser(String name, String key, boolean manager) {
		int index = lowestFree(users, 0, 31);
		if (index >= 0)
			users.put(index, new User(name, key, manager ? 1 : 0));
		return index;
	}

	/** The preset the camera last turned to (PTZ 12), -1 before any. */
	public synchronized int presetAt() {
		return presetAt;
	}

	/** Where the camera looks, "pan,tilt". */
	public synchronized String view() {
		return pan + "," + tilt;
	}

	/** Offers update files (8500 reply bits: 1 uboot, 2 env, 4 kernel, 8 rootfs, 0x10 config, 0x20 application, 0x40 all). */
	public synchronized void offerUpdate(int files) {
		updateFiles = files;
	}

	// ---- Camera.Device

	@Override
	public int onConnect(Camera camera) {
		sessions.add(camera);
		return Camera.CONNECTION_STATE_CONNECTED;
	}

	/** A camera opens its AV channel only for a known account with its password. */
	@Override
	public synchronized int onStart(Camera camera, int channel, String account, String password) {
		for (User user : users.values())
			if (user.key.equals(password) && (account == null || account.length() == 0 || user.name.equals(account)))
				return Camera.CONNECTION_STATE_CONNECTED;
		return Camera.CONNECTION_STATE_WRONG_PASSWORD;
	}

	@Override
	public void onIOCtrl(Camera camera, int channel, int type, byte[] data) {
		synchronized (this) {
			handle(camera, type, data);
		}
	}

	/** Talk audio: the stand-in has no speaker to play it on. */
	@Override
	public void onAudioData(Camera camera, int channel, byte[] data, int length) {
	}

	@Override
	public synchronized void onDisconnect(Camera camera) {
		endLive(camera);
		sessions.remove(camera);
		Integer user = logins.remove(camera);
		if (user != null && users.get(user) != null && users.get(user).logins > 0)
			users.get(user).logins--;
		streams.remove(camera);
		playing.remove(camera);
		audio.remove(camera);
	}

	/** Sends an unsolicited report to every open session. */
	protected void push(int type, byte[] data) {
		for (Camera camera : sessions)
			camera.postIOCtrl(0, type, data);
	}

	/** Index of the user session logged in as; the first account before any login. */
	protected int userOf(Camera camera) {
		Integer user = logins.get(camera);
		return user != null ? user : users.firstKey();
	}

	static int lowestFree(java.util.Map<Integer, ?> map, int from, int to) {
		for (int i = from; i <= to; i++)
			if (!map.containsKey(i))
				return i;
		return -1;
	}

	/** Answers one command; false when this device does not know it. */
	protected boolean handle(Camera camera, int type, byte[] d) {
		int reply = type + Commands.REPLY;
		switch (type) {
		case Commands.LOGIN:
			login(camera, d);
			return true;
		case Commands.PUSH_REGISTER:
		case Commands.SET_PUSH_NAME:
		case Commands.AV_START:
		case Commands.SPEAKER_START:
		case Commands.SPEAKER_STOP:
			return true;
		case Commands.SET_PASSWORD: {
			User user = users.get(userOf(camera));
			boolean ok = user != null && user.key.equals(str(d, 0, 32)) && str(d, 32, 32).length() > 0;
			if (ok)
				user.key = str(d, 32, 32);
			camera.postIOCtrl(0, reply, ints(ok ? 0 : -1));
			return true;
		}
		case Commands.GET_ADVANCE_INFO:
			camera.postIOCtrl(0, reply, advanceInfo());
			return true;
		case Commands.LIVE_START:
			endLive(camera);
			liveSince.put(camera, now());
			frames(camera, LIVE_FRAME);
			return true;
		case Commands.LIVE_STOP:
		case Commands.AV_STOP:
			endLive(camera);
			streams.put(camera, ++streamSerial);
			return true;
		case Commands.AUDIO_START:
			audio.put(camera, true);
			frames(camera, -1);
			return true;
		case Commands.AUDIO_STOP:
			audio.remove(camera);
			return true;
		case Commands.PLAY_RECORD: {
			// 16 plays the record at [0] (a time in it) from its start, 6 from [0], 8 resumes, 0 pauses, 1 stops
			int cmd = i32(d, 8);
			if (cmd == 16 || cmd == 6)
				playAt(camera, i32(d, 0), cmd == 6);
			else if (cmd == 1)
				playing.remove(camera);
			if ((cmd == 16 || cmd == 8 || cmd == 6) && playing.containsKey(camera))
				frames(camera, PLAYBACK_FRAME);
			else
				streams.put(camera, ++streamSerial);
			camera.postIOCtrl(0, reply, ints(cmd, playing.containsKey(camera) || cmd < 6 ? 0 : -1));
			return true;
		}
		case Commands.LIST_EVENT:
			eventList(camera, d);
			return true;
		case Commands.SET_MOTIONDETECT:
			motionSensitivity = i32(d, 4);
			motionEnable = i32(d, 8);
			return set(camera, reply);
		case Commands.SET_ENVIRONMENT:
			envMode = u8(d, 4);
			return set(camera, reply);
		case Commands.SET_VIDEOMODE:
			videoMode = u8(d, 4);
			return set(camera, reply);
		case Commands.SET_ALARM_MODE:
			alarmMode = u8(d, 4);
			return set(camera, reply);
		case Commands.SET_PIR:
			pir = u8(d, 4);
			return set(camera, reply);
		case Commands.SET_IR:
			irMode = u8(d, 4);
			return set(camera, reply);
		case Commands.SET_IRLED:
			irLed = u8(d, 4);
			return set(camera, reply);
		case Commands.SET_SPEAKER:
			speaker = u8(d, 4);
			return set(camera, reply);
		case Commands.SET_MIC:
			mic = u8(d, 4);
			return set(camera, reply);
		case Commands.SET_OSD:
			osd = u8(d, 4);
			camera.postIOCtrl(0, reply, ints(0, 0));
			return true;
		case Commands.SET_TIMEZONE:
			timeZoneIndex = u8(d, 0);
			dayLight = u8(d, 1);
			timeZone = d.length > 2 ? d[2] : 0;
			return set(camera, reply);
		case Commands.FORMAT_SD: {
			byte[] r = new byte[8];
			r[4] = (byte) (sdPresent ? 0 : -1);
			if (sdPresent) {
				sdUsed = 0;
				events.clear();
				later(new Runnable() {
					@Override
					public void run() {
						// the end of the format is an alarm push of type 35
						byte[] push = new byte[24];
						put(push, 0, now());
						push[12] = 35;
						push(Commands.PUSH_ALARM, push);
					}
				}, FORMAT_TIME);
			}
			camera.postIOCtrl(0, reply, r);
			return true;
		}
		case Commands.SET_RECORD_TIME:
			recordSchedule = part(d, 0, Math.max(64, d.length));
			// the schedule starts with its mode (0 off, 7 all day, 3 on alarm); 8495 reports 0, 1, 2
			recordType = i32(d, 0) == 7 ? 1 : i32(d, 0) == 3 ? 2 : i32(d, 0);
			return set(camera, reply);
		case Commands.GET_RECORD_TIME:
			camera.postIOCtrl(0, reply, recordSchedule.clone());
			return true;
		case Commands.LIST_WIFI_AP: {
			List<byte[]> aps = wifiAps();
			aps.add(0, ints(aps.size()));
			camera.postIOCtrl(0, reply, join(aps));
			return true;
		}
		case Commands.LIST_WIFI_AP_NEW:
			camera.postIOCtrl(0, reply, head24(0, 0, 0, 1, 0, join(wifiAps())));
			return true;
		case Commands.SET_WIFI: {
			boolean ok = str(d, 0, 32).length() > 0;
			camera.postIOCtrl(0, reply, ints(ok ? 0 : -1));
			// the outcome of joining follows as a system report: 0 joined (once joined), 1 failed
			if (ok)
				joinWifi(str(d, 0, 32), str(d, 32, 32), null);
			else
				push(Commands.PUSH_SYSTEM_REPORT, ints(0, 1));
			return true;
		}
		case Commands.WIFI_LINK_STATE: {
			// [0..32) the network it is on (or joining), [32] link state (3 connected, 2 connecting), [33] 0
			byte[] r = new byte[36];
			put(r, 0, joining != null ? joining : ssid, 32);
			r[32] = (byte) (joining != null ? 2 : 3);
			camera.postIOCtrl(0, reply, r);
			return true;
		}
		case Commands.SD_CARD_INFO:
			camera.postIOCtrl(0, reply, new byte[] { (byte) (sdPresent ? 1 : 0), 0, 0, 0 });
			return true;
		case Commands.GET_DEV_IP: {
			int ip = 0;
			for (String octet : setting("host", "127.0.0.1").split("\\."))
				ip = ip << 8 | (Integer.parseInt(octet.trim()) & 0xFF);
			camera.postIOCtrl(0, reply, ints(0, ip));
			return true;
		}
		case Commands.GET_UPDATE_INFO:
			camera.postIOCtrl(0, reply, ints(0, updateFiles, firmware));
			return true;
		case Commands.SEND_UPDATE_INFO:
			updateFiles &= ~u8(d, 0); // the files chosen (the first byte, as the app sends them) are installed
			updated = true;
			camera.postIOCtrl(0, reply, ints(0, updateFiles, firmware));
			return true;
		case Commands.LAST_UPDATE_STATE:
			camera.postIOCtrl(0, reply, new byte[] { 0, (byte) (updated ? 1 : 0), 0, 0 });
			updated = false;
			return true;
		case Commands.PTZ:
			// 12 turns to preset [2]; 1 up, 2 down, 3 left, 6 right move one step
			if (u8(d, 0) == 12 && presets.containsKey(u8(d, 2))) {
				presetAt = u8(d, 2);
				pan = presetViews.get(presetAt)[0];
				tilt = presetViews.get(presetAt)[1];
			}
			tilt += u8(d, 0) == 1 ? 1 : u8(d, 0) == 2 ? -1 : 0;
			pan += u8(d, 0) == 6 ? 1 : u8(d, 0) == 3 ? -1 : 0;
			return true;
		case Commands.PRESET:
			preset(camera, d);
			return true;
		case Commands.SENSOR_PRESET:
			sensorPreset(camera, d);
			return true;
		case Commands.ALARM_STATE:
			if (editCmd(d) == 7) {
				camera.postIOCtrl(0, reply, head32(reply, 7, 0, 1, 0, 0, ints(protection)));
			} else {
				protection = editCmd(d);
				result(camera, reply, editCmd(d), 0, 0, new byte[0]);
			}
			return true;
		case Commands.CAMERA_EXTRA:
			cameraExtra(camera, d);
			return true;
		case Commands.BT_PLAYER:
			btPlayer(camera, d);
			return true;
		case Commands.MUSIC:
			music(camera, d);
			return true;
		case Commands.RECORD_BITMAP:
			recordBitmap(camera, d);
			return true;
		default:
			return false;
		}
	}

	private boolean set(Camera camera, int reply) {
		camera.postIOCtrl(0, reply, ints(0));
		return true;
	}

	static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * 8509: [0] the user's list index (TEMP_USER for a temporary user, -5 wrong password or no
	 * such account, -1 an account not yet approved), [4..36) the name,
	 * [70] 1 for an administrator.
	 */
	private void login(Camera camera, byte[] d) {
		String name = str(d, 0, 32);
		String key = str(d, 32, 32);
		int result = -5;
		byte[] r = new byte[72];
		for (Map.Entry<Integer, User> e : users.entrySet()) {
			User user = e.getValue();
			if (!user.name.equals(name))
				continue;
			if (!user.key.equals(key)) {
				result = -5;
			} else if (user.enable != 0) {
				result = e.getKey();
				if (!e.getKey().equals(logins.put(camera, e.getKey())))
					user.logins++;
				r[70] = (byte) (user.manager != 0 ? 1 : 0);
			} else {
				result = -1;
			}
			break;
		}
		if (result < 0 && tempLogin(name, key))
			result = TEMP_USER;
		else if (result < 0 && guestLogin(name, key))
			result = GUEST;
		put(r, 0, result);
		put(r, 4, name, 32);
		camera.postIOCtrl(0, Commands.LOGIN + Commands.REPLY, r);
	}

	/** Whether name / key is a temporary user of this device. */
	boolean tempLogin(String name, String key) {
		return false;
	}

	/** Whether name / key is the built-in guest account of this device. */
	boolean guestLogin(String name, String key) {
		return false;
	}

	/** Closes the running live view of camera into a recorded event. */
	private void endLive(Camera camera) {
		Integer since = liveSince.remove(camera);
		if (since != null && sdPresent) {
			events.add(new int[] { since, Math.max(since + 1, now()) });
			sdUsed = Math.min(sdTotal, sdUsed + 1);
		}
	}

	/**
	 * Blank frames, one per FRAME_GAP, on the timer thread (headType LIVE_FRAME / PLAYBACK_FRAME), or a few blank
	 * audio frames (headType -1), while no later start or stop replaced this stream; a video stream goes on, one
	 * group of pictures after the other, each frame stamped with its time: in a record playback its time in the
	 * recording, from where the playback stands to the record's end, which the play-record end report (7) follows.
	 */
	private void frames(final Camera camera, final int headType) {
		final int serial = headType < 0 ? 0 : ++streamSerial;
		if (headType >= 0)
			streams.put(camera, serial);
		int[] record = headType == PLAYBACK_FRAME ? playing.get(camera) : null;
		pictures(camera, headType, serial, record, record != null ? record[2] : 0);
	}

	private void pictures(final Camera camera, final int headType, final int serial, final int[] record, final int from) {
		final int end = record != null ? record[1] : Integer.MAX_VALUE;
		if (from >= end)
			camera.postIOCtrl(0, Commands.PLAY_RECORD + Commands.REPLY, ints(7, 0));
		for (int n = from; n < from + FRAMES && n < end; n++) {
			final int i = n;
			later(new Runnable() {
				@Override
				public void run() {
					if (!sessions.contains(camera))
						return;
					if (headType < 0) {
						if (audio.containsKey(camera))
							camera.postAudio(0, new byte[320]);
					} else if (Integer.valueOf(serial).equals(streams.get(camera)) && record != null && camera.Stop) {
						// the viewer stopped reading (a paused playback): the stream waits at this frame
						final int held = ++streamSerial;
						streams.put(camera, held);
						later(new Runnable() {
							@Override
							public void run() {
								if (!Integer.valueOf(held).equals(streams.get(camera)) || !sessions.contains(camera))
									return;
								if (camera.Stop)
									later(this, FRAME_GAP);
								else
									pictures(camera, headType, held, record, i);
							}
						}, FRAME_GAP);
					} else if (Integer.valueOf(serial).equals(streams.get(camera))) {
						// Annex-B: the key frame carries the SPS, then an IDR slice; the others a plain slice
						byte[] frame = new byte[FRAME_BYTES];
						int at = 0;
						if (i == from) {
							frame[3] = 1;
							System.arraycopy(SPS, 0, frame, 4, SPS.length);
							at = 4 + SPS.length;
						}
						frame[at + 3] = 1;
						frame[at + 4] = (byte) (i == from ? 0x65 : 0x41);
						frame[at + 64 + 2] = 1;
						frame[at + 64 + 3] = 12;
						java.util.Arrays.fill(frame, at + 64 + 4, FRAME_BYTES - 1, (byte) 0xFF);
						frame[FRAME_BYTES - 1] = (byte) 0x80;
						camera.postFrame(0, frame, headType, i * FRAME_GAP);
						if (record != null)
							record[2] = i + 1;
						if (i == end - 1)
							camera.postIOCtrl(0, Commands.PLAY_RECORD + Commands.REPLY, ints(7, 0));
						else if (i == from + FRAMES - 1)
							pictures(camera, headType, serial, record, i + 1);
					}
				}
			}, FRAME_GAP * (i - from + 1));
		}
	}

	/** Plays the recorded event that holds second time: from its start, or (seek) from that second. */
	private void playAt(Camera camera, int time, boolean seek) {
		playing.remove(camera);
		for (int[] e : events)
			if (e[0] <= time && time <= e[1])
				playing.put(camera, new int[] { e[0], (e[1] - e[0]) * 1000 / FRAME_GAP, seek ? (time - e[0]) * 1000 / FRAME_GAP : 0 });
	}

	/** 8481: [0] channel [4] total [8] page, [9] event type, [10] count, [11] end, 16-byte events from 12. */
	private void eventList(Camera camera, byte[] d) {
		long start = (i32(d, 4) & 0xFFFFFFFFL) | ((long) i32(d, 8) << 32);
		long end = (i32(d, 12) & 0xFFFFFFFFL) | ((long) i32(d, 16) << 32);
		if (start > 100000000000L)
			start /= 1000;
		if (end > 100000000000L)
			end /= 1000;
		List<byte[]> found = new ArrayList<byte[]>();
		for (int i = 0; i < events.size(); i++) {
			int[] e = events.get(i);
			if (e[1] >= start && e[0] <= end) {
				byte[] r = new byte[16];
				put(r, 0, e[0]);
				put(r, 4, e[1]);
				r[9] = 1;
				put(r, 12, i);
				found.add(r);
			}
		}
		byte[] r = new byte[12 + found.size() * 16];
		put(r, 4, found.size());
		r[8] = (byte) u8(d, 21);
		r[9] = (byte) u8(d, 20);
		r[10] = (byte) found.size();
		r[11] = 1;
		System.arraycopy(join(found), 0, r, 12, found.size() * 16);
		camera.postIOCtrl(0, Commands.LIST_EVENT + Commands.REPLY, r);
	}

	/**
	 * Joins network ssid with key: after JOIN_TIME ms the device is on it, says so to its sessions
	 * (system report 0) and runs then (when not null).
	 */
	synchronized void joinWifi(final String ssid, final String key, final Runnable then) {
		joining = ssid;
		later(new Runnable() {
			@Override
			public void run() {
				synchronized (StandInCamera.this) {
					StandInCamera.this.ssid = ssid;
					wifiKey = key;
					joining = null;
					push(Commands.PUSH_SYSTEM_REPORT, ints(0, 0));
				}
				if (then != null)
					then.run();
			}
		}, JOIN_TIME);
	}

	/** The networks the device sees: the one it is on, marked connected. */
	private List<byte[]> wifiAps() {
		List<byte[]> aps = new ArrayList<byte[]>();
		byte[] ap = new byte[AVIOCTRLDEFs.SWifiAp.getTotalSize()];
		put(ap, 0, ssid, 32);
		ap[32] = 1;
		ap[33] = (byte) (wifiKey.length() > 0 || ssid.equals(setting("ssid", "StandIn")) ? 4 : 1);
		ap[34] = 100;
		ap[35] = 1;
		aps.add(ap);
		return aps;
	}

	/** The protocol version the device speaks (versionData of the app). */
	int protocolVersion() {
		return setting("version", 11);
	}

	/** The capability word: every feature bit the app reads (bits 0-28). */
	int capabilities() {
		return 0x1FFFFFFF;
	}

	/**
	 * 8495 (260 bytes): [32] firmware [40] SD total MB [44] SD free MB [48] SD valid [49] quality
	 * [50] flip [51] environment [52] motion sensitivity [53] alarm mode [54] record type [55]
	 * audio codec [56] PIR [57] IR [58] speaker [59] mic [70] OSD [71] motion on [72] time zone
	 * [74] IR LED [78] IPC type [79] protocol version [100] capabilities [105] bit 7 preset watch
	 * [106] bits 1 full view, 2 summer time, 4 sound alarm, 5 music [108..140) model
	 * [140..172) vendor, versions from 240.
	 */
	byte[] advanceInfo() {
		byte[] r = new byte[260];
		put(r, 32, firmware);
		put(r, 40, sdPresent ? sdTotal : 0);
		put(r, 44, sdPresent ? sdTotal - sdUsed : 0);
		byte[] b = { (byte) (sdPresent ? 1 : 0), (byte) videoQuality, (byte) videoMode, (byte) envMode, (byte) motionSensitivity,
				(byte) alarmMode, (byte) recordType, 0, (byte) pir, (byte) irMode, (byte) speaker, (byte) mic };
		System.arraycopy(b, 0, r, 48, b.length);
		r[70] = (byte) osd;
		r[71] = (byte) motionEnable;
		r[72] = (byte) timeZoneIndex;
		r[74] = (byte) irLed;
		r[78] = (byte) (this instanceof StandInGateway ? 0 : 1);
		r[79] = (byte) protocolVersion();
		put(r, 100, capabilities());
		r[105] = (byte) 0x80;
		r[106] = 0x36;
		put(r, 108, this instanceof StandInGateway ? "StandIn Gateway" : "StandIn Camera", 32);
		put(r, 140, "stand-in", 32);
		for (int at = 240; at < 260; at += 4)
			put(r, at, firmware);
		return r;
	}

	/** 8496: 0 delete, 2 list (name[32], [36] position), 5 rename, 6 add (at the lowest free position), 7 replace (where the camera looks now). */
	private void preset(Camera camera, byte[] d) {
		int reply = Commands.PRESET + Commands.REPLY;
		int cmd = editCmd(d);
		byte[] data = editData(d);
		int position = i32(data, 32);
		int iRet = 0;
		switch (cmd) {
		case 0:
		case 7:
			iRet = presets.containsKey(editIndex(d)) ? 0 : -1;
			if (cmd == 0)
				presets.remove(editIndex(d));
			else if (iRet == 0)
				presetViews.put(editIndex(d), new int[] { pan, tilt });
			break;
		case 2: {
			List<byte[]> list = new ArrayList<byte[]>();
			for (Map.Entry<Integer, String> e : presets.entrySet()) {
				byte[] r = new byte[40];
				put(r, 0, e.getValue(), 32);
				put(r, 36, e.getKey());
				list.add(r);
			}
			list(camera, reply, 2, 0, list);
			return;
		}
		case 5:
			iRet = presets.containsKey(position) ? 0 : -1;
			if (iRet == 0)
				presets.put(position, str(data, 0, 32));
			break;
		case 6:
			// the camera gives a new preset its position (31 is the guard preset's)
			position = lowestFree(presets, 0, 30);
			iRet = position >= 0 ? 0 : -1;
			if (iRet == 0) {
				presets.put(position, str(data, 0, 32));
				presetViews.put(position, new int[] { pan, tilt });
			}
			break;
		default:
			iRet = -1;
			break;
		}
		result(camera, reply, cmd, position, iRet, new byte[0]);
		presetsChanged();
	}

	/** A gateway counts presets in its data versions. */
	void presetsChanged() {
	}

	/** 8498: 6 bind a sensor channel to a preset, 0 unbind, 2 the sensors bound to preset Index. */
	private void sensorPreset(Camera camera, byte[] d) {
		int reply = Commands.SENSOR_PRESET + Commands.REPLY;
		byte[] data = editData(d);
		int key = u8(data, 0) * 16 + u8(data, 2);
		switch (editCmd(d)) {
		case 6:
			presetSensors.put(key, u8(data, 1));
			result(camera, reply, 6, 0, 0, new byte[0]);
			break;
		case 0:
			result(camera, reply, 0, 0, presetSensors.remove(key) != null ? 0 : -1, new byte[0]);
			break;
		case 2:
			for (Map.Entry<Integer, Integer> e : presetSensors.entrySet())
				if (e.getValue() == editIndex(d)) {
					byte[] r = sensorRecord(e.getKey() / 16);
					r[37] = (byte) (int) e.getValue();
					camera.postIOCtrl(0, reply, head32(reply, 2, editIndex(d), 1, 0, 0, r));
				}
			result(camera, reply, 2, editIndex(d), 0, new byte[0]);
			break;
		default:
			result(camera, reply, editCmd(d), 0, -1, new byte[0]);
			break;
		}
	}

	/** The 40-byte record of a sensor of the gateway that lists this camera (index only if none). */
	byte[] sensorRecord(int index) {
		for (StandInGateway gateway : gatewaysOf(uid)) {
			byte[] r = gateway.sensorRecord(index);
			if (r != null)
				return r;
		}
		byte[] r = new byte[40];
		r[32] = (byte) index;
		r[34] = (byte) 0xFF;
		return r;
	}

	private void cameraExtra(Camera camera, byte[] d) {
		int reply = Commands.CAMERA_EXTRA + Commands.REPLY;
		int cmd = editCmd(d);
		byte[] data = editData(d);
		switch (cmd) {
		case Commands.CAM_SET_DST:
			dst = i32(data, 0);
			result(camera, reply, cmd, 0, 0, ints(dst));
			break;
		case Commands.CAM_SET_ALARM_SOUND:
			alarmSound = i32(data, 0);
			result(camera, reply, cmd, 0, 0, ints(alarmSound));
			break;
		case Commands.CAM_GET_PRIVATE:
			result(camera, reply, cmd, 0, 0, ints(privateMode));
			break;
		case Commands.CAM_SET_PRIVATE:
			privateMode = i32(data, 0);
			result(camera, reply, cmd, 0, 0, ints(privateMode));
			break;
		case Commands.CAM_ADD_PRESET_GUARD:
		case Commands.CAM_RE_PRESET_GUARD: {
			int index = i32(data, 32);
			boolean ok = presets.containsKey(index) && (cmd == Commands.CAM_ADD_PRESET_GUARD || presetGuards.containsKey(index));
			byte[] guard = part(data, 0, 44);
			if (ok)
				presetGuards.put(index, guard);
			result(camera, reply, cmd, index, ok ? 0 : -1, ok ? guard : new byte[0]);
			break;
		}
		default:
			result(camera, reply, cmd, 0, -1, new byte[0]);
			break;
		}
	}

	// ---- network music

	/** What the music service at calvanix.host answers a method and its parameters, asked as a device asks it; empty when it does not answer. */
	static JSONObject ting(String query) {
		try (Scanner in = new Scanner(new URL("http://" + System.getProperty("calvanix.host", "127.0.0.1")
				+ "/v1/restserver/ting?format=json&method=" + query).openStream(), "UTF-8").useDelimiter("\\A")) {
			return new JSONObject(in.hasNext() ? in.next() : "{}");
		} catch (IOException | JSONException e) {
			return new JSONObject();
		}
	}

	/** The songs of a chart album, as the music service lists them. */
	static JSONArray albumSongs(int album) {
		JSONArray list = ting("baidu.ting.album.getAlbumInfo&album_id=" + album).optJSONArray("songlist");
		return list != null ? list : new JSONArray();
	}

	static Song song(JSONObject o, int type) {
		Song s = new Song(o.optInt("song_id"), type);
		s.seconds = o.optInt("file_duration");
		s.title = o.optString("title");
		s.singer = o.optString("author");
		s.album = o.optString("album_title");
		return s;
	}

	/** A song by its id: a chart song as the music service tells it, a Ximalaya one by its id alone. */
	static Song song(int id, int type) {
		JSONObject o = type == 0 ? null : ting("baidu.ting.song.playAAC&songid=" + id).optJSONObject("songinfo");
		return o != null ? song(o, type) : new Song(id, type);
	}

	/** A track record of the music lists: [0] id [4] type [8..72) title. */
	private static byte[] track(int[] t, String title) {
		byte[] r = new byte[72];
		put(r, 0, t[0]);
		put(r, 4, t[1]);
		put(r, 8, title, 64);
		return r;
	}

	private static void addTrack(List<int[]> list, int id, int type) {
		for (Iterator<int[]> it = list.iterator(); it.hasNext();)
			if (it.next()[0] == id)
				it.remove();
		list.add(0, new int[] { id, type });
	}

	private static boolean removeTracks(List<int[]> list, byte[] ids, boolean typed) {
		boolean any = false;
		for (int i = 0; i < i32(ids, 0); i++) {
			int id = i32(ids, 4 + i * (typed ? 8 : 4));
			for (Iterator<int[]> it = list.iterator(); it.hasNext();)
				if (it.next()[0] == id) {
					it.remove();
					any = true;
				}
		}
		return any;
	}

	private void play(List<Song> songs) {
		queue.clear();
		queue.addAll(songs);
		start(0);
	}

	private void start(int at) {
		musicAt = at;
		musicState = 0;
		musicSeconds = 0;
		musicSince = System.currentTimeMillis();
		if (queue.get(at).title.length() > 0)
			titles.put(queue.get(at).id, queue.get(at).title);
		addTrack(history, queue.get(at).id, queue.get(at).type);
		addTrack(lastList, queue.get(at).id, queue.get(at).type);
	}

	/** The second the song has reached now. */
	private int second() {
		int s = musicSeconds + (musicState == 0 ? (int) ((System.currentTimeMillis() - musicSince) / 1000) : 0);
		return queue.isEmpty() ? 0 : Math.min(s, queue.get(musicAt).seconds);
	}

	/** 10280, the network music player and its lists. */
	private void music(Camera camera, byte[] d) {
		int reply = Commands.MUSIC + Commands.REPLY;
		int cmd = editCmd(d);
		byte[] data = editData(d);
		boolean ok = true;
		List<int[]> tracks = null;
		switch (cmd) {
		case Commands.MUSIC_GET_STATUS: {
			// [0] state [4] mode [8] song id [12] its type [16] second reached [20] length [24] title [88] singer [120] album
			Song s = queue.isEmpty() ? new Song(0, 0) : queue.get(musicAt);
			byte[] r = new byte[184];
			put(r, 0, musicState);
			put(r, 4, musicMode);
			put(r, 8, s.id);
			put(r, 12, s.type);
			put(r, 16, second());
			put(r, 20, s.seconds);
			put(r, 24, s.title, 64);
			put(r, 88, s.singer, 32);
			put(r, 120, s.album, 64);
			result(camera, reply, cmd, 0, 0, r);
			return;
		}
		case Commands.MUSIC_CONTROL:
		case Commands.MUSIC_CONTROL_TO_DEVICE: {
			// 0 play, 1 pause, 2 stop, 3 previous, 4 next
			int control = i32(data, 0);
			ok = control >= 0 && control <= 4 && (!queue.isEmpty() || control == 1 || control == 2);
			if (!ok || queue.isEmpty())
				break;
			if (control >= 3) {
				start((musicAt + (control == 3 ? queue.size() - 1 : 1)) % queue.size());
			} else {
				musicSeconds = control == 2 ? 0 : second();
				musicSince = System.currentTimeMillis();
				musicState = control;
			}
			break;
		}
		case Commands.MUSIC_CONTROL_WITH_TIME:
			musicSeconds = i32(data, 0);
			musicSince = System.currentTimeMillis();
			ok = !queue.isEmpty();
			break;
		case Commands.MUSIC_SET_PLAY_MODE:
			musicMode = i32(data, 0);
			break;
		case Commands.MUSIC_PLAY_XMLY_ALBUM:
		case Commands.MUSIC_PLAY_XMLY_ALBUM_TYPE:
		case Commands.MUSIC_PLAY_BAIDU_ALBUM: {
			// a chart album plays its songs as the music service lists them, a Ximalaya album (type 0) as its id
			int type = cmd == Commands.MUSIC_PLAY_XMLY_ALBUM_TYPE ? i32(data, 4) : cmd == Commands.MUSIC_PLAY_BAIDU_ALBUM ? 2 : -1;
			JSONArray list = type == 0 ? new JSONArray() : albumSongs(i32(data, 0));
			List<Song> songs = new ArrayList<Song>();
			for (int i = 0; i < list.length(); i++)
				songs.add(song(list.optJSONObject(i), type));
			if (songs.isEmpty())
				songs.add(new Song(i32(data, 0), type));
			play(songs);
			break;
		}
		case Commands.MUSIC_PLAY_SELECT:
		case Commands.MUSIC_PLAY_SELECT_TYPE: {
			boolean typed = cmd == Commands.MUSIC_PLAY_SELECT_TYPE;
			List<Song> songs = new ArrayList<Song>();
			for (int i = 0; i < i32(data, 0); i++)
				songs.add(song(i32(data, 4 + i * (typed ? 8 : 4)), typed ? i32(data, 8 + i * 8) : -1));
			ok = !songs.isEmpty();
			if (ok)
				play(songs);
			break;
		}
		case Commands.MUSIC_PLAY_HISTORY:
			ok = !history.isEmpty();
			if (ok)
				play(Collections.singletonList(song(history.get(0)[0], history.get(0)[1])));
			break;
		case Commands.MUSIC_GET_ALBUM_VOICE: {
			// a page (from 1) of a chart album's songs, as JSON text
			JSONArray list = albumSongs(i32(data, 0)), page = new JSONArray();
			int count = i32(data, 12), from = Math.max(0, (i32(data, 8) - 1) * count);
			List<byte[]> text = new ArrayList<byte[]>();
			try {
				for (int i = from; i < Math.min(list.length(), from + count); i++) {
					JSONObject o = list.getJSONObject(i);
					page.put(new JSONObject().put("id", o.optInt("song_id")).put("track_title", o.optString("title"))
							.put("play_count", o.optLong("hot")).put("duration", o.optInt("file_duration")));
				}
				text.add(new JSONObject().put("album_id", i32(data, 0)).put("category_id", 0).put("tracks", page)
						.put("album_title", list.length() > 0 ? list.getJSONObject(0).optString("album_title") : "").toString()
						.getBytes(StandardCharsets.UTF_8));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			list(camera, reply, cmd, 0, text);
			return;
		}
		case Commands.MUSIC_DOWNLOAD:
			addTrack(downloads, i32(data, 0), 0);
			break;
		case Commands.MUSIC_ADD_FAVORITE:
			addTrack(favourites, i32(data, 0), i32(data, 68));
			titles.put(i32(data, 0), str(data, 4, 64));
			break;
		case Commands.MUSIC_DEL_DOWNLOAD:
			ok = removeTracks(downloads, ints(1, i32(data, 0)), false);
			break;
		case Commands.MUSIC_DEL_FAVORITE:
			ok = removeTracks(favourites, data, false);
			break;
		case Commands.MUSIC_DEL_HISTORY:
			ok = removeTracks(history, ints(1, i32(data, 0)), false);
			break;
		case Commands.MUSIC_DEL_LAST_LIST:
		case Commands.MUSIC_DEL_LAST_LIST_TYPE:
			ok = removeTracks(lastList, data, cmd == Commands.MUSIC_DEL_LAST_LIST_TYPE);
			break;
		case Commands.MUSIC_GET_DOWNLOAD:
			tracks = downloads;
			break;
		case Commands.MUSIC_GET_COLLECTION:
			tracks = favourites;
			break;
		case Commands.MUSIC_GET_HISTORY:
			tracks = history;
			break;
		case Commands.MUSIC_GET_LAST_LIST:
		case Commands.MUSIC_GET_SYNC_LIST:
			tracks = lastList;
			break;
		case Commands.MUSIC_DEL_SYNC_IPC:
			ok = i32(data, 0) > 0;
			break;
		default:
			// the Ximalaya catalogue (categories, albums, songs, tags) is online; the stand-in has none
			list(camera, reply, cmd, 0, new ArrayList<byte[]>());
			return;
		}
		if (tracks != null) {
			List<byte[]> list = new ArrayList<byte[]>();
			for (int[] t : tracks)
				list.add(track(t, titles.containsKey(t[0]) ? titles.get(t[0]) : "Track " + t[0]));
			list(camera, reply, cmd, 0, list);
			return;
		}
		result(camera, reply, cmd, 0, ok ? 0 : -1, new byte[0]);
	}

	/**
	 * 10282, the Bluetooth music host: play (1), pause (2), previous (3) and next (4) act on the
	 * files of its card, which it lists as JSON text ([{"id":…,"name":…}]), page by page.
	 */
	private void btPlayer(Camera camera, byte[] d) {
		int reply = Commands.BT_PLAYER + Commands.REPLY;
		int cmd = editCmd(d);
		byte[] data = editData(d);
		boolean ok = true;
		switch (cmd) {
		case Commands.BT_GET_SYSTEM_STATUS:
			result(camera, reply, cmd, 0, 0, new byte[] { (byte) btMode, (byte) btPlaying, 0, (byte) btOrder, (byte) btPower, (byte) btVolume, 0, 0 });
			return;
		case Commands.BT_GET_MUSIC_STATUS: {
			// [0] file [4] files [8] playing [9] order [10] volume [11] mode [14] seconds, name from 20
			byte[] r = new byte[120];
			put(r, 0, btFile);
			put(r, 4, BT_FILES.length);
			r[8] = (byte) btPlaying;
			r[9] = (byte) btOrder;
			r[10] = (byte) btVolume;
			r[11] = (byte) btMode;
			r[14] = (byte) BT_SECONDS;
			r[15] = (byte) (BT_SECONDS >> 8);
			put(r, 20, BT_FILES[btFile], 100);
			result(camera, reply, cmd, 0, 0, r);
			return;
		}
		case Commands.BT_GET_LIST: {
			StringBuilder json = new StringBuilder("[");
			for (int i = i32(data, 0) * i32(data, 4); i < Math.min(BT_FILES.length, (i32(data, 0) + 1) * i32(data, 4)); i++)
				json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"").append(BT_FILES[i]).append("\"}");
			List<byte[]> text = new ArrayList<byte[]>();
			text.add(json.append("]").toString().getBytes());
			list(camera, reply, cmd, 0, text);
			return;
		}
		case Commands.BT_SELECT_FILE:
			ok = i32(data, 0) >= 0 && i32(data, 0) < BT_FILES.length;
			if (ok) {
				btFile = i32(data, 0);
				btPlaying = 1;
			}
			break;
		case Commands.BT_SET_PROGRESS:
			ok = false;
			break;
		case Commands.BT_SET_INPUT_MODE:
			btMode = i32(data, 0);
			break;
		case Commands.BT_SET_PLAY_MODE:
			btOrder = i32(data, 0);
			break;
		case Commands.BT_CONTROL_PLAY_MODE: {
			int control = i32(data, 0);
			ok = control >= 1 && control <= 4;
			if (control == 3 || control == 4)
				btFile = (btFile + (control == 3 ? BT_FILES.length - 1 : 1)) % BT_FILES.length;
			if (ok)
				btPlaying = control == 2 ? 0 : 1;
			break;
		}
		case Commands.BT_SET_VOICE:
			btVolume = i32(data, 0);
			break;
		default:
			ok = false;
			break;
		}
		result(camera, reply, cmd, 0, ok ? 0 : -1, new byte[0]);
	}

	/** 10300: GET gives one bit per minute from start to end, set where an event was recorded. */
	private void recordBitmap(Camera camera, byte[] d) {
		int reply = Commands.RECORD_BITMAP + Commands.REPLY;
		int cmd = editCmd(d);
		byte[] data = editData(d);
		if (cmd == Commands.BITMAP_GET) {
			int start = i32(data, 0);
			int minutes = Math.max(0, Math.min(24 * 60 * 31, (i32(data, 4) - start) / 60));
			byte[] bits = new byte[(minutes + 7) / 8];
			for (int[] e : events)
				for (int m = Math.max(0, (e[0] - start) / 60); m < minutes && start + m * 60 <= e[1]; m++)
					bits[m / 8] |= 1 << (m % 8);
			camera.postIOCtrl(0, reply, head32(reply, cmd, 0, minutes, 1, 0, bits));
			return;
		}
		playing.remove(camera);
		if (cmd == Commands.BITMAP_SEEK || cmd == Commands.BITMAP_RESUME)
			frames(camera, PLAYBACK_FRAME);
		else
			streams.put(camera, ++streamSerial);
		result(camera, reply, cmd, editIndex(d), 0, new byte[0]);
	}
}
