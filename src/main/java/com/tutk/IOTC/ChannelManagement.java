/*
 * Turns app requests into byte payloads for a gateway and its cameras, and sends each one on
 * channel 0 of the MyCamera listed for the given UID, or over UDP. Shared state is static:
 * CameraList holds the cameras, the isUdp flag picks the fallback route, and mUDPHelper is the UDP
 * channel. Most commands pass through send; edit adds a 16-byte head before the data, and group
 * also fills that head's size field from the data length. The small packers ints, fixed, join and
 * idList build the little-endian fields. Init must run before any camera connects. StartPPPP lists
 * a camera before loginDevice looks it up. Listener setters reach only cameras that are listed
 * when they are called.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.calvanix.bean.SceneTabInfo;
import com.calvanix.bean.SmartHomeUserInfo;
import com.calvanix.bean.IndexInfo;
import com.calvanix.callback.BridgeService;
import com.mp4.Mp4Recorder;
import com.sylato.calvanix.UDPhd.util.UDPHelper;
import com.sylato.calvanix.bean.DevIpInfo;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.FingerprintLockPushEvent;
import com.sylato.calvanix.bean.MusicDifTypeBean;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton channel to the gateway and its cameras. One MyCamera per UID is kept in CameraList;
 * every command goes out through the MyCamera of the UID it names (P2P), or through UDPHelper
 * when no camera is listed for it and the app runs in UDP mode. Replies come back through that
 * MyCamera. Command numbers are in Commands; layouts in /work/tools/channel-notes.md.
 */
public class ChannelManagement {
	/**
	 * Created lazily by getInstance. The synchronized method lets only one thread build it.
	 */
	private static ChannelManagement manager = null;

	/** Set by the newer (Eyedot) main screen: newer layouts and features. */
	public static boolean isNewerApp = false;
	/** Set by the tablet P2P main screen. */
	public static boolean isP2P = false;
	/** Set by the tablet UDP main screen: gateway commands without a listed camera go over UDP. */
	public static boolean isUdp = false;

	/**
	 * Fetched once when the class loads. startRecivePacketMsg later gives it the WifiManager and
	 * multicast lock it works with.
	 */
	public static UDPHelper mUDPHelper = UDPHelper.getInstance();

	/**
	 * A copy-on-write list, so the for-each loops in Free, StopPPPPAll and the listener setters
	 * walk a snapshot and are not disturbed by cameras added meanwhile. Every add in this class
	 * comes after a getexistCamera lookup for the same UID.
	 */
	public static List<MyCamera> CameraList = new CopyOnWriteArrayList<MyCamera>();

	/**
	 * Holds no instance fields. All state is static, so the single instance only gives the methods
	 * one place to be called from.
	 */
	private ChannelManagement() {
	}

	public static synchronized ChannelManagement getInstance() {
		if (manager == null) {
			manager = new ChannelManagement();
		}
		return manager;
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * Sends to the camera of did; without one, in UDP mode, to the gateway over UDP.
	 */
	private void send(String did, int type, byte[] data) {
		// An exact string match on the UID. A null did gives null, which sends the command down
		// the UDP or drop branch.
		MyCamera camera = getexistCamera(did);
		if (camera != null) {
			// Every P2P command in this class goes out on channel 0.
			camera.sendIOCtrl(0, type, data);
		} else if (isUdp) {
			// The did is not passed on here: the UDP helper alone decides where the packet goes.
			mUDPHelper.sendIOCtrl(0, type, data);
		} else {
			// The command is only logged. The public callers still return 0, so a caller cannot
			// tell a dropped command from a sent one.
			LogHelper.d(getClass().getSimpleName(), "no channel for " + did + ", command " + type + " dropped");
		}
	}

	/**
	 * An EDIT request: 16-byte head (cmd, size, index, flag) and the data.
	 */
	private void edit(String did, int type, int cmd, int size, int index, int flag, byte[] data) {
		// Example: getUserList calls edit with cmd 4, size 0, index 0, flag 0 and an empty array,
		// so only the head is sent. The size argument is passed through as given and is not
		// checked against data.length.
		send(did, type, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(cmd, size, index, flag, data));
	}

	/**
	 * An EDIT request of a newer group whose size field is the data length.
	 */
	private void group(String did, int type, int cmd, int index, byte[] data) {
		// The flag is always 0x01 on this path. Example: ints(dst) is 4 bytes, so the size field
		// is 4. A null data throws NullPointerException here.
		edit(did, type, cmd, data.length, index, 0x01, data);
	}

	/** The values as 4-byte little-endian ints, one after another. */
	private static byte[] ints(int... values) {
		// Each value takes 4 bytes, and a call with no values gives an empty array. Example:
		// ints(5, 1) gives 05 00 00 00 01 00 00 00.
		byte[] data = new byte[values.length * 4];
		for (int i = 0; i < values.length; i++)
			System.arraycopy(Packet.intToByteArray_Little(values[i]), 0, data, i * 4, 4);
		return data;
	}

	/** The bytes of s in a zero-padded field of len bytes, cut at len. */
	private static byte[] fixed(String s, int len) {
		// The array starts all zeros, so bytes after the string stay zero padding. A null string
		// gives a field of len zeros.
		byte[] field = new byte[len];
		if (s != null) {
			// getBytes uses the platform default charset, so non-ASCII names can take more than
			// one byte per character.
			byte[] b = s.getBytes();
			// Longer strings are cut at len with no terminator. Example: "abc" in 32 gives 3 bytes
			// and 29 zeros; a 40-byte name keeps its first 32 bytes.
			System.arraycopy(b, 0, field, 0, Math.min(b.length, len));
		}
		return field;
	}

	/**
	 * Concatenates the parts in argument order. No parts gives an empty array, and a null part
	 * throws NullPointerException in the length loop.
	 */
	private static byte[] join(byte[]... parts) {
		int n = 0;
		for (byte[] p : parts)
			n += p.length;
		byte[] data = new byte[n];
		int at = 0;
		for (byte[] p : parts) {
			System.arraycopy(p, 0, data, at, p.length);
			at += p.length;
		}
		return data;
	}

	/** A count followed by the ids, each a 4-byte little-endian int. */
	private static byte[] idList(List<Integer> ids) {
		// A null list counts as empty and gives just a 4-byte zero count. Example: [7, 9] gives 12
		// bytes: count 2, then 7, then 9.
		int n = ids == null ? 0 : ids.size();
		byte[] data = new byte[4 + n * 4];
		System.arraycopy(Packet.intToByteArray_Little(n), 0, data, 0, 4);
		for (int i = 0; i < n; i++)
			System.arraycopy(Packet.intToByteArray_Little(ids.get(i)), 0, data, 4 + i * 4, 4);
		return data;
	}

	/** A count followed by (track id, type) pairs. */
	private static byte[] typedIdList(List<MusicDifTypeBean> list) {
		// Each entry takes 8 bytes (track id, then type). Example: two beans give 4 + 16 = 20
		// bytes; a null list gives 4 zero bytes.
		int n = list == null ? 0 : list.size();
		byte[] data = new byte[4 + n * 8];
		System.arraycopy(Packet.intToByteArray_Little(n), 0, data, 0, 4);
		for (int i = 0; i < n; i++) {
			// The track id goes at 4 + i*8 and the type 4 bytes later at 8 + i*8, so entry 1 fills
			// bytes 12 to 19.
			System.arraycopy(Packet.intToByteArray_Little(list.get(i).getTrack_id()), 0, data, 4 + i * 8, 4);
			System.arraycopy(Packet.intToByteArray_Little(list.get(i).getType()), 0, data, 8 + i * 8, 4);
		}
		return data;
	}

	private static int delaySeconds(RoomDeviceInfo device) {
		// Example: 1 h, 2 min, 3 s gives 3723. Callers cast the result to short, so totals above
		// 32767 wrap to negative.
		return device.timeDelayHour * 3600 + device.timeDelayMinute * 60 + device.timeDelaySecond;
	}

	// ------------------------------------------------------------------ cameras and sessions

	public static void Init() {
		// Must run before any connect, because Free ends with MyCamera.uninit.
		MyCamera.init();
	}

	/**
	 * Disconnects every listed camera and releases the library.
	 */
	public void Free() {
		// Each camera is disconnected but stays in CameraList, so a later StartPPPP reuses the
		// same object.
		for (MyCamera camera : CameraList) {
			camera.disconnect();
		}
		MyCamera.uninit();
	}

	/**
	 * Lists a camera for uid without connecting it (it is already connected elsewhere); a listed
	 * uid is left as it is.
	 */
	public int AddCameraItem(String nickName, String uid, String account, String password) {
		// A camera that is already listed is left as it is: its nickname and credentials are not
		// updated.
		if (getexistCamera(uid) == null) {
			MyCamera camera = new MyCamera(nickName, uid, account, password);
			CameraList.add(camera);
			// AV_START is sent without connect or start, which relies on the camera's session
			// being open already.
			camera.sendIOCtrl(0, Commands.AV_START, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
		}
		return 0;
	}

	/**
	 * Connects (or reconnects) the camera of uid, starts its channel and logs in.
	 */
	public int StartPPPP(String nickName, String uid, String account, String password, String videosource) {
		// Reuses the listed camera if there is one, so a reconnect does not add a second entry for
		// the UID.
		MyCamera camera = getexistCamera(uid);
		if (camera == null) {
			camera = new MyCamera(nickName, uid, account, password);
			CameraList.add(camera);
		} else {
			// Updates the credentials before connect and start use them.
			camera.setAccount(account, password);
		}
		// The order matters: connect, start channel 0, log in, then AV_START. loginDevice finds
		// the camera through CameraList, so the add above must come first.
		camera.connect(uid);
		camera.start(0, account, password);
		loginDevice(uid, account, password);
		camera.sendIOCtrl(0, Commands.AV_START, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
		return 0;
	}

	/**
	 * Like StartPPPP for a temporary user: connects (a listed camera anew) and logs in.
	 */
	public int StartPPPPTempUser(String nickName, String uid, String account, String password, String videosource) {
		// Unlike StartPPPP, a listed camera keeps its stored account, and no AV_START follows the
		// login.
		MyCamera camera = getexistCamera(uid);
		if (camera != null) {
			camera.connect(uid);
			camera.start(0, account, password);
			loginDevice(uid, account, password);
		} else {
			camera = new MyCamera(nickName, uid, account, password);
			CameraList.add(camera);
			camera.connect(uid);
			camera.start(0, account, password);
			loginDevice(uid, account, password);
		}
		return 0;
	}

	/**
	 * Sends the stop command and disconnects the camera of uid; it stays listed.
	 */
	public int StopPPPP(String uid) {
		// An empty or null uid returns early without searching the list.
		if (StringUtils.isEmpty(uid))
			return 0;
		MyCamera camera = getexistCamera(uid);
		if (camera != null) {
			// AV_STOP goes out before disconnect, while the session can still carry it.
			camera.sendIOCtrl(0, Commands.AV_STOP, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
			camera.disconnect();
		}
		return 0;
	}

	/**
	 * Stops every listed camera. The list itself is kept, so each camera stays listed.
	 */
	public int StopPPPPAll() {
		for (MyCamera camera : CameraList) {
			camera.sendIOCtrl(0, Commands.AV_STOP, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
			camera.disconnect();
		}
		return 0;
	}

	/**
	 * A linear scan that returns the first camera whose UID equals did; a null did gives null.
	 */
	public MyCamera getexistCamera(String did) {
		if (did == null)
			return null;
		for (MyCamera camera : CameraList)
			if (did.equals(camera.getUID()))
				return camera;
		return null;
	}

	/**
	 * Reaches only the cameras listed now. A camera added later by StartPPPP has no main listener
	 * until this is called again.
	 */
	public void setMainCameraFragmentListener(BridgeService.CameraCallback callback) {
		for (MyCamera camera : CameraList)
			camera.registerMainListeners(callback);
	}

	/**
	 * Like setMainCameraFragmentListener, this affects only the cameras already listed.
	 */
	public void setPlayInterface(BridgeService.CameraCallback callback) {
		for (MyCamera camera : CameraList)
			camera.registerIOTCListener(callback);
	}

	/**
	 * Assigns the same callback object to every listed camera's mgetCountBack field.
	 */
	public void setgetCountBack(getCountBack countBack) {
		for (MyCamera camera : CameraList)
			camera.mgetCountBack = countBack;
	}

	/**
	 * The screen whose shouldClearBuffer runs when a playback stream restarts (seek, resume).
	 */
	public void setShouldClearBufferBack(getCountBack countBack) {
		// SeekBitMapPlayBack and PauseBitMapResumePlayBack call this callback before they ask for
		// new frames.
		for (MyCamera camera : CameraList)
			camera.mClearBufferBack = countBack;
	}

	/**
	 * The callback is also handed to BridgeService, so it takes effect even when CameraList is
	 * empty.
	 */
	public void setCallBack_GSetSystemParmCallbackResult(BridgeService.CallbackListener callback) {
		BridgeService.setCallback(callback);
		for (MyCamera camera : CameraList)
			camera.registerGSListener(callback);
	}

	/**
	 * Without a listed camera, the recorder is silently not attached.
	 */
	public void setRecodeHelper(String did, Mp4Recorder recodeHelper) {
		MyCamera camera = getexistCamera(did);
		if (camera != null)
			camera.setRecodeHelper(recodeHelper);
	}

	/**
	 * Looked up as the Camera type, because only its Stop field is set here.
	 */
	public void setStopPlaybacking(String did, boolean stop) {
		Camera camera = getexistCamera(did);
		if (camera != null)
			camera.Stop = stop;
	}

	/**
	 * The P2P mode number the player passes on: a + 1 for this (TUTK) channel.
	 */
	public int getP2Pmode(String did, int a) {
		// The result depends only on a: 0 gives 1, and 2 gives 3.
		return a + 1;
	}

	// ------------------------------------------------------------------ login and users

	public void loginDevice(String did, String username, String pwd) {
		// Login works over P2P only. Without a listed camera nothing is sent, even in UDP mode.
		MyCamera camera = getexistCamera(did);
		if (camera == null)
			return;
		// LOGIN is sent first, then PUSH_REGISTER with the key pair held in AVIOCTRLDEFs, both on
		// channel 0.
		camera.sendIOCtrl(0, Commands.LOGIN, AVIOCTRLDEFs.SMsguser.getData(username, pwd));
		camera.sendIOCtrl(0, Commands.PUSH_REGISTER, AVIOCTRLDEFs.SMsgPushInfo.getData(AVIOCTRLDEFs.cApiKey, AVIOCTRLDEFs.cSecKey));
	}

	public void loginTempUser(String did, String name) {
		// Both did and name must be present; otherwise nothing is sent.
		if (did == null || name == null)
			return;
		MyCamera camera = getexistCamera(did);
		if (camera != null)
			camera.sendIOCtrl(0, Commands.LOGIN_TEMP_USER, AVIOCTRLDEFs.SMsguserInfo.getDataNew(name));
	}

	/** A user on the LAN asks the administrator for access; remarks go as a 32-byte field. */
	public void applyforUserLogin(String did, String remarks) {
		// Example: a 40-byte remark is cut to its first 32 bytes, and a null remark sends 32
		// zeros.
		send(did, Commands.APPLY_LOGIN, fixed(remarks, 32));
	}

	public void LogindeviceSetPushName(String did, String name) {
		send(did, Commands.SET_PUSH_NAME, AVIOCTRLDEFs.SMsgPushInfoDeviceName.getData(name));
	}

	public void getUserList(String did) {
		// Asks for the user list with cmd 4 and an EDIT head only, with no data.
		edit(did, Commands.USER, 4, 0, 0, 0, "".getBytes());
	}

	public void approveUser(String did, SmartHomeUserInfo userinfo) {
		// The index is cast to byte, so list places 0 to 127 pass unchanged while 200 reaches edit
		// as -56. approveUser and disapproveUser differ only in the fourth flag byte: 0x01 here,
		// 0x00 there.
		edit(did, Commands.USER, 1, 68, (byte) userinfo.getSaveInListIndex(), 0x01,
				AVIOCTRLDEFs.SMsguserInfo.getData(userinfo.getcUserName(), userinfo.getcUserKey(), (byte) 0x00, (byte) 0x01, (byte) 0, (byte) 0));
	}

	public void disapproveUser(String did, SmartHomeUserInfo userinfo) {
		// The same 68-byte record as approveUser, with that flag byte 0x00.
		edit(did, Commands.USER, 1, 68, (byte) userinfo.getSaveInListIndex(), 0x01,
				AVIOCTRLDEFs.SMsguserInfo.getData(userinfo.getcUserName(), userinfo.getcUserKey(), (byte) 0x00, (byte) 0x00, (byte) 0, (byte) 0));
	}

	public void delUser(String did, SmartHomeUserInfo userinfo) {
		// cmd 2 with the list index in the head; unlike approveUser the index is not cast to byte.
		// The data is 4 zero bytes.
		edit(did, Commands.USER, 2, 0, userinfo.getSaveInListIndex(), 0x01, Packet.intToByteArray_Little(0));
	}

	public void createTempUserNew(String did, SmartHomeUserInfo userinfo) {
		// Goes through send without an EDIT head, so it can also take the UDP route.
		send(did, Commands.CREATE_TEMP_USER, AVIOCTRLDEFs.SMsguserInfo.getDataNew(userinfo.getcUserName(), (byte) 0x01, (byte) 0));
	}

	public int SetNewPasswordParam(String did, String oldpassword, String newpassword) {
		// The same old/new password request as setNewSecurityPasswordParam, under a different
		// command number.
		send(did, Commands.SET_PASSWORD, AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(oldpassword, newpassword));
		return 0;
	}

	public int setNewSecurityPasswordParam(String did, String oldpassword, String newpassword) {
		send(did, Commands.SET_SECURITY_PASSWORD, AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(oldpassword, newpassword));
		return 0;
	}

	public void checkSecurityPassword(String did, String pwd) {
		// The password travels as a fixed 32-byte field, cut or zero-padded.
		send(did, Commands.CHECK_SECURITY_PASSWORD, fixed(pwd, 32));
	}

	/**
	 * Whether the gateway of did logs users in by authorisation (per-user rooms): protocol
	 * version 11 and up.
	 */
	public boolean isSupportAuthLogin(String did) {
		MyCamera camera = getexistCamera(did);
		// The version comes from the listed camera. A gateway reached only over UDP, or not listed
		// at all, counts as unsupported.
		return camera != null && camera.versionData >= 11;
	}

	public void getUserAuthorizeRoom(String did, int userIndex) {
		// The user index goes both in the head and as the 4-byte data.
		group(did, Commands.AUTH_ROOM, Commands.AUTH_ROOM_GET, userIndex, Packet.intToByteArray_Little(userIndex));
	}

	/** roomBitMap: 8 bytes, one bit per room index (bit i of byte i / 8). */
	public void setUserAuthorizeRoom(String did, int userIndex, byte[] roomBitMap) {
		// The bitmap is normalised to exactly 8 bytes: shorter input is zero-padded and longer
		// input is cut. A null roomBitMap throws. Example: {0x05} marks rooms 0 and 2.
		byte[] map = new byte[8];
		System.arraycopy(roomBitMap, 0, map, 0, Math.min(8, roomBitMap.length));
		// The data is 12 bytes: the user index, then the 8-byte map.
		group(did, Commands.AUTH_ROOM, Commands.AUTH_ROOM_SET, userIndex, join(Packet.intToByteArray_Little(userIndex), map));
	}

	// ------------------------------------------------------------------ UDP mode

	public void startRecivePacketMsg(Context mContext) {
		// Needs a Context that can supply WIFI_SERVICE; this method does not acquire the multicast
		// lock it creates.
		mUDPHelper.manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		UDPHelper.lock = mUDPHelper.manager.createMulticastLock("UDPwifi");
		// The sender starts before the listener. Both use the manager and lock set just above.
		mUDPHelper.startSend();
		mUDPHelper.StartListen();
	}

	/** Login request (type 83): name at 0 and password at 32 of a cameramode-byte block. */
	public void loginIPC(short sessionid, int cameramode, int loginmode, int priority, String name, String pwd, int AllTusage, String targetID) {
		// getBytes throws on a null name or password.
		byte[] param1 = name.getBytes();
		byte[] param2 = pwd.getBytes();
		// The block is cameramode bytes long, so cameramode must be at least 32 plus the copied
		// password length (64 for a full password), or the copy at offset 32 throws.
		byte[] param3 = new byte[cameramode];
		// Example: the name "admin" fills bytes 0 to 4, and the rest of the first 32 bytes stay
		// zero.
		System.arraycopy(param1, 0, param3, 0, Math.min(param1.length, 32));
		System.arraycopy(param2, 0, param3, 32, Math.min(param2.length, 32));
		// The block is wrapped in the same app message head as searchDevices and
		// sendHeartbeatData, with message type 83.
		mUDPHelper.sendIOCtrl("", 0, targetID,
				AVIOCTRLDEFs.sAppMsgHeadDataInfoType_STRU.parseContent(83, sessionid, cameramode, loginmode, priority, AllTusage, param3));
	}

	public void searchDevices(short sessionid, int cameramode, int loginmode, int priority, int AllTusage, String targetID) {
		// Message type 81 with empty data goes through StartSearchDevice, not sendIOCtrl.
		mUDPHelper.StartSearchDevice(
				AVIOCTRLDEFs.sAppMsgHeadDataInfoType_STRU.parseContent(81, sessionid, cameramode, loginmode, priority, AllTusage, "".getBytes()));
	}

	public void sendHeartbeatData(short sessionid, int cameramode, int loginmode, int priority, int AllTusage, String targetID) {
		// Message type 89 with empty data is sent to targetID.
		mUDPHelper.sendIOCtrl("", 0, targetID,
				AVIOCTRLDEFs.sAppMsgHeadDataInfoType_STRU.parseContent(89, sessionid, cameramode, loginmode, priority, AllTusage, new byte[0]));
	}

	// ------------------------------------------------------------------ live view, audio, talk

	public int StartPPPPLivestream(String did, int value) {
		// Does nothing without a listed camera, and there is no UDP fallback for video.
		MyCamera camera = getexistCamera(did);
		if (camera != null) {
			// On a first start, the channel is started, AV_START and LIVE_START are sent with
			// value, and display begins.
			if (!camera.isShowing()) {
				camera.start(0, camera.getAccount(), camera.getPassword());
				camera.sendIOCtrl(0, Commands.AV_START, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(value));
				camera.sendIOCtrl(0, Commands.LIVE_START, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(value));
				camera.startShow(0, true);
			} else {
				// When video already shows, only LIVE_START is sent, for example to switch the
				// stream chosen by value without restarting the channel.
				camera.sendIOCtrl(0, Commands.LIVE_START, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(value));
			}
			// The flag is set on both paths. StartPlayBack and SeekBitMapPlayBack clear it again.
			camera.setStartLiveStream(true);
		}
		return 0;
	}

	public int StopPPPPLivestream(String did) {
		MyCamera camera = getexistCamera(did);
		if (camera != null) {
			// Stops the device stream before local display stops.
			camera.sendIOCtrl(0, Commands.LIVE_STOP, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
			camera.stopShow(0);
			camera.setStartLiveStream(false);
			// A recording that is still running is closed, because no more frames will reach it.
			if (camera.getRecodeHelper() != null && camera.getRecodeHelper().isRecording())
				camera.stopRecode(0, true);
		}
		return 0;
	}

	/**
	 * Stops live view, listening and talking of the camera at once (leaving the screen).
	 */
	public int StopAllPPPPLivestream(String did) {
		MyCamera camera = getexistCamera(did);
		if (camera != null) {
			// Local talk and listening stop before AUDIO_STOP goes to the device, and
			// StopPPPPLivestream then does its own lookup.
			camera.stopSpeaking(0);
			camera.stopListening(0);
			camera.sendIOCtrl(0, Commands.AUDIO_STOP, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
			StopPPPPLivestream(did);
		}
		return 0;
	}

	public int PPPPGetDevAdvanceInfoCTL(String did) {
		// Sends 4 zero bytes as the request.
		send(did, Commands.GET_ADVANCE_INFO, Packet.intToByteArray_Little(0));
		return 0;
	}

	/**
	 * Starts only local listening. The device is asked to send audio by PPPPStartAudio_CMD_Live.
	 */
	public int PPPPStartAudio_Thread(String did) {
		MyCamera camera = getexistCamera(did);
		if (camera != null)
			camera.startListening(0);
		return 0;
	}

	public int PPPPStopAudioThread_Audio(String did) {
		MyCamera camera = getexistCamera(did);
		if (camera != null)
			camera.stopListening(0);
		return 0;
	}

	/**
	 * Asks the device to start sending audio; the receiving side is PPPPStartAudio_Thread.
	 */
	public int PPPPStartAudio_CMD_Live(String did) {
		MyCamera camera = getexistCamera(did);
		if (camera != null)
			camera.sendIOCtrl(0, Commands.AUDIO_START, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
		return 0;
	}

	public int PPPPStopAudio_CMD_Live(String did) {
		MyCamera camera = getexistCamera(did);
		if (camera != null)
			camera.sendIOCtrl(0, Commands.AUDIO_STOP, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
		return 0;
	}

	public int PPPPStartTalk(String did) {
		MyCamera camera = getexistCamera(did);
		if (camera != null)
			camera.startSpeaking(0);
		return 0;
	}

	/**
	 * Starts talking with the device's playback volume and mode (speaker start: [volume, mode]).
	 */
	public int PPPPStartTalk(String did, byte volume, byte mode) {
		MyCamera camera = getexistCamera(did);
		if (camera != null) {
			// The speaker start payload is 4 bytes: volume, mode, then two zero bytes.
			camera.sendIOCtrl(0, Commands.SPEAKER_START, new byte[] { volume, mode, 0, 0 });
			camera.startSpeaking(0);
		}
		return 0;
	}

	public int PPPPStopTalk(String did) {
		MyCamera camera = getexistCamera(did);
		if (camera != null) {
			// Local speaking stops first, then SPEAKER_STOP goes out with 4 zero bytes.
			camera.stopSpeaking(0);
			camera.sendIOCtrl(0, Commands.SPEAKER_STOP, new byte[4]);
		}
		return 0;
	}

	public int PPPPTalkAudioData(String did, byte[] data, int ndatalen) {
		MyCamera camera = getexistCamera(did);
		if (camera != null)
			camera.sendAudio(0, data, ndatalen);
		return 0;
	}

	/**
	 * Talk audio with its codec type (0x90 and the like) in front: [type 4 bytes LE][audio].
	 */
	public int PPPPTalkAudioData(String did, byte[] data, int ndatalen, int type) {
		MyCamera camera = getexistCamera(did);
		if (camera != null) {
			// Clamps the length. Example: ndatalen 320 with a 256-byte array sends 256 bytes, and
			// a negative ndatalen sends none.
			int len = Math.max(0, Math.min(ndatalen, data.length));
			byte[] audio = new byte[len];
			System.arraycopy(data, 0, audio, 0, len);
			// Type 0x90 gives the prefix 90 00 00 00, so a 256-byte frame goes out as 260 bytes.
			byte[] framed = join(Packet.intToByteArray_Little(type), audio);
			camera.sendAudio(0, framed, framed.length);
		}
		return 0;
	}

	// ------------------------------------------------------------------ playback

	public int StartPlayBack(String did, long value) {
		MyCamera camera = getexistCamera(did);
		if (camera != null) {
			// Starts the channel and display before PLAY_RECORD, so the first frames can be shown.
			camera.start(0, camera.getAccount(), camera.getPassword());
			camera.startShow(0, true);
			// value is cast to int, so values beyond the int range wrap. Control code 16 starts
			// playback here; StopPlayBack uses 1, pause 0, resume 8 and seek 6.
			camera.sendIOCtrl(0, Commands.PLAY_RECORD,
					AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent((int) value, 0, 16, Packet.intToByteArray_Little(0)));
			// The tick is reset to 0 and left uninitialised, so the first frame sets it.
			camera.setTimeTick(0);
			camera.setTimeTickinit(false);
			// Marks the stream as playback, not live.
			camera.setStartLiveStream(false);
		}
		return 0;
	}

	public int StopPlayBack(String did, long value) {
		MyCamera camera = getexistCamera(did);
		if (camera != null) {
			// The stop code 1 goes out before AV_STOP, while the stream is still open.
			camera.sendIOCtrl(0, Commands.PLAY_RECORD,
					AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent((int) value, 0, 1, Packet.intToByteArray_Little(0)));
			camera.sendIOCtrl(0, Commands.AV_STOP, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
			camera.stopShow(0);
			camera.setStartLiveStream(false);
		}
		return 0;
	}

	public int PausePlayPlayBack(String did, long value) {
		MyCamera camera = getexistCamera(did);
		if (camera != null)
			camera.sendIOCtrl(0, Commands.PLAY_RECORD,
					AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent((int) value, 0, 0, Packet.intToByteArray_Little(0)));
		return 0;
	}

	public int PauseResumePlayBack(String did, long value) {
		MyCamera camera = getexistCamera(did);
		if (camera != null)
			camera.sendIOCtrl(0, Commands.PLAY_RECORD,
					AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent((int) value, 0, 8, Packet.intToByteArray_Little(0)));
		return 0;
	}

	/**
	 * Seeks the record playing from value; the buffer is cleared and the tick left unset, as
	 * StartPlayBack leaves it, so the frames from pos on carry their time in the recording.
	 */
	public int SeekPlayBack(String did, long value, long pos) {
		MyCamera camera = getexistCamera(did);
		if (camera != null) {
			camera.sendIOCtrl(0, Commands.PLAY_RECORD,
					AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent((int) value, 0, 6, Packet.intToByteArray_Little((int) pos)));
			// Clears buffered frames from before the seek.
			camera.ClearBuf(0);
			camera.setTimeTickinit(false);
		}
		return 0;
	}

	/**
	 * Asks for the record bitmap (which minutes hold video) between startTime and endTime.
	 */
	public int userIPCRecordBitmap(String did, int startTime, int endTime, byte playType) {
		// The data is 12 bytes: startTime, endTime, then playType and three zero bytes.
		group(did, Commands.RECORD_BITMAP, Commands.BITMAP_GET, 0, join(ints(startTime, endTime), new byte[] { playType, 0, 0, 0 }));
		return 0;
	}

	/**
	 * Plays the recording from playTime; serial numbers the request so stale frames can be told
	 * apart.
	 */
	public int SeekBitMapPlayBack(String did, int playTime, int speed, int serial, byte playType) {
		// Local preparation happens only for a listed camera. The request itself is sent either
		// way, because group goes through send.
		MyCamera camera = getexistCamera(did);
		if (camera != null) {
			camera.startShow(0, true);
			camera.setStartLiveStream(false);
			camera.ClearBuf(0);
			// Unlike SeekPlayBack, the tick is set directly to playTime.
			camera.setTimeTick(playTime);
			// Lets the screen drop what it has buffered before new frames arrive.
			if (camera.mClearBufferBack != null)
				camera.mClearBufferBack.shouldClearBuffer();
		}
		// serial goes in both the head index and the data. The data is 16 bytes: playTime, speed,
		// serial, then playType padded to 4 bytes.
		group(did, Commands.RECORD_BITMAP, Commands.BITMAP_SEEK, serial, join(ints(playTime, speed, serial), new byte[] { playType, 0, 0, 0 }));
		return 0;
	}

	public int PauseBitMapPlayPlayBack(String did, byte playType) {
		// Only playType, padded to 4 bytes, with head index 0.
		group(did, Commands.RECORD_BITMAP, Commands.BITMAP_PAUSE, 0, new byte[] { playType, 0, 0, 0 });
		return 0;
	}

	public int PauseBitMapResumePlayBack(String did, byte playType) {
		MyCamera camera = getexistCamera(did);
		// The screen is told to clear its buffer only when both the camera and the callback exist;
		// the resume request is sent regardless.
		if (camera != null && camera.mClearBufferBack != null)
			camera.mClearBufferBack.shouldClearBuffer();
		group(did, Commands.RECORD_BITMAP, Commands.BITMAP_RESUME, 0, new byte[] { playType, 0, 0, 0 });
		return 0;
	}

	public int GetEventList(String did, long startTime, long endTime, int nEvent, int index) {
		// nEvent and index are cast to byte, so only their low 8 bits are sent.
		send(did, Commands.LIST_EVENT, AVIOCTRLDEFs.SMsgAVIoctrlListEventReq.parseConent(0, startTime, endTime, (byte) nEvent, (byte) index));
		return 0;
	}

	/**
	 * SD-card record files of one page (value = page, index = file type): sent as an event-list
	 * request over the whole time range.
	 */
	public int PPPPGetSDCardRecordFileList(String did, int value, int index) {
		// The range runs from 0 to now in milliseconds. index goes where GetEventList puts nEvent,
		// and value where it puts index.
		send(did, Commands.LIST_EVENT, AVIOCTRLDEFs.SMsgAVIoctrlListEventReq.parseConent(0, 0L, System.currentTimeMillis(), (byte) index, (byte) value));
		return 0;
	}

	// ------------------------------------------------------------------ camera settings

	public int SetMICParam(String did, int volume) {
		// The volume is cast to byte, so values above 127 wrap to negative.
		send(did, Commands.SET_MIC, AVIOCTRLDEFs.SMsgAVIoctrlSetVolumeReq.parseContent(0, (byte) volume));
		return 0;
	}

	public int SetSpeakParam(String did, int volume) {
		send(did, Commands.SET_SPEAKER, AVIOCTRLDEFs.SMsgAVIoctrlSetVolumeReq.parseContent(0, (byte) volume));
		return 0;
	}

	public int FormatSD(String did) {
		send(did, Commands.FORMAT_SD, AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(0));
		return 0;
	}

	public int SetTimeZoneParam(String did, int bTimeZoneIndex, int bDayLightSave, int cTimeZone) {
		send(did, Commands.SET_TIMEZONE, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone1.parseContent((byte) bTimeZoneIndex, (byte) bDayLightSave, (byte) cTimeZone));
		return 0;
	}

	public int SetIRParam(String did, int irmode) {
		send(did, Commands.SET_IR, AVIOCTRLDEFs.SMsgIoctrlGSetIRModeCtrlReq.parseContent(0, (byte) irmode));
		return 0;
	}

	public int SetIRLedParam(String did, int irmode) {
		send(did, Commands.SET_IRLED, AVIOCTRLDEFs.SMsgIoctrlGSetIRLEDModeCtrlReq.parseContent(0, (byte) irmode));
		return 0;
	}

	public int SetPIRParam(String did, int irmode) {
		send(did, Commands.SET_PIR, AVIOCTRLDEFs.SMsgIoctrlGSetPIRCtrlReq.parseContent(0, (byte) irmode));
		return 0;
	}

	public int SetMotiondetectParam(String did, int sensitivity, int enable) {
		send(did, Commands.SET_MOTIONDETECT, AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(0, sensitivity, enable));
		return 0;
	}

	public int SetAlarmModeParam(String did, int alarmmode) {
		send(did, Commands.SET_ALARM_MODE, AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(0, (byte) alarmmode));
		return 0;
	}

	public int SetVideoModeParam(String did, int videoMode) {
		send(did, Commands.SET_VIDEOMODE, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte) videoMode));
		return 0;
	}

	public int SetEnvironmentModeParam(String did, int environmentMode) {
		send(did, Commands.SET_ENVIRONMENT, AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(0, (byte) environmentMode));
		return 0;
	}

	public int SetOSDItemParam(String did, int OSDItem) {
		// OSDItem is narrowed to char before it is packed.
		send(did, Commands.SET_OSD, AVIOCTRLDEFs.OSDItem.setData(0, (char) OSDItem));
		return 0;
	}

	public int SetDSTItemParam(String did, int dst) {
		// The newer group form: a head with size 4, then the value as one int.
		group(did, Commands.CAMERA_EXTRA, Commands.CAM_SET_DST, 0, ints(dst));
		return 0;
	}

	public int SetbAlarmSoundSwitchParam(String did, int on) {
		group(did, Commands.CAMERA_EXTRA, Commands.CAM_SET_ALARM_SOUND, 0, ints(on));
		return 0;
	}

	public void getPrivateMode(String did) {
		group(did, Commands.CAMERA_EXTRA, Commands.CAM_GET_PRIVATE, 0, ints(0));
	}

	public void setPrivateMode(String did, int mode) {
		group(did, Commands.CAMERA_EXTRA, Commands.CAM_SET_PRIVATE, 0, ints(mode));
	}

	public int GetRecordTimeParam(String did, int type) {
		send(did, Commands.GET_RECORD_TIME, AVIOCTRLDEFs.SMsgAVIoctrlGetRecordReq.parseContent(type));
		return 0;
	}

	public int SetRecordTimeParam(String did, byte[] recordTime, int size) {
		// recordTime goes out unchanged, and its own length sets the payload size.
		send(did, Commands.SET_RECORD_TIME, recordTime);
		return 0;
	}

	public int GetListWifiAp(String did) {
		// Both the old and the newer list command are sent with the same request, so replies can
		// come back under either.
		send(did, Commands.LIST_WIFI_AP, AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent());
		send(did, Commands.LIST_WIFI_AP_NEW, AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent());
		return 0;
	}

	public int SetWifiConnection(String did, String ssid, String pwd, int channel, int authtype) {
		// getBytes throws on a null ssid or password. channel and authtype are narrowed to byte.
		send(did, Commands.SET_WIFI, AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(ssid.getBytes(), pwd.getBytes(), (byte) channel, (byte) authtype));
		return 0;
	}

	public void getCurrentWifiLinkState(String did) {
		// The request body is a single space byte.
		send(did, Commands.WIFI_LINK_STATE, " ".getBytes());
	}

	public void getSDCardInfo(String did) {
		// The request body is 4 zero bytes.
		send(did, Commands.SD_CARD_INFO, new byte[4]);
	}

	public void getDevIpAddress(String did) {
		send(did, Commands.GET_DEV_IP, " ".getBytes());
	}

	public void getDevIpAndType(String did) {
		// Sends 4 zero bytes under GATEWAY_NET with head index 0.
		group(did, Commands.GATEWAY_NET, Commands.NET_GET_IP_TYPE, 0, ints(0));
	}

	/**
	 * Sets address, mask, gateway and DNS (each 4 bytes, first octet first) and the DHCP flag.
	 */
	public void setNetWorkInfo(String did, DevIpInfo info) {
		// The buffer is 20 bytes: 16 octets, the DHCP flag at 16, and three zero bytes.
		byte[] data = new byte[20];
		int[] octets = { info.ipAddress1, info.ipAddress2, info.ipAddress3, info.ipAddress4,
				info.subNetMask1, info.subNetMask2, info.subNetMask3, info.subNetMask4,
				info.gateway1, info.gateway2, info.gateway3, info.gateway4,
				info.dns1, info.dns2, info.dns3, info.dns4 };
		for (int i = 0; i < octets.length; i++)
			data[i] = (byte) octets[i];
		data[16] = (byte) (info.fgDhcp ? 1 : 0);
		group(did, Commands.GATEWAY_NET, Commands.NET_SET_IP, 0, data);
	}

	public void getGatewayGPS(String did, int index) {
		// The index goes both in the head and as the data.
		group(did, Commands.GATEWAY_NET, Commands.NET_GET_GPS, index, ints(index));
	}

	/** GPS of the gateway: longitude and latitude (x 10^6) and the place name (64 bytes). */
	public void setGatewayGPS(String did, int longitude, int latitude, String address) {
		// Coordinates are scaled ints: 113.5 degrees is sent as 113500000. The data is 72 bytes:
		// two ints and the 64-byte name.
		group(did, Commands.GATEWAY_NET, Commands.NET_SET_GPS, 0, join(ints(longitude, latitude), fixed(address, 64)));
	}

	public void getUpdateFileInfo(String did) {
		send(did, Commands.GET_UPDATE_INFO, Packet.intToByteArray_Little(0));
	}

	public void sendUpdatefileinfo(String did, byte[] buf) {
		send(did, Commands.SEND_UPDATE_INFO, buf);
	}

	public void getLastUpdateState(String did) {
		send(did, Commands.LAST_UPDATE_STATE, " ".getBytes());
	}

	public void setNewCameraNikeName(String did, DeviceInfo mCameraInfo, String newNikeName) {
		// saveIndex is cast to byte for the head index; the record size comes from the
		// SMsgIoctrlSetCamera struct.
		edit(did, Commands.SENSOR, 9, AVIOCTRLDEFs.SMsgIoctrlSetCamera.Size, (byte) mCameraInfo.saveIndex, 1,
				AVIOCTRLDEFs.SMsgIoctrlSetCamera.parseContent(mCameraInfo.UID.getBytes(), newNikeName.getBytes(),
						mCameraInfo.viewAccount.getBytes(), mCameraInfo.viewPassword.getBytes(), mCameraInfo.saveIndex, mCameraInfo.roomIndex, 0));
	}

	// ------------------------------------------------------------------ PTZ and presets

	public void setPPPPPTZControl(String did, int command) {
		// Sends the command byte with 8 as the second field and zeros after.
		send(did, Commands.PTZ, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) command, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
	}

	public void goPreset(String did, int index) {
		// Uses PTZ command 12, with the preset index as the third byte.
		send(did, Commands.PTZ, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 12, (byte) 0, (byte) index, (byte) 0, (byte) 0, (byte) 0));
	}

	public void addPreset(String did, String name, int index) {
		// addPreset uses cmd 6 and rePreset cmd 5; both send the same 36-byte name-and-index
		// record.
		edit(did, Commands.PRESET, 6, 36, 0x00, 0x01, AVIOCTRLDEFs.SMsgAVIoctrlPrestAddCmd.parseContent(name.getBytes(), index));
	}

	public void rePreset(String did, String name, int index) {
		edit(did, Commands.PRESET, 5, 36, 0x00, 0x01, AVIOCTRLDEFs.SMsgAVIoctrlPrestAddCmd.parseContent(name.getBytes(), index));
	}

	public void replacePreset(String did, String name, int index) {
		// cmd 7 carries the index only in the head, with empty data.
		edit(did, Commands.PRESET, 7, 0, index, 0x01, "".getBytes());
	}

	public void getPresetList(String did) {
		edit(did, Commands.PRESET, 2, 0, 0, 0, "".getBytes());
	}

	public void delPresetOne(String did, int index) {
		// The index is cast to byte, and the data is 4 zero bytes.
		edit(did, Commands.PRESET, 0, 0, (byte) index, 0, Packet.intToByteArray_Little(0));
	}

	public void sensorAddPreset(String did, int index, int sensorIndex, int sensorChannel) {
		// Add (cmd 6) and delete (cmd 0) send the same sensor-preset record, with flag 0x00.
		edit(did, Commands.SENSOR_PRESET, 6, 4, 0x00, 0x00, AVIOCTRLDEFs.tSENSOR_ADD_PRESET_STRUCT.parseContent(sensorIndex, index, sensorChannel));
	}

	public void sensorDelPreset(String did, int index, int sensorIndex, int sensorChannel) {
		edit(did, Commands.SENSOR_PRESET, 0, 4, 0x00, 0x00, AVIOCTRLDEFs.tSENSOR_ADD_PRESET_STRUCT.parseContent(sensorIndex, index, sensorChannel));
	}

	public void getSensorsForPreset(String did, int index) {
		edit(did, Commands.SENSOR_PRESET, 2, 0, index, 0, "".getBytes());
	}

	/**
	 * A guard preset: the camera returns to preset index after stopTime seconds while state is on.
	 * Layout: name[32], index, stopTime, state.
	 */
	public void addPresetGuards(String did, String name, int index, int stopTime, int state) {
		// The data is 44 bytes: the 32-byte name, then index, stopTime and state. The index is
		// also the head index.
		group(did, Commands.CAMERA_EXTRA, Commands.CAM_ADD_PRESET_GUARD, index, join(fixed(name, 32), ints(index, stopTime, state)));
	}

	public void rePresetGuards(String did, String name, int index, int stopTime, int state) {
		group(did, Commands.CAMERA_EXTRA, Commands.CAM_RE_PRESET_GUARD, index, join(fixed(name, 32), ints(index, stopTime, state)));
	}

	// ------------------------------------------------------------------ devices, sensors, 433

	/**
	 * Sends data unchanged under comand (8450 sensor list, 8454 433 codes, 8458 alarm state, ...).
	 */
	public int Write433Data(String did, int comand, byte[] data, int size) {
		// data goes out unchanged under comand, and its own length sets the payload size.
		send(did, comand, data);
		return 0;
	}

	public int GetAlarmState(String did) {
		// Builds the EDIT head with cmd 7 and 4 zero data bytes, and sends it through Write433Data
		// under ALARM_STATE.
		Write433Data(did, Commands.ALARM_STATE,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(7, 0, 0, 0, Packet.intToByteArray_Little(0)), 16);
		return 0;
	}

	public void SetHomeRemoval(String did, String oldArmsDetect, int newArmsDetect) {
		send(did, Commands.SET_ALARM_DETECT, AVIOCTRLDEFs.P2P_MISC_SET_ALARM_DETECTE_STATE_REQ.parseContent(oldArmsDetect, newArmsDetect));
	}

	public void setDeviceStatus(String did, RoomDeviceInfo mRoomDeviceInfo, int oritStatus, int newStatus, int type) {
		// deviceIndex and both statuses are narrowed to byte inside the switch-value record.
		send(did, Commands.DEVICE_CONTROL, AVIOCTRLDEFs.DeviceControl.getData(mRoomDeviceInfo.originalType, 0x04,
				AVIOCTRLDEFs.DeviceControl_SwitchValue.getData((byte) mRoomDeviceInfo.deviceIndex, (byte) oritStatus, (byte) newStatus, (byte) type)));
	}

	public void setsSensorInfoTypeDevice(String did, AVIOCTRLDEFs.sSensorInfoType type) {
		// A 40-byte sensor record with the sensor index in the head.
		edit(did, Commands.SENSOR, 2, 40, type.getbSensorIndex(), 0x01, type.getsSensorInfoType());
	}

	/**
	 * Names the four channels of a multi-channel device: index at 0, four 32-byte names from 4.
	 */
	public void setMultiChannelsSensorInfoTypeDevice(String did, AVIOCTRLDEFs.sSensorInfoType type, byte[] channelsname1,
			byte[] channelsname2, byte[] channelsname3, byte[] channelsname4) {
		// 132 bytes: the index byte at 0, bytes 1 to 3 zero, and the four 32-byte names at 4, 36,
		// 68 and 100.
		byte[] info = new byte[132];
		info[0] = type.getbSensorIndex();
		byte[][] names = { channelsname1, channelsname2, channelsname3, channelsname4 };
		for (int i = 0; i < 4; i++)
			System.arraycopy(names[i], 0, info, 4 + i * 32, Math.min(32, names[i].length));
		edit(did, Commands.SENSOR, 18, info.length, type.getbSensorIndex(), 0x01, info);
	}

	public void setIPCDevice(String did, AVIOCTRLDEFs.sSensorInfoType type) {
		// The account is fixed to "admin". Unlike setNewCameraNikeName, the flag is 0x00.
		edit(did, Commands.SENSOR, 9, AVIOCTRLDEFs.SMsgIoctrlSetCamera.Size, type.getbSensorIndex(), 0x00,
				AVIOCTRLDEFs.SMsgIoctrlSetCamera.parseContent(type.getbSensorIndex(), type.bDefenceIndex, type.getName(), type.getUId(), "admin".getBytes(), type.getKey()));
	}

	public void delOneDeviceByDeviceIndex(String did, int index) {
		edit(did, Commands.SENSOR, 1, 0, index, 0x00, Packet.intToByteArray_Little(index));
	}

	/**
	 * Puts a newly paired device in the place (index, rooms, scenes) of device index.
	 */
	public void replaceNewDevice(String did, int index) {
		// The index goes both in the head and as the 4-byte data.
		edit(did, Commands.SENSOR, Commands.SENSOR_REPLACE, 4, index, 0x01, Packet.intToByteArray_Little(index));
	}

	public void getAllDeviceFromAllRoom_NoState(String did) {
		edit(did, Commands.SENSOR, 3, 0, 0x0, 0x00, "".getBytes());
	}

	/**
	 * The device list with the channel names of multi-channel devices; a gateway known to speak a
	 * protocol older than version 1 is not asked.
	 */
	public void getAllDeviceFromAllRoom_NoStateNew(String did) {
		MyCamera camera = getexistCamera(did);
		// A listed camera with versionData 0 is not asked. An unlisted one still gets the request
		// through send.
		if (camera != null && camera.versionData == 0)
			return;
		edit(did, Commands.SENSOR, 19, 0, 0x0, 0x00, "".getBytes());
	}

	public void getOneDeviceFromAllRoom(String did, int index) {
		edit(did, Commands.SENSOR, 5, 0, index, 0x01, "".getBytes());
	}

	public void getDevicesByDType(String did, int deviceType) {
		byte[] type = new byte[4];
		// Only the low byte of deviceType is set; bytes 1 to 3 stay zero.
		type[0] = (byte) deviceType;
		edit(did, Commands.SENSOR, 11, 4, 0x00, 0x01, type);
	}

	public void getAllCameraInGateway(String did) {
		edit(did, Commands.SENSOR, 7, 0, 0x00, 0x00, "".getBytes());
	}

	public void delOneCamerabyIndex(String did, int index) {
		edit(did, Commands.SENSOR, 10, 4, index, 0x00, "".getBytes());
	}

	public void delAlldata(String did) {
		edit(did, Commands.SENSOR, 13, 0, 0x0, 0x00, "".getBytes());
	}

	public void getAllAlarmSensorState(String did) {
		// Sends 4 zero data bytes with head size 0.
		edit(did, Commands.SENSOR, 0x0c, 0, 0x00, 0x00, new byte[4]);
	}

	public void setAlarmSensorState(String did, int index, boolean isOpen) {
		byte[] state = new byte[4];
		state[0] = (byte) index;
		// Byte 0 is the sensor index and byte 1 is 1 for open or 0 for closed.
		state[1] = (byte) (isOpen ? 0x01 : 0x00);
		edit(did, Commands.SENSOR, 0x0e, 4, index, 0x00, state);
	}

	public void getOneAlarmSensorState(String did, int index) {
		edit(did, Commands.SENSOR, 0x0f, 0, index, 0x00, "".getBytes());
	}

	public void getAllSensorStatusReturnByIndex(String did) {
		edit(did, Commands.SENSOR, 0x10, 0, 0x00, 0x00, "".getBytes());
	}

	public void getGateWayDataChangeInfo(String did) {
		// The request body is 4 zero bytes.
		send(did, Commands.DATA_CHANGE, new byte[4]);
	}

	public void getSwitchStateInAllOnOff(String did, int deviceID) {
		send(did, Commands.GET_POWER_PLUG_ALL, AVIOCTRLDEFs.tP2P_GET_POWER_PLUG_FOR_ALL_ONOFF_REQ.parseContent(0x00, deviceID, "".getBytes()));
	}

	public void setSwitchStateInAllOnOff(String did, int deviceID, int onoff) {
		// Bytes 0 to 3 stay zero, onoff goes at 4 and deviceID at 5, both narrowed to byte.
		byte[] data = new byte[8];
		data[4] = (byte) onoff;
		data[5] = (byte) deviceID;
		send(did, Commands.SET_POWER_PLUG_ALL, data);
	}

	/**
	 * Switches every device of type deviceType, in all rooms, to state.
	 */
	public void controlAllRoomDevices(String did, int deviceType, int state) {
		// deviceType goes in the head index and again in the 8-byte data with state.
		group(did, Commands.BULK_CONTROL, Commands.BULK_ALL_ROOM, deviceType, ints(deviceType, state));
	}

	/**
	 * Switches the devices of type deviceType in the listed rooms (indexes) to state.
	 */
	public void controlSameTypeRoomDevices(String did, int deviceType, int state, List<Integer> roomIndexes) {
		// Example: rooms [1, 3] give 8 bytes of type and state, then count 2 and the two indexes,
		// 20 bytes in all.
		group(did, Commands.BULK_CONTROL, Commands.BULK_SAME_TYPE, deviceType, join(ints(deviceType, state), idList(roomIndexes)));
	}

	// ------------------------------------------------------------------ rooms and cameras in rooms

	public void addRoom(String did, RoomInfo info) {
		// addRoom, delRoom and setRoomName send the same 36-byte room record under cmd 0, 1 and 2.
		edit(did, Commands.ROOM, 0, 36, info.getRoomIndex(), 0x01, AVIOCTRLDEFs.Room.getRoomData(info.getRoomName(), info.getRoomIndex()));
	}

	public void delRoom(String did, RoomInfo info) {
		edit(did, Commands.ROOM, 1, 36, info.getRoomIndex(), 0x01, AVIOCTRLDEFs.Room.getRoomData(info.getRoomName(), info.getRoomIndex()));
	}

	public void setRoomName(String did, RoomInfo info) {
		edit(did, Commands.ROOM, 2, 36, info.getRoomIndex(), 0x01, AVIOCTRLDEFs.Room.getRoomData(info.getRoomName(), info.getRoomIndex()));
	}

	public void getAllRoom(String did) {
		// cmd 3 with an empty body. The flag is 0x01 here, unlike most list requests.
		edit(did, Commands.ROOM, 3, 0, 0, 0x01, "".getBytes());
	}

	public void addCameraToRoom(String did, String cameraUid, int roomIndex, String name, String account, String password) {
		// The room index goes in the head with flag 0x00. getBytes throws on any null string.
		edit(did, Commands.ROOM, 9, AVIOCTRLDEFs.SMsgIoctrlAddCameraToGateway.Size, roomIndex, 0x00,
				AVIOCTRLDEFs.SMsgIoctrlAddCameraToGateway.parseContent(roomIndex, account.getBytes(), name.getBytes(), password.getBytes(), cameraUid.getBytes()));
	}

	// ------------------------------------------------------------------ scenes

	public void createLifeSceneTable(String did, String name, int index, int picIndex) {
		// Scene type 0 is used for life scenes here, matching getLifeSceneTable.
		send(did, Commands.ADD_SCENE, AVIOCTRLDEFs.tP2P_ADD_SCENE_LIST_SOURCE_REQ.parseContent(0,
				AVIOCTRLDEFs.SceneTableInfo.CreateTbale((byte) 0, (byte) 0x01, (byte) 0x00, 0, name, index, picIndex)));
	}

	public void createTimeTaskTable(String did, String name, byte week, int dwsec) {
		// Scene type 3 carries the weekday byte and the time dwsec.
		send(did, Commands.ADD_SCENE, AVIOCTRLDEFs.tP2P_ADD_SCENE_LIST_SOURCE_REQ.parseContent(0,
				AVIOCTRLDEFs.SceneTableInfo.CreateTbale((byte) 3, (byte) 0x01, week, dwsec, name, 0, 0)));
	}

	public void createDefenceSceneTable(String did, String name, int picindex, byte dbtype, int pictype) {
		// Scene type 1, with dbtype in the second field.
		send(did, Commands.ADD_SCENE, AVIOCTRLDEFs.tP2P_ADD_SCENE_LIST_SOURCE_REQ.parseContent(0,
				AVIOCTRLDEFs.SceneTableInfo.CreateTbale((byte) 1, dbtype, (byte) 0x00, 0, name, picindex, pictype)));
	}

	/**
	 * A chain (linkage) scene: the scene head of type 2 with the delay, then its trigger device
	 * (index, channel, its four activation flags), the valid-time window, the weekdays and whether
	 * all triggers must hold.
	 */
	public void createChainSceneTable(String did, String name, int delaySeconds, int deviceIndex, int channel,
			RoomDeviceInfo triggerDevice, int validTimeFlag, int activeStartTime, int activeEndTime, byte week, byte allTrigger) {
		// A null trigger device gives four zero flags. A non-null device's flag array must hold at
		// least 4 entries.
		int[] flags = triggerDevice == null ? new int[4] : triggerDevice.uSceneActFlagInfoType;
		// The trigger block is 40 bytes: nine ints, then week, allTrigger and two zero bytes.
		byte[] trigger = join(ints(deviceIndex, channel, flags[0], flags[1], flags[2], flags[3], validTimeFlag, activeStartTime, activeEndTime),
				new byte[] { week, allTrigger, 0, 0 });
		send(did, Commands.ADD_SCENE, AVIOCTRLDEFs.tP2P_ADD_SCENE_LIST_SOURCE_REQ.parseContent(0,
				join(AVIOCTRLDEFs.SceneTableInfo.CreateTbale((byte) 2, (byte) 0x01, week, delaySeconds, name, 0, 0), trigger)));
	}

	public void delSceneTableByIndex(String did, int index) {
		send(did, Commands.DEL_SCENE, AVIOCTRLDEFs.tP2P_DEL_SCENE_LIST_REQ.parseContent(1, index));
	}

	public void callSceneTable(String did, int sceneindex) {
		// Calls a scene by index with cmd 0x0b and 4 zero data bytes.
		edit(did, Commands.SCENE, 0x0b, 0, sceneindex, 0x01, Packet.intToByteArray_Little(0));
	}

	public void callLifeSceneTable_AllOn(String did) {
		edit(did, Commands.SCENE, 0x0d, 0, 0x00, 0x01, Packet.intToByteArray_Little(0));
	}

	public void callLifeSceneTable_AllOff(String did) {
		edit(did, Commands.SCENE, 0x0e, 0, 0x00, 0x01, Packet.intToByteArray_Little(0));
	}

	public void callSecuritySceneTable_AllOn(String did) {
		edit(did, Commands.SCENE, 0x10, 0, 0x00, 0x01, Packet.intToByteArray_Little(0));
	}

	public void callSecuritySceneTable_AllOff(String did) {
		edit(did, Commands.SCENE, 0x11, 0, 0x00, 0x01, Packet.intToByteArray_Little(0));
	}

	public void delSceneTableItem(String did, int index1, int index2, int index3) {
		// The payload is index1 then index2, 8 bytes.
		send(did, Commands.DEL_SCENE_ITEM, join(Packet.intToByteArray_Little(index1), Packet.intToByteArray_Little(index2)));
	}

	public void getLifeSceneTable(String did) {
		// The list getters all use cmd 3 and size 4. The head index and the getTbale argument are
		// the scene type: 0 life, 1 security, 2 chain, 3 time.
		edit(did, Commands.SCENE, 0x03, 0x04, 0x00, 0x01, AVIOCTRLDEFs.getList_CMD.getTbale((byte) 0));
	}

	public void getSecuritySceneTable(String did) {
		edit(did, Commands.SCENE, 0x03, 0x04, 0x01, 0x01, AVIOCTRLDEFs.getList_CMD.getTbale((byte) 1));
	}

	public void getChainTaskSceneTable(String did) {
		edit(did, Commands.SCENE, 0x03, 0x04, 0x02, 0x01, AVIOCTRLDEFs.getList_CMD.getTbale((byte) 2));
	}

	public void getTimeTaskSceneTable(String did) {
		edit(did, Commands.SCENE, 0x03, 0x04, 0x03, 0x01, AVIOCTRLDEFs.getList_CMD.getTbale((byte) 3));
	}

	public void getSceneTableTarget(String did, int sceneindex) {
		edit(did, Commands.SCENE, 0x0A, 0, sceneindex, 0x01, Packet.intToByteArray_Little(0));
	}

	/**
	 * Asks for whole scenes by index: seq at 0, count at 4, then the indexes as shorts, padded to
	 * an even count.
	 */
	public void getAllSceneTableWithRespone(String did, int scenecount, short[] scenedata, int seq) {
		// Nothing is sent when either the count or the array is empty.
		if (scenecount == 0 || scenedata.length == 0)
			return;
		// Odd counts round up to even. Example: scenecount 3 gives padded 4 and a 16-byte payload;
		// the count field still says 3.
		int padded = scenecount % 2 != 0 ? scenecount + 1 : scenecount;
		byte[] data = new byte[padded * 2 + 8];
		System.arraycopy(Packet.intToByteArray_Little(seq), 0, data, 0, 4);
		System.arraycopy(Packet.intToByteArray_Little(scenecount), 0, data, 4, 4);
		// Copies at most padded entries. Slots with no matching entry in scenedata stay zero.
		for (int i = 0; i < scenedata.length && i < padded; i++)
			System.arraycopy(Packet.shortToByteArray_Little(scenedata[i]), 0, data, 8 + i * 2, 2);
		send(did, Commands.GET_SCENE_LIST, data);
	}

	public void editLifeSceneTable(String did, SceneTabInfo stTableInfo) {
		// The life scene uses getbIndex for the record index, where the other edit methods use
		// getIntIndex.
		send(did, Commands.SET_SCENE, AVIOCTRLDEFs.tP2P_SET_SCENE_LIST_REQ.parseContent(stTableInfo.getbIndex(),
				AVIOCTRLDEFs.SceneTableInfo.editSceneTbale(stTableInfo.getbIndex(), (byte) 0, (byte) 0x01, stTableInfo.getbWeek(),
						stTableInfo.getDwSec(), stTableInfo.getName(), stTableInfo.getPictureIndex(), stTableInfo.bRoomIndex)));
	}

	public void editSecuritySceneTable(String did, SceneTabInfo stTableInfo) {
		// Security scenes go with type 1, the flag fixed to 0x01, and no weekday or time.
		send(did, Commands.SET_SCENE, AVIOCTRLDEFs.tP2P_SET_SCENE_LIST_REQ.parseContent(stTableInfo.getbIndex(),
				AVIOCTRLDEFs.SceneTableInfo.editSceneTbale(stTableInfo.getIntIndex(), (byte) 1, (byte) 0x01, (byte) 0x00, 0x00,
						stTableInfo.getName(), stTableInfo.getPictureIndex(), stTableInfo.bRoomIndex)));
	}

	public void editTimeSceneTable(String did, SceneTabInfo stTableInfo) {
		// Time scenes take their flag from getFgDefenseState.
		send(did, Commands.SET_SCENE, AVIOCTRLDEFs.tP2P_SET_SCENE_LIST_REQ.parseContent(stTableInfo.getbIndex(),
				AVIOCTRLDEFs.SceneTableInfo.editSceneTbale(stTableInfo.getIntIndex(), (byte) 3, stTableInfo.getFgDefenseState(), stTableInfo.getbWeek(),
						stTableInfo.getDwSec(), stTableInfo.getName(), stTableInfo.getPictureIndex(), stTableInfo.bRoomIndex)));
	}

	/**
	 * Saves a chain scene: the edited head of type 2 followed by the trigger block of
	 * createChainSceneTable (trigger device, window, weekdays, all-triggers flag).
	 */
	public void editChainSceneTable(String did, SceneTabInfo info, byte allTrigger) {
		// The flag array must hold at least 4 entries, or the index reads below throw.
		int[] flags = info.uSceneActFlagInfoType;
		byte[] trigger = join(ints(info.bActivateSensorIndex, info.bActivateSensorIndexChannel, flags[0], flags[1], flags[2], flags[3],
				info.fgActSensorEnableTime, info.dwActiveStartTime, info.dwActiveEndTime), new byte[] { info.getbWeek(), allTrigger, 0, 0 });
		send(did, Commands.SET_SCENE, AVIOCTRLDEFs.tP2P_SET_SCENE_LIST_REQ.parseContent(info.getbIndex(),
				join(AVIOCTRLDEFs.SceneTableInfo.editSceneTbale(info.getIntIndex(), (byte) 2, info.getFgDefenseState(), info.getbWeek(),
						info.getDwSec(), info.getName(), info.getPictureIndex(), info.bRoomIndex), trigger)));
	}

	/**
	 * The state of a device as a scene target; sets its stSceneReponseType (4 key, 3 preset,
	 * 1 otherwise). The open flag sits at the channel bit with the channel mask in the high byte;
	 * type 27 (Bluetooth music) carries its own state without the mask.
	 */
	private static short targetState(RoomDeviceInfo device) {
		// Sets stSceneReponseType as a side effect, so callers must call this before they read
		// that field.
		if (device.isKey) {
			device.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_HOME_DEV;
			return (short) device.bStatus;
		}
		if (device.isPreset) {
			device.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_PRESET;
			return (short) device.bStatus;
		}
		device.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
		if (device.originalType == 27)
			return (short) device.blueToothState;
		// Example: an open sensor on channel 2 gives (1<<2) | (1<<2<<8) = 0x0404; a closed one
		// gives 0x0400.
		return (short) (((device.isOpen1 ? 1 : 0) << device.channel) | ((1 << device.channel) << 8));
	}

	/** The channel a target travels on: 0 for type 27, else its own. */
	private static byte targetChannel(RoomDeviceInfo device) {
		// Type 27 always travels on channel 0.
		return (byte) (device.originalType == 27 ? 0 : device.channel);
	}

	/** The 16-byte target record of a device in scene sceneIndex. */
	private static byte[] targetRecord(int sceneIndex, RoomDeviceInfo device) {
		// Runs first because targetState sets the stSceneReponseType that the next line reads.
		short state = targetState(device);
		return AVIOCTRLDEFs.sceneAddTarget.getTableTargetData(sceneIndex, device.stSceneReponseType, device.deviceIndex & 0xff,
				state, (short) delaySeconds(device), targetChannel(device), device.fgEnableEndTime, device.dwEndTime);
	}

	/**
	 * State of a single edited target: as targetState (keeping the stored response type), with the
	 * channel number also in the high byte.
	 */
	private static short singleTargetState(RoomDeviceInfo device) {
		// Does not change the stored response type, unlike targetState.
		short state;
		if (device.isKey || device.isPreset)
			state = (short) device.bStatus;
		else
			state = (short) (((device.isOpen1 ? 1 : 0) << device.channel) | ((1 << device.channel) << 8));
		// Example: an open sensor on channel 2 gives 0x0404 | 0x0200 = 0x0604; a key with bStatus
		// 1 on channel 0 stays 1.
		return (short) (state | (device.channel << 8));
	}

	public void addLifeSceneTableTarget(String did, int sceneIndex, List<RoomDeviceInfo> targets) {
		// 16 bytes per target. An empty list sends an empty target block.
		byte[] data = new byte[targets.size() * 16];
		int i = 0;
		for (RoomDeviceInfo device : targets) {
			// the bulk add puts the channel mask on every kind
			short state = targetState(device);
			// Example: a key with bStatus 1 on channel 1 becomes 0x0201. For sensors the bit is
			// already set, so the value is unchanged.
			state |= (short) (1 << device.channel << 8);
			// Uses device.channel even for type 27, where targetRecord uses channel 0.
			System.arraycopy(AVIOCTRLDEFs.sceneAddTarget.getTableTargetData(sceneIndex, device.stSceneReponseType, (byte) (device.deviceIndex & 0xff),
					state, (short) delaySeconds(device), (byte) device.channel, device.fgEnableEndTime, device.dwEndTime), 0, data, (i++) * 16, 16);
		}
		send(did, Commands.ADD_SCENE_TARGET, AVIOCTRLDEFs.tP2P_ADD_SCENE_LIST_TARGET_REQ.parseContent(sceneIndex, data));
	}

	public void addLifeSceneTableTargetOne(String did, int targetSceneIndex, RoomDeviceInfo targetDevice, int index) {
		byte[] data = new byte[16];
		System.arraycopy(AVIOCTRLDEFs.sceneAddTarget.getTableTargetData(targetSceneIndex, targetDevice.stSceneReponseType,
				(byte) (targetDevice.deviceIndex & 0xff), singleTargetState(targetDevice), (short) delaySeconds(targetDevice),
				(byte) targetDevice.channel, targetDevice.fgEnableEndTime, targetDevice.dwEndTime), 0, data, 0, 16);
		// Goes under Commands.SCENE with the target request struct, not ADD_SCENE_TARGET.
		send(did, Commands.SCENE, AVIOCTRLDEFs.tP2P_ADD_SCENE_LIST_TARGET_REQ.parseContent(targetSceneIndex, data));
	}

	public void editLifeSceneTableTarget(String did, int targetSceneIndex, RoomDeviceInfo targetDevice) {
		byte[] data = new byte[16];
		// setTableTargetData puts the target's table place, targetIntabIndex, first.
		System.arraycopy(AVIOCTRLDEFs.sceneAddTarget.setTableTargetData(targetDevice.targetIntabIndex, targetSceneIndex,
				targetDevice.stSceneReponseType, (byte) (targetDevice.deviceIndex & 0xff), singleTargetState(targetDevice),
				(short) delaySeconds(targetDevice), (byte) targetDevice.channel, targetDevice.fgEnableEndTime, targetDevice.dwEndTime), 0, data, 0, 16);
		send(did, Commands.SCENE, AVIOCTRLDEFs.tP2P_ADD_SCENE_LIST_TARGET_REQ.parseContent(targetSceneIndex, data));
	}

	/**
	 * Scenes (response type 2) and devices as the targets of scene linkdevScene, 16 bytes each.
	 */
	public void addTableSceneListAndDevList(String did, int linkdevScene, List<SceneTabInfo> sceneTargets, List<RoomDeviceInfo> deviceTargets) {
		// Scene targets fill the first records, then device targets follow in list order.
		byte[] data = new byte[16 * (sceneTargets.size() + deviceTargets.size())];
		int i = 0;
		for (SceneTabInfo scene : sceneTargets)
			System.arraycopy(AVIOCTRLDEFs.sceneAddTarget.getTableTargetData(linkdevScene, 2, scene.bIndex, (short) 0, (short) 0, (byte) 0, 0, 0),
					0, data, (i++) * 16, 16);
		for (RoomDeviceInfo device : deviceTargets)
			System.arraycopy(targetRecord(linkdevScene, device), 0, data, (i++) * 16, 16);
		send(did, Commands.ADD_SCENE_TARGET, AVIOCTRLDEFs.tP2P_ADD_SCENE_LIST_TARGET_REQ.parseContent(linkdevScene, data));
	}

	/**
	 * Replaces one target of a scene: the 20-byte record that starts with its place in the table.
	 */
	public void editSceneRspDev(String did, int sceneIndex, RoomDeviceInfo device) {
		// targetState runs first to set the response type used below.
		short state = targetState(device);
		byte[] data = new byte[20];
		// The deviceIndex keeps 28 bits here, where the 16-byte records keep 8. 20 bytes are
		// copied from the record.
		System.arraycopy(AVIOCTRLDEFs.sceneAddTarget.getTableTargetData(device.targetIntabIndex, sceneIndex, device.stSceneReponseType,
				device.deviceIndex & 0xfffffff, state, (short) delaySeconds(device), targetChannel(device), device.fgEnableEndTime, device.dwEndTime), 0, data, 0, 20);
		send(did, Commands.EDIT_SCENE_TARGET, AVIOCTRLDEFs.tP2P_ADD_SCENE_LIST_TARGET_REQ.parseContent(sceneIndex, data));
	}

	/**
	 * Trigger sources of chain scene sceneIndex: scenes (source type 2) and devices, 16 bytes each.
	 */
	public void addTableSourceTriggerSceneListAndDevList(String did, int sceneIndex, List<?> sceneSources, List<RoomDeviceInfo> deviceSources) {
		byte[] data = new byte[16 * (sceneSources.size() + deviceSources.size())];
		int i = 0;
		for (Object source : sceneSources) {
			// A source that is not a SceneTabInfo is cast to RoomDeviceInfo, so any other type
			// throws ClassCastException.
			byte[] record = source instanceof SceneTabInfo
					? AVIOCTRLDEFs.sceneAddTarget.getTableTargetData(sceneIndex, 2, ((SceneTabInfo) source).bIndex, (short) 0, (short) 0, (byte) 0, 0, 0)
					: targetRecord(sceneIndex, (RoomDeviceInfo) source);
			System.arraycopy(record, 0, data, (i++) * 16, 16);
		}
		for (RoomDeviceInfo device : deviceSources)
			System.arraycopy(targetRecord(sceneIndex, device), 0, data, (i++) * 16, 16);
		// Sent as a TRIGGER group, with size taken from the data length and sceneIndex as the head
		// index.
		group(did, Commands.TRIGGER, Commands.TRIGGER_ADD, sceneIndex, data);
	}

	public void getTableSourceTriggerList(String did, int sceneIndex) {
		group(did, Commands.TRIGGER, Commands.TRIGGER_GET, sceneIndex, ints(sceneIndex));
	}

	/** Removes one trigger source: its place in the table and the device index. */
	public void delTableSourceTriggerList(String did, RoomDeviceInfo device) {
		// 12 bytes: table place, device index and channel. The table place is also the head index.
		group(did, Commands.TRIGGER, Commands.TRIGGER_DEL, device.targetIntabIndex, ints(device.targetIntabIndex, device.deviceIndex, device.channel));
	}

	/** Saves the activation flags of one trigger source. */
	public void selTableSourceTriggerList(String did, RoomDeviceInfo device) {
		int[] flags = device.uSceneActFlagInfoType;
		// 28 bytes: table place, device index, channel and the four flags. The flag array must
		// hold at least 4 entries.
		group(did, Commands.TRIGGER, Commands.TRIGGER_SELECT, device.targetIntabIndex,
				ints(device.targetIntabIndex, device.deviceIndex, device.channel, flags[0], flags[1], flags[2], flags[3]));
	}

	// ------------------------------------------------------------------ alarms, environment, defence

	public void getAllDeviceAlarmInfo(String did) {
		// cmd 0 reads the alarm log and cmd 1 (clearAllDeviceAlarmInfo) clears it.
		edit(did, Commands.ALARM_LOG, 0x00, 0, 0, 0, "".getBytes());
	}

	/** The alarm log; index is the caller's request id, which the reply carries back. */
	public void getAllDeviceAlarmInfo(String did, int index) {
		edit(did, Commands.ALARM_LOG, 0x00, 0, index, 0, "".getBytes());
	}

	public void clearAllDeviceAlarmInfo(String did) {
		edit(did, Commands.ALARM_LOG, 0x01, 0, 0, 0, "".getBytes());
	}

	public void getAllEnvDevState(String did) {
		// cmd 1 here and cmd 2 in getAllEnvDevStateForce, both with empty data.
		edit(did, Commands.ENV, 0x01, 0, 0x0, 0x00, "".getBytes());
	}

	public void getAllEnvDevStateForce(String did) {
		edit(did, Commands.ENV, 0x02, 0, 0x0, 0x00, "".getBytes());
	}

	public int getAlarmDefenceState(String did) {
		// The request body is a single space byte.
		send(did, Commands.GET_DEFENCE_STATE, " ".getBytes());
		return 0;
	}

	public void getGatewayAllCameraDefenceState(String did, int index) {
		// The index goes both in the head and as the data.
		group(did, Commands.DEFENCE, Commands.DEFENCE_GET_ALL_CAMERA, index, ints(index));
	}

	public void setAllCameraDefenceAttr(String did, int defenceAttr) {
		group(did, Commands.DEFENCE, Commands.DEFENCE_SET_ALL_CAMERA, 0, ints(defenceAttr));
	}

	public void setOneCameraDefenceAttr(String did, int subDevIndex, int defenceAttr) {
		group(did, Commands.DEFENCE, Commands.DEFENCE_SET_ONE_CAMERA, subDevIndex, ints(subDevIndex, defenceAttr));
	}

	public void setDeviceSensoreDefenceAttr(String did, byte sensorIndex, int defenceAttr) {
		// The & 0xff makes the byte unsigned: sensor -56 is sent as 200.
		group(did, Commands.DEFENCE, Commands.DEFENCE_SET_SENSOR_ATTR, sensorIndex & 0xff, ints(sensorIndex & 0xff, defenceAttr));
	}

	public void setDeviceSensoreRecord(String did, byte sensorIndex, int record) {
		group(did, Commands.DEFENCE, Commands.DEFENCE_SET_SENSOR_RECORD, sensorIndex & 0xff, ints(sensorIndex & 0xff, record));
	}

	public void getGatewaySelfDefenceState(String did, int index) {
		group(did, Commands.DEFENCE, Commands.DEFENCE_GET_SELF, index, ints(index));
	}

	public void setGatewaySelfDefenceState(String did, int index, int state) {
		group(did, Commands.DEFENCE, Commands.DEFENCE_SET_SELF, index, ints(index, state));
	}

	public void getCameraAlarmInfo(String did, int index) {
		group(did, Commands.DEFENCE, Commands.DEFENCE_CAMERA_ALARM_INFO, index, ints(index));
	}

	public void controlSOSsend(String did) {
		// SOS sends the single value 1.
		group(did, Commands.DEFENCE, Commands.DEFENCE_SOS, 0, ints(1));
	}

	// ------------------------------------------------------------------ IR remotes

	public void createRemoteControler(String did, int emmDeviceType, int roomIndex, String name) {
		// A 36-byte record of type, room and name.
		edit(did, Commands.REMOTE, 0x00, 36, 0x00, 0x01, AVIOCTRLDEFs.AddInfraredTab.getData(emmDeviceType, roomIndex, name));
	}

	public void reNameRemoteControler(String did, int emmDeviceType, byte[] name) {
		edit(did, Commands.REMOTE, 0x03, 36, 0x00, 0x01, AVIOCTRLDEFs.CreateRemoteControler.CreateRemoteControlerData(emmDeviceType, 0x00, name));
	}

	public void deloneRemoteControlerByListIndex(String did, int listIndex) {
		edit(did, Commands.REMOTE, 0x01, 0, listIndex, 0x00, "".getBytes());
	}

	public void getAllRemoteControler(String did) {
		edit(did, Commands.REMOTE, 0x05, 0, 0x00, 0x00, "".getBytes());
	}

	public void getRemoteControlerKeyInfo(String did, int listIndex) {
		edit(did, Commands.REMOTE, 0x06, 0, listIndex, 0x00, "".getBytes());
	}

	public void learnRemoteControlerKeyInfo(String did, int listIndex, int keyValue) {
		edit(did, Commands.REMOTE, 0x07, 4, listIndex, 0x00, AVIOCTRLDEFs.CreateRemoteControlerLearnKey.LearnKeyData(listIndex, keyValue));
	}

	/** Learns a multi-key (air conditioner) code: the 48-byte record (count 1) of the key. */
	public void learnRemoteControlerKeyInfo(String did, sIrKeyMultiParaSTRU keyInfo) {
		// parseContent(1) packs one key. The size field follows the actual length.
		byte[] data = keyInfo.parseContent(1);
		edit(did, Commands.REMOTE, Commands.REMOTE_MULTI_LEARN, data.length, keyInfo.tabIndex, 0x00, data);
	}

	public void stopLearnRemoteControlerKeyInfo(String did, int listIndex, int keyValue) {
		edit(did, Commands.REMOTE, 0x09, 4, listIndex, 0x00, AVIOCTRLDEFs.CreateRemoteControlerLearnKey.LearnKeyData(listIndex, keyValue));
	}

	public void sendRemoteControlerKeyInfo(String did, int listIndex, int keyValue) {
		edit(did, Commands.REMOTE, 0x08, 4, listIndex, 0x00, AVIOCTRLDEFs.CreateRemoteControlerLearnKey.LearnKeyData(listIndex, keyValue));
	}

	public void changeRemoteControlerKeyInfoName(String did, int bIndex, int keyIndex, String keyName) {
		// A 20-byte record of table index, key index and name.
		edit(did, Commands.REMOTE, 0x0B, 20, bIndex, 0x00, AVIOCTRLDEFs.CreateRemoteControlerLearnKey.LearnKeyData(bIndex, keyIndex, keyName));
	}

	/** All multi-key codes of every remote; random numbers the answer. */
	public void getAllRemoteControlerKeyMultiInfo(String did, int random) {
		// The random value travels as the 4-byte data.
		edit(did, Commands.REMOTE, Commands.REMOTE_MULTI_GET_ALL, 4, 0, 0x00, Packet.intToByteArray_Little(random));
	}

	public void getRemoteControlerKeyMultiInfo(String did, int tabIndex, int random) {
		edit(did, Commands.REMOTE, Commands.REMOTE_MULTI_GET, 4, tabIndex, 0x00, Packet.intToByteArray_Little(random));
	}

	public void delLearnRemoteControlerMultiKeyInfo(String did, int tabIndex, int keyCode) {
		edit(did, Commands.REMOTE, Commands.REMOTE_MULTI_DELETE, 4, tabIndex, 0x00, AVIOCTRLDEFs.CreateRemoteControlerLearnKey.LearnKeyData(tabIndex, keyCode));
	}

	public void setControlerSwitchVoice(String did, int switchState, int voiceState) {
		// Goes through send without an EDIT head.
		send(did, Commands.REMOTE_SWITCH_VOICE, AVIOCTRLDEFs.CreateRemoteVoiceSwitch.LearnKeyData2(switchState, voiceState));
	}

	// ------------------------------------------------------------------ background light and colour

	public void getBackgroupLightControlInfo(String did) {
		group(did, Commands.LIGHT, Commands.LIGHT_GET_CONTROL_INFO, 0, ints(0));
	}

	public void getBackgroupLightState(String did, int deviceIndex) {
		group(did, Commands.LIGHT, Commands.LIGHT_GET_STATE, deviceIndex, ints(deviceIndex));
	}

	/** deviceIndex, mode, brightness and delay of a background light. */
	public void setBackgroupLightState(String did, int deviceIndex, int mode, int onoff, int brightness, int delay) {
		// The data is 20 bytes, in the order deviceIndex, mode, onoff, brightness, delay.
		group(did, Commands.LIGHT, Commands.LIGHT_SET_STATE, deviceIndex, ints(deviceIndex, mode, onoff, brightness, delay));
	}

	/** Four colour slots, each an int[] of red, green, blue (and brightness when given). */
	public void setBackgroupColorLightState(String did, int deviceIndex, int mode, int[] rgb1, int[] rgb2, int[] rgb3, int[] rgb4) {
		int[][] slots = { rgb1, rgb2, rgb3, rgb4 };
		byte[] data = ints(deviceIndex, mode);
		for (int[] slot : slots) {
			// Each slot becomes 4 ints: missing values stay 0, a null slot is all zeros, and extra
			// values are cut. Example: {255, 0, 0} gives 255, 0, 0, 0.
			int[] v = new int[4];
			if (slot != null)
				System.arraycopy(slot, 0, v, 0, Math.min(4, slot.length));
			data = join(data, ints(v));
		}
		// The data is 72 bytes: deviceIndex and mode, then four 16-byte slots.
		group(did, Commands.LIGHT, Commands.LIGHT_SET_COLOR_STATE, deviceIndex, data);
	}

	public void setBackgroupLightRGBMode(String did, int deviceIndex, int mode, int value) {
		group(did, Commands.LIGHT, Commands.LIGHT_SET_RGB_MODE, deviceIndex, ints(deviceIndex, mode, value));
	}

	public void setBackgroupLightDelayTime(String did, int deviceIndex, int delay, int mode) {
		group(did, Commands.LIGHT, Commands.LIGHT_SET_DELAY, deviceIndex, ints(deviceIndex, delay, mode));
	}

	/** A user colour mode: name[32], then red, green, blue, brightness and speed. */
	public void addBackgroupLightControlInfoNormalMode(String did, String name, int red, int green, int blue, int brightness, int speed) {
		// The data is 52 bytes: the 32-byte name and five ints.
		group(did, Commands.LIGHT, Commands.LIGHT_ADD_NORMAL_MODE, 0, join(fixed(name, 32), ints(red, green, blue, brightness, speed)));
	}

	public void setBackgroupLightControlInfoNormalMode(String did, int modeIndex, String name, int red, int green, int blue, int brightness, int speed) {
		// The data is 56 bytes. modeIndex goes in the head and as the first field.
		group(did, Commands.LIGHT, Commands.LIGHT_SET_NORMAL_MODE, modeIndex,
				join(ints(modeIndex), fixed(name, 32), ints(red, green, blue, brightness, speed)));
	}

	/** One colour for every listed switch: type, red, green, blue, 1 open / 0 close colour, mode (3 devices, 4 rooms), then the ids. */
	public void ColorUseAll(String did, int type, int red, int green, int blue, int open, int mode, List<Integer> deviceIndexes) {
		// The data is 24 bytes of settings, then idList's count and ids. type is also the head
		// index.
		group(did, Commands.LIGHT, Commands.LIGHT_COLOR_USE_ALL, type, join(ints(type, red, green, blue, open, mode), idList(deviceIndexes)));
	}

	/** The indicator colour of one switch: device index, 1 open / 0 close colour, red, green, blue, 1 for every switch. */
	public void setControlerSwitchColor(String did, int deviceIndex, int red, int green, int blue, int open, int allUse) {
		// The data is 24 bytes, with the open flag before the colour values.
		group(did, Commands.LIGHT, Commands.LIGHT_SWITCH_COLOR, deviceIndex, ints(deviceIndex, open, red, green, blue, allUse));
	}

	// ------------------------------------------------------------------ sync groups

	public void createSynSensorGroup(String did, String name) {
		// The group name travels as a 32-byte field.
		group(did, Commands.SYNC, Commands.SYNC_CREATE_GROUP, 0, fixed(name, 32));
	}

	public void addSensorToSynGroup(String did, int groupIndex, List<RoomDeviceInfo> devices) {
		// A count, then (device index, channel) pairs. Example: two devices give 4 + 16 = 20
		// bytes.
		byte[] data = Packet.intToByteArray_Little(devices.size());
		for (RoomDeviceInfo device : devices)
			data = join(data, ints(device.deviceIndex, device.channel));
		group(did, Commands.SYNC, Commands.SYNC_ADD_SENSORS, groupIndex, data);
	}

	public void delSensorFromSynGroup(String did, RoomDeviceInfo device) {
		// The device index goes in the head and then in the data with its channel.
		group(did, Commands.SYNC, Commands.SYNC_DEL_SENSOR, device.deviceIndex, ints(device.deviceIndex, device.channel));
	}

	public void delSynGroupDevice(String did, int groupIndex) {
		group(did, Commands.SYNC, Commands.SYNC_DEL_GROUP, groupIndex, ints(groupIndex));
	}

	public void getAllSynDeviceTablesList(String did) {
		group(did, Commands.SYNC, Commands.SYNC_GET_TABLES, 0, ints(0));
	}

	public void getAllSynDevicesGroupList(String did) {
		group(did, Commands.SYNC, Commands.SYNC_GET_GROUPS, 0, ints(0));
	}

	// ------------------------------------------------------------------ finger locks

	/** Opens the lock of the event: sensor index, type, user id and the open flag. */
	public void openFingerLock(String did, FingerprintLockPushEvent event, byte open) {
		// The data starts with 8 bytes: sensor index, sensor type, the user id as a little-endian
		// short at 2 to 3, the open flag at 4, and zeros to 7.
		byte[] data = new byte[8];
		data[0] = event.getCsensorIndex();
		data[1] = event.getCsensorType();
		System.arraycopy(Packet.shortToByteArray_Little(event.getWuserID()), 0, data, 2, 2);
		data[4] = open;
		// The 32-byte lock password follows, for 40 bytes in all. The unsigned sensor index is the
		// head index.
		group(did, Commands.FINGER_LOCK, Commands.FINGER_OPEN, event.getCsensorIndex() & 0xff, join(data, fixed(event.getLockPassword(), 32)));
	}

	public void setFingerLockName(String did, byte sensorIndex, byte userType, short userID, String name) {
		// A 4-byte head of sensor index, user type and user id, then the 32-byte name: 36 bytes.
		byte[] head = new byte[4];
		head[0] = sensorIndex;
		head[1] = userType;
		System.arraycopy(Packet.shortToByteArray_Little(userID), 0, head, 2, 2);
		group(did, Commands.FINGER_LOCK, Commands.FINGER_SET_NAME, sensorIndex & 0xff, join(head, fixed(name, 32)));
	}

	public void getFingerLockLogcat(String did) {
		group(did, Commands.FINGER_LOCK, Commands.FINGER_GET_LOG, 0, ints(0));
	}

	// ------------------------------------------------------------------ music

	public void sendBlueToothMusicKey(String did, int buttonIndex, float seekbarvalue) {
		byte[] data = new byte[4];
		data[0] = (byte) buttonIndex;
		// The float goes to byte through int: 75.6 becomes 75, and 200.0 becomes -56.
		data[1] = (byte) seekbarvalue;
		send(did, Commands.BT_MUSIC_KEY, data);
	}

	private void music(String did, int cmd, byte[] data) {
		// Every music command uses the MUSIC group with head index 0 and size equal to the data
		// length.
		group(did, Commands.MUSIC, cmd, 0, data);
	}

	public void getCurrentMusicPlayStatus(String did) {
		music(did, Commands.MUSIC_GET_STATUS, ints(0));
	}

	public void controlMusicPlayStatus(String did, int state) {
		music(did, Commands.MUSIC_CONTROL, ints(state));
	}

	public void controlMusicPlayStatusToDevice(String did, int state) {
		music(did, Commands.MUSIC_CONTROL_TO_DEVICE, ints(state));
	}

	public void controlMusicPlayStatusWithTime(String did, int seconds) {
		music(did, Commands.MUSIC_CONTROL_WITH_TIME, ints(seconds));
	}

	public void setMusicPlayMode(String did, int mode) {
		music(did, Commands.MUSIC_SET_PLAY_MODE, ints(mode));
	}

	public void playXMLYAlbum(String did, int albumId) {
		music(did, Commands.MUSIC_PLAY_XMLY_ALBUM, ints(albumId));
	}

	public void playXMLYAlbumWithDifType(String did, int albumId, int type) {
		// The album id and type as 8 bytes.
		music(did, Commands.MUSIC_PLAY_XMLY_ALBUM_TYPE, ints(albumId, type));
	}

	public void playBAIDUAlbum(String did, int albumId) {
		music(did, Commands.MUSIC_PLAY_BAIDU_ALBUM, ints(albumId));
	}

	public void playSelectMusics(String did, List<Integer> trackIds) {
		music(did, Commands.MUSIC_PLAY_SELECT, idList(trackIds));
	}

	public void playSelectMusicsWitDifType(String did, List<MusicDifTypeBean> tracks) {
		music(did, Commands.MUSIC_PLAY_SELECT_TYPE, typedIdList(tracks));
	}

	public void playHistoryMusic(String did) {
		music(did, Commands.MUSIC_PLAY_HISTORY, ints(0));
	}

	public void downLoadXMLYMusic(String did, int trackId) {
		music(did, Commands.MUSIC_DOWNLOAD, ints(trackId));
	}

	public void delDownLoadMusic(String did, int trackId) {
		music(did, Commands.MUSIC_DEL_DOWNLOAD, ints(trackId));
	}

	public void getDownLoadMusicList(String did) {
		music(did, Commands.MUSIC_GET_DOWNLOAD, ints(0));
	}

	/** A favourite: track id, title (64 bytes), type. */
	public void addFavoriteTrack(String did, int trackId, String title, int type) {
		// The data is 72 bytes: the id, the 64-byte title, and the type.
		music(did, Commands.MUSIC_ADD_FAVORITE, join(ints(trackId), fixed(title, 64), ints(type)));
	}

	public void delFavoriteTrack(String did, List<Integer> trackIds) {
		music(did, Commands.MUSIC_DEL_FAVORITE, idList(trackIds));
	}

	public void getCollectionMusic(String did) {
		music(did, Commands.MUSIC_GET_COLLECTION, ints(0));
	}

	public void getHistoryPlayList(String did) {
		music(did, Commands.MUSIC_GET_HISTORY, ints(0));
	}

	public void delHistoryMusic(String did, int trackId) {
		music(did, Commands.MUSIC_DEL_HISTORY, ints(trackId));
	}

	public void getLastTimePlayList(String did) {
		music(did, Commands.MUSIC_GET_LAST_LIST, ints(0));
	}

	public void delLastTimePlayList(String did, List<Integer> trackIds) {
		music(did, Commands.MUSIC_DEL_LAST_LIST, idList(trackIds));
	}

	public void delLastTimePlayListWithDifType2(String did, List<MusicDifTypeBean> tracks) {
		music(did, Commands.MUSIC_DEL_LAST_LIST_TYPE, typedIdList(tracks));
	}

	public void getMusicCategoryList(String did) {
		music(did, Commands.MUSIC_GET_CATEGORY, ints(0));
	}

	public void getCategoryRecommend(String did, int categoryId, int count) {
		music(did, Commands.MUSIC_GET_RECOMMEND, ints(categoryId, count));
	}

	/** Albums of a category: category id, tag (32 bytes), sort, page, count. */
	public void getMusicAlbumList(String did, int categoryId, String tag, int sort, int page, int count) {
		// The data is 48 bytes: the category id, the 32-byte tag, then sort, page and count.
		music(did, Commands.MUSIC_GET_ALBUM, join(ints(categoryId), fixed(tag, 32), ints(sort, page, count)));
	}

	/** A search: type, page, count and the keyword (64 bytes). */
	public void getSongList(String did, int type, int page, int count, String keyword) {
		// The data is 76 bytes: three ints and the 64-byte keyword.
		music(did, Commands.MUSIC_GET_SONG, join(ints(type, page, count), fixed(keyword, 64)));
	}

	public void getMusicTag(String did, int categoryId, int type) {
		music(did, Commands.MUSIC_GET_TAG, ints(categoryId, type));
	}

	public void getAlbumVoiceFileList(String did, int albumId, int sort, int page, int count) {
		music(did, Commands.MUSIC_GET_ALBUM_VOICE, ints(albumId, sort, page, count));
	}

	public void getMusicList(String did, List<Integer> trackIds) {
		music(did, Commands.MUSIC_GET_LIST, idList(trackIds));
	}

	public void getSyncPlayList(String did) {
		music(did, Commands.MUSIC_GET_SYNC_LIST, ints(0));
	}

	public void addDeviceToSyncPlayList(String did, List<Integer> subDevIndexes) {
		// A null list sends just a zero count.
		music(did, Commands.MUSIC_ADD_SYNC_IPC, idList(subDevIndexes));
	}

	public void delIPCFromSynMusicGroup(String did, List<Integer> subDevIndexes) {
		music(did, Commands.MUSIC_DEL_SYNC_IPC, idList(subDevIndexes));
	}

	public void refreshMusicSubDev(String did) {
		music(did, Commands.MUSIC_REFRESH_SUB_DEV, ints(0));
	}

	// ---- Bluetooth player

	private void btPlayer(String did, int cmd, byte[] data) {
		// Bluetooth player commands use their own group, also with head index 0.
		group(did, Commands.BT_PLAYER, cmd, 0, data);
	}

	public void getBtPlaySystemStatus(String did) {
		btPlayer(did, Commands.BT_GET_SYSTEM_STATUS, ints(0));
	}

	public void getCurBtPlayMusicStatus(String did) {
		btPlayer(did, Commands.BT_GET_MUSIC_STATUS, ints(0));
	}

	public void getBlueToothMusicList(String did, int page, int count) {
		btPlayer(did, Commands.BT_GET_LIST, ints(page, count));
	}

	public void selectBtPlayFile(String did, int fileIndex) {
		btPlayer(did, Commands.BT_SELECT_FILE, ints(fileIndex));
	}

	public void setBtPlayInputMode(String did, int mode) {
		btPlayer(did, Commands.BT_SET_INPUT_MODE, ints(mode));
	}

	public void setBtPlayMode(String did, int mode) {
		btPlayer(did, Commands.BT_SET_PLAY_MODE, ints(mode));
	}

	public void controlBtPlayMode(String did, int state) {
		btPlayer(did, Commands.BT_CONTROL_PLAY_MODE, ints(state));
	}

	public void setBtPlayProgress(String did, int seconds, int total) {
		// Sends the position and the total length as two ints.
		btPlayer(did, Commands.BT_SET_PROGRESS, ints(seconds, total));
	}

	public void setBtPlayVoice(String did, int volume) {
		btPlayer(did, Commands.BT_SET_VOICE, ints(volume));
	}
}
