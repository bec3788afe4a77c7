/*
 * Turns one device session's raw traffic into app callbacks. Connection states pass through
 * receiveSessionInfo and receiveChannelInfo into login status codes, while video frames and audio
 * go straight to the registered camera listeners, with a timestamp chosen from the live and
 * playback flags. Control replies and pushes enter receiveIOCtrlData, and decode routes each one
 * by message type to a per-feature decoder. Most gateway decoders read a 32-byte head (EditCmd,
 * CurIndex, AllCounts, EndFlag, DataSize, iRet) followed by fixed-size records. Each record goes
 * out with a false end flag, and each list closes with a null item and a true flag. The three
 * listener slots and the live and tick flags are the only state that the screens and the decoding
 * share.
 */
package com.tutk.IOTC;

import android.os.Parcel;
import android.os.Parcelable;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.AlarmLogInfo;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.bean.CallbackDispatcher;
import com.calvanix.bean.CameraInRoomInfo;
import com.calvanix.bean.DeviceBlueToothMusicInfo;
import com.calvanix.bean.DeviceBlueToothSystemInfo;
import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.bean.DeviceStateInfo;
import com.calvanix.bean.Env_Info;
import com.calvanix.bean.IndexInfo;
import com.calvanix.bean.RemoteControlerKeyInfo;
import com.calvanix.bean.RemoteControllerInfo;
import com.calvanix.bean.SceneInfo;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.bean.SecurityDeviceStatus;
import com.calvanix.bean.SmartHomeUserInfo;
import com.calvanix.bean.SubDeviceStatus;
import com.calvanix.bean.sSensorMatchCodeInfoType;
import com.calvanix.bean.tempUser;
import com.calvanix.callback.BoolHub;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.DataCallbackHub;
import com.calvanix.callback.EventHub;
import com.calvanix.manager.AdminPasswordCallbackProxy;
import com.calvanix.manager.AdminRegisterCallbackDispatcher;
import com.calvanix.manager.AdminSecurityCallbackProxy;
import com.calvanix.manager.AlarmArmManager;
import com.calvanix.manager.AlarmLogCallbackProxy;
import com.calvanix.manager.AlarmMessageManager;
import com.calvanix.manager.AlarmProtectDispatcher;
import com.calvanix.manager.AlarmSensorDefenceCallbackProxy;
import com.calvanix.manager.AllCameraDefenceCallbackProxy;
import com.calvanix.manager.BackgroundLightDispatcher;
import com.calvanix.manager.BluetoothMusicCallbackProxy;
import com.calvanix.manager.CameraInRoomDispatcher;
import com.calvanix.manager.DelAllDataDispatcher;
import com.calvanix.manager.DeviceCallbackProxy;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.DeviceReplaceManager;
import com.calvanix.manager.DeviceStateDispatcher;
import com.calvanix.manager.DeviceStatusManager;
import com.calvanix.manager.EnvDispatcher;
import com.calvanix.manager.EnvPushManager;
import com.calvanix.manager.ErrorMessageManager;
import com.calvanix.manager.FingerprintDispatcher;
import com.calvanix.manager.LoginCallbackDispatcher;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.calvanix.manager.MatchCodeCallbackDispatcher;
import com.calvanix.manager.NetworkDispatcher;
import com.calvanix.manager.PowerStateManager;
import com.calvanix.manager.RemoteControlerCallbackManager;
import com.calvanix.manager.RemoteStatusManager;
import com.calvanix.manager.RoomControlCallback;
import com.calvanix.manager.RoomDispatcher;
import com.calvanix.manager.RoomManager;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
import com.calvanix.manager.SensorChangeCallbackProxy;
import com.calvanix.manager.SensorInfoCallbackProxy;
import com.calvanix.manager.SensorStatusManager;
import com.calvanix.manager.SosAlarmManager;
import com.calvanix.manager.SwitchDispatcher;
import com.calvanix.manager.TableTaskCallbackProxy;
import com.calvanix.manager.TableTaskRoomCallbackProxy;
import com.calvanix.manager.TableTaskSimpleCallbackProxy;
import com.calvanix.manager.WifiApListCallbackProxy;
import com.mp4.Mp4Recorder;
import com.sylato.calvanix.EyedotApp.manager.ControlDeviceCallback;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DevIpInfo;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.DeviceMusicInfo;
import com.sylato.calvanix.bean.EyedotSynDeviceTable;
import com.sylato.calvanix.bean.FingerprintLockPushEvent;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.SensorChangeData;
import com.sylato.calvanix.bean.UpdateType;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * The app's session with one gateway or camera (one UID). It keeps the view account, the
 * live-view / playback / recording state and the listeners, and decodes everything its device
 * sends (replies, pushes, frames, audio) into BridgeService's callbacks and the dispatchers of
 * com.calvanix.manager. Replies arrive in order on the session's receive thread.
 */
public class MyCamera extends Camera implements Parcelable {

	private String mName;
	private String mDevUID;
	private String mAccount;
	private String mPassword;

	/** 1 when the device is an IPC of the newer kind (set from the advance info). */
	public int mBIpcType = 0;

	/**
	 * Volatile, like the two fields below, because the screens set these values while frames are
	 * decoded on the session's own thread. receiveFrameData reads all three to pick each frame's
	 * time.
	 */
	private volatile boolean mStartLiveStream = false;
	/**
	 * The tick of a timeline playback. Frames use it as their time while mTimeTickInit is true and
	 * the live stream is off.
	 */
	private volatile long mTimeTick = 0;
	/**
	 * Becomes true once setTimeTick has run. Clearing it with setTimeTickinit(false) makes
	 * playback frames report their own recording time instead of the tick.
	 */
	private volatile boolean mTimeTickInit = false;
	private Mp4Recorder mRecodeHelper;

	/**
	 * Each listener slot holds a single listener, so registering again replaces the earlier one
	 * rather than adding a second.
	 */
	private BridgeService.CameraCallback MainListeners;
	private BridgeService.CallbackListener mGSListeners;
	private BridgeService.CameraCallback mIOTCListeners;
	/**
	 * Receives the playout buffer frame count after every frame, but only while the live stream is
	 * off.
	 */
	public getCountBack mgetCountBack;
	/** Told to drop its buffered audio when a playback stream restarts. */
	public getCountBack mClearBufferBack;

	/**
	 * Only the identity and the view account are set here. Listeners, recorder and stream flags
	 * start empty or false, and a copy made from a parcel starts the same way.
	 */
	public MyCamera(String nickName, String uid, String viewAccount, String viewPassword) {
		mName = nickName;
		mDevUID = uid;
		mAccount = viewAccount;
		mPassword = viewPassword;
	}

	public String getName() {
		return mName;
	}

	public String getmDevUID() {
		return mDevUID;
	}

	@Override
	public String getUID() {
		return mDevUID;
	}

	public String getAccount() {
		return mAccount;
	}

	public String getPassword() {
		return mPassword;
	}

	/** A later StartPPPP may bring a changed view account. */
	public void setAccount(String account, String password) {
		mAccount = account;
		mPassword = password;
	}

	// ---- listeners

	public void registerIOTCListener(BridgeService.CameraCallback listener) {
		// Replaces any earlier IOTC listener. With null, frames, audio and the camera replies that
		// check this slot are no longer delivered anywhere.
		mIOTCListeners = listener;
	}

	public void registerGSListener(BridgeService.CallbackListener listener) {
		mGSListeners = listener;
	}

	/**
	 * The main listener also hears frames, alarm pushes and alarm-state 433 replies, alongside the
	 * other slots.
	 */
	public void registerMainListeners(BridgeService.CameraCallback listener) {
		MainListeners = listener;
	}

	// ---- live view, playback and recording state

	public boolean isStartLiveStream() {
		return mStartLiveStream;
	}

	public void setStartLiveStream(boolean start) {
		mStartLiveStream = start;
	}

	/**
	 * Setting a tick also marks it valid. Frames from here on carry this tick until
	 * setTimeTickinit(false) is called or the live stream starts.
	 */
	public void setTimeTick(long tick) {
		mTimeTick = tick;
		mTimeTickInit = true;
	}

	public long getTimeTick() {
		return mTimeTick;
	}

	public void setTimeTickinit(boolean init) {
		mTimeTickInit = init;
	}

	public void setRecodeHelper(Mp4Recorder recodeHelper) {
		mRecodeHelper = recodeHelper;
	}

	public Mp4Recorder getRecodeHelper() {
		return mRecodeHelper;
	}

	/**
	 * Ends the recording of the channel; stopShow also stops the display.
	 */
	public void stopRecode(int avChannel, boolean stopShow) {
		// The recorder is stopped only while it reports a recording in progress. Calling this
		// twice, or with no recorder set, leaves only the optional stopShow to run.
		if (mRecodeHelper != null && mRecodeHelper.isRecording())
			mRecodeHelper.stopRecord();
		if (stopShow)
			stopShow(avChannel);
	}

	// ---- Parcelable: the identity and view account

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the constructor's argument order that CREATOR reads back:
		// name, UID, account, password. Listeners, recorder and stream state are not written.
		dest.writeString(mName);
		dest.writeString(mDevUID);
		dest.writeString(mAccount);
		dest.writeString(mPassword);
	}

	public static final Parcelable.Creator<MyCamera> CREATOR = new Parcelable.Creator<MyCamera>() {
		@Override
		public MyCamera createFromParcel(Parcel in) {
			// Java evaluates the four readString calls left to right, which keeps them in the same
			// order writeToParcel wrote them.
			return new MyCamera(in.readString(), in.readString(), in.readString(), in.readString());
		}

		@Override
		public MyCamera[] newArray(int size) {
			return new MyCamera[size];
		}
	};

	// ---- what the device sends

	/**
	 * Session states as LoginDeviceDispatcher codes: 0 connecting, 3 disconnected, 5 unknown
	 * device, 6 timeout, 7 failed, 8 wrong view password, 9 too many sessions. A connected session
	 * reports nothing here: the login reply (8509) gives 2.
	 */
	@Override
	protected void receiveSessionInfo(int state) {
		int code;
		switch (state) {
		case CONNECTION_STATE_CONNECTING:
			code = 0;
			break;
		case CONNECTION_STATE_CONNECTED:
			return;
		case CONNECTION_STATE_DISCONNECTED:
			code = 3;
			break;
		case CONNECTION_STATE_UNKNOWN_DEVICE:
			code = 5;
			break;
		case CONNECTION_STATE_TIMEOUT:
			code = 6;
			break;
		case CONNECTION_STATE_WRONG_PASSWORD:
			code = 8;
			break;
		case CONNECTION_STATE_EXCEED_MAX_SESSION:
			code = 9;
			break;
		// Any state not listed above, including one added later to the base class, is reported as
		// 7.
		default:
			code = 7;
			break;
		}
		// isAdmin is false and result is -1 because these states come before any login reply
		// exists.
		loginStatus(code, false, -1);
	}

	@Override
	protected void receiveChannelInfo(int avChannel, int state) {
		// Channel connected and connecting states are dropped, so only channel failures surface.
		// They are mapped with the session codes, so a channel timeout reports 6 just as a session
		// timeout does.
		if (state == CONNECTION_STATE_CONNECTED || state == CONNECTION_STATE_CONNECTING)
			return;
		receiveSessionInfo(state);
	}

	private void loginStatus(int code, boolean isAdmin, int result) {
		// Both login dispatchers always get the same code, admin flag and result,
		// LoginDeviceDispatcher first.
		LoginDeviceDispatcher.getInstance().onStatusDetail(code, mDevUID, isAdmin, result);
		LoginCallbackDispatcher.getInstance().onStatusDetail(code, mDevUID, isAdmin, result);
	}

	@Override
	protected void receiveFrameData(int avChannel, AVFrame frame) {
		byte[] buf = frame.getFrmData();
		// the time: live, the phone's clock; a timeline playback, the tick its screen sets; a record playback (started
		// or sought, the tick left unset), the frame's time in the recording in seconds, in both time arguments
		boolean record = !mStartLiveStream && !mTimeTickInit;
		// Example: a record-playback frame stamped 125400 ms gives secTime 125, and both time
		// arguments are 125. A live frame gives 1, then the phone's current epoch second. A
		// timeline playback with tick 1700 gives 1, then 1700.
		int secTime = record ? frame.getTimeStamp() / 1000 : mStartLiveStream ? (int) (System.currentTimeMillis() / 1000) : (int) mTimeTick;
		// Key frames are flagged 1 and all other frames 0.
		int flag = frame.isIFrame() ? 1 : 0;
		if (mIOTCListeners != null)
			mIOTCListeners.callBackH264Data(mDevUID, buf, flag, buf.length, record ? secTime : 1, secTime, frame);
		// The identity check stops one object that is registered in both slots from hearing each
		// frame twice.
		if (MainListeners != null && MainListeners != mIOTCListeners)
			MainListeners.callBackH264Data(mDevUID, buf, flag, buf.length, record ? secTime : 1, secTime, frame);
		// Buffer counts are reported only outside live view, so live frames never reach
		// mgetCountBack.
		if (!mStartLiveStream && mgetCountBack != null)
			mgetCountBack.countback(frame.playoutBufferFramesCount);
	}

	@Override
	protected void receiveAudioData(int avChannel, byte[] data, int size) {
		// Only the IOTC listener hears audio. The time passed is the phone's clock at arrival, not
		// a device time.
		if (mIOTCListeners != null)
			mIOTCListeners.callBackAudioData(data, size, 1, System.currentTimeMillis());
	}

	/**
	 * Reads the little-endian int at offset at, or returns 0 when fewer than four bytes remain. A
	 * short reply therefore reads as 0 instead of throwing.
	 */
	private static int i32(byte[] data, int at) {
		return data.length >= at + 4 ? Packet.byteArrayToInt_Little(data, at) : 0;
	}

	private static String getVersion(int version) {
		return (version & 0xff) + "." + ((version >>> 8) & 0xff) + "." + ((version >>> 16) & 0xff) + "." + ((version >>> 24) & 0xff);
	}

	/**
	 * Copies record j of size bytes from after the 32-byte head. With size 40 and j 2, it copies
	 * bytes 112 to 151. A record that would run past the end comes back as size zero bytes instead
	 * of failing. With size data.length - 32 and j 0, it returns the whole body.
	 */
	private static byte[] records(AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s, byte[] data, int size, int j) {
		byte[] rec = new byte[size];
		int at = 32 + j * size;
		if (at + size <= data.length)
			System.arraycopy(data, at, rec, 0, size);
		return rec;
	}

	@Override
	protected void receiveIOCtrlData(int avChannel, int type, byte[] data) {
		// Every reply and push passes through here. A RuntimeException from a malformed buffer,
		// such as an index past the end, is logged with the type and UID, and that reply is
		// dropped instead of propagating to the caller.
		try {
			decode(type, data);
		} catch (RuntimeException e) {
			LogHelper.e(getClass().getSimpleName(), "reply " + type + " of " + mDevUID + " not decoded: " + e);
		}
	}

	private void decode(int type, byte[] data) {
		String uid = mDevUID;
		switch (type) {
		// A live-start failure carries its error code in the first int.
		case Commands.LIVE_START_ERROR:
			if (mIOTCListeners != null)
				mIOTCListeners.playStartError(i32(data, 0));
			break;
		case Commands.PLAY_RECORD + Commands.REPLY:
			if (mIOTCListeners != null)
				mIOTCListeners.callBack_PlayBackControlResult(uid, i32(data, 0), i32(data, 4));
			break;
		// The SET replies from here on pass the int at offset 0 as the result, along with the
		// reply type itself.
		case Commands.SET_MOTIONDETECT + Commands.REPLY:
			if (mGSListeners != null)
				mGSListeners.CallBack_SetMotiondetectParamCallback(uid, i32(data, 0), type);
			break;
		case Commands.SET_PASSWORD + Commands.REPLY:
			AdminPasswordCallbackProxy.getInstance().onNameEnabled(uid, i32(data, 0) == 0);
			break;
		// The WiFi list is passed raw, with its full length, to both listeners.
		case Commands.LIST_WIFI_AP + Commands.REPLY:
			if (mIOTCListeners != null)
				mIOTCListeners.callBackGetWIFIList(uid, data, data.length);
			if (mGSListeners != null)
				mGSListeners.CallBackGetWIFIList(uid, data, data.length);
			break;
		case Commands.SET_WIFI + Commands.REPLY:
			if (mGSListeners != null)
				mGSListeners.CallBack_SetWifiParamCallback(uid, i32(data, 0), type);
			break;
		case Commands.SET_ENVIRONMENT + Commands.REPLY:
			if (mGSListeners != null)
				mGSListeners.CallBack_SetEnvironmentModeParamCallback(uid, i32(data, 0), type);
			break;
		case Commands.SET_VIDEOMODE + Commands.REPLY:
			if (mGSListeners != null)
				mGSListeners.CallBack_SetVideoModeParamCallback(uid, i32(data, 0), type);
			break;
		case Commands.FORMAT_SD + Commands.REPLY:
			// The format result is the byte at offset 4, or -1 when the reply is 4 bytes or
			// shorter.
			if (mGSListeners != null)
				mGSListeners.CallBack_SetFormatSDParamCallback(uid, data.length > 4 ? data[4] : -1, type);
			break;
		case Commands.SET_SPEAKER + Commands.REPLY:
			if (mGSListeners != null)
				mGSListeners.CallBack_SetSpeakParamCallback(uid, i32(data, 0), type);
			break;
		case Commands.SET_MIC + Commands.REPLY:
			if (mGSListeners != null)
				mGSListeners.CallBack_SetMICParamCallback(uid, i32(data, 0), type);
			break;
		case Commands.SET_OSD + Commands.REPLY:
			// OSD is the one SET reply in this group whose result is read from offset 4 instead of
			// 0.
			if (mGSListeners != null)
				mGSListeners.CallBack_SetOSDItemParamCallback(uid, i32(data, 4), type);
			break;
		case Commands.SET_ALARM_MODE + Commands.REPLY:
			if (mGSListeners != null)
				mGSListeners.CallBack_SetAlarmModeParamCallback(uid, i32(data, 0), type);
			break;
		case Commands.SET_PIR + Commands.REPLY:
			if (mGSListeners != null)
				mGSListeners.CallBack_SetPIRParamCallback(uid, i32(data, 0), type);
			break;
		case Commands.SET_IR + Commands.REPLY:
			if (mGSListeners != null)
				mGSListeners.CallBack_SetIRParamCallback(uid, i32(data, 0), type);
			break;
		case Commands.SET_TIMEZONE + Commands.REPLY:
			if (mGSListeners != null)
				mGSListeners.CallBack_SetTimeZoneParamCallback(uid, i32(data, 0), type);
			break;
		case Commands.SET_RECORD_TIME + Commands.REPLY:
			if (mGSListeners != null)
				mGSListeners.CallBack_SetRecordTypeParamCallback(uid, i32(data, 0), type);
			break;
		case Commands.GET_RECORD_TIME + Commands.REPLY:
			if (mGSListeners != null)
				mGSListeners.CallBack_GetRecordTimeWeekResult(uid, data, data.length);
			break;
		case Commands.SET_IRLED + Commands.REPLY:
			if (mGSListeners != null)
				mGSListeners.CallBack_SetIRLedParamCallback(uid, i32(data, 0), type);
			break;
		case Commands.LIST_EVENT + Commands.REPLY:
			decodeEventList(data);
			break;
		case Commands.GET_ADVANCE_INFO + Commands.REPLY:
			decodeAdvanceInfo(data);
			break;
		case Commands.PRESET + Commands.REPLY:
			decodePreset(data);
			break;
		case Commands.SENSOR_PRESET + Commands.REPLY:
			decodeSensorPreset(data);
			break;
		case Commands.GET_UPDATE_INFO + Commands.REPLY: {
			// getVersion formats the firmware version int at offset 8 before UpdateType takes the
			// rest of the reply.
			UpdateType updateType = new UpdateType(data, getVersion(i32(data, 8)));
			updateType.setDevUid(uid);
			if (mGSListeners != null)
				mGSListeners.CallBack_Get_Updatefileinfo(uid, updateType);
			break;
		}
		case Commands.PUSH_ALARM:
			decodeAlarmPush(data);
			break;
		case Commands.PUSH_SENSOR_REPORT:
			decodeSensorReport(data);
			break;
		case Commands.PUSH_USER:
			decodeUserPush(data);
			break;
		case Commands.PUSH_DEVICE_STATUS:
			// The push needs its full 24 bytes. Status bytes 12, 13, 14, 16 and 17 go to the
			// manager, and byte 15 is not passed.
			if (data.length >= 24)
				DeviceStatusManager.getInstance().onEvent(data[12], data[13], data[14], data[16], data[17]);
			break;
		case Commands.PUSH_ARM:
			// The int at offset 4 selects start (0) or stop (1), and any other value is ignored.
			if (i32(data, 4) == 0)
				AlarmArmManager.getInstance().onStart();
			else if (i32(data, 4) == 1)
				AlarmArmManager.getInstance().onStop();
			break;
		case Commands.PUSH_KEY_REPORT:
			RemoteStatusManager.getInstance().onDone();
			break;
		case Commands.PUSH_CHARGING:
			// The charging value at offset 4 is reported only when the push holds eight bytes.
			if (data.length >= 8)
				PowerStateManager.getInstance().onValue(i32(data, 4));
			break;
		case Commands.PUSH_SYSTEM_REPORT:
			SensorStatusManager.getInstance().onCommandResult(uid, i32(data, 4));
			break;
		case Commands.SENSOR + Commands.REPLY:
			decodeSensor(data);
			break;
		case Commands.WRITE_433 + Commands.REPLY:
		// These four types share one decoder. Only the alarm-state reply is flagged, which also
		// sends it to the main listener and the error message manager.
		case Commands.ALARM_STATE + Commands.REPLY:
		case Commands.CODE_433:
		case Commands.CODE_433 + Commands.REPLY:
			decode433(data, type == Commands.ALARM_STATE + Commands.REPLY);
			break;
		case Commands.USER + Commands.REPLY:
			decodeUser(data);
			break;
		case Commands.CREATE_TEMP_USER + Commands.REPLY:
			// The key is the first eight bytes decoded as UTF-8, read only when the status int at
			// offset 8 is 0.
			if (i32(data, 8) == 0 && data.length >= 8) {
				String tempKey;
				try {
					tempKey = new String(data, 0, 8, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					tempKey = "";
				}
				CallbackDispatcher.getInstance().onUserDeleted(tempKey);
			}
			break;
		case Commands.LOGIN + Commands.REPLY: {
			// Example: result 3 reports code 2 with the admin byte at 70 and result 3. Result -5
			// reports 12 and keeps the admin flag. Results -6 and -7 report 11 and 10. Any other
			// negative, such as -1, reports 7.
			int loginResult = i32(data, 0);
			boolean isAdmin = data.length > 70 && data[70] == 1;
			if (loginResult >= 0)
				loginStatus(2, isAdmin, loginResult);
			else if (loginResult == -5)
				loginStatus(12, isAdmin, -1);
			else if (loginResult == -6)
				loginStatus(11, false, -1);
			else if (loginResult == -7)
				loginStatus(10, false, -1);
			else
				loginStatus(7, false, -1);
			break;
		}
		case Commands.APPLY_LOGIN + Commands.REPLY: {
			tempUser user;
			// Success needs the status int at 64 to be 0 and the whole 68-byte user record to be
			// present. Otherwise an empty user marked -1 is still sent, so the dispatcher hears an
			// answer either way.
			if (i32(data, 64) == 0 && data.length >= 68) {
				byte[] userBytes = new byte[68];
				System.arraycopy(data, 0, userBytes, 0, 68);
				user = new tempUser(userBytes);
				user.setResult((byte) 0);
			} else {
				user = new tempUser();
				user.setResult((byte) -1);
			}
			CallbackDispatcher.getInstance().onTempUserAdded(user);
			break;
		}
		case Commands.LOGIN_TEMP_USER + Commands.REPLY:
			// The 68-byte user follows a 4-byte status. A failure or a short reply sends null
			// instead.
			if (i32(data, 0) == 0 && data.length >= 72) {
				byte[] userBytes = new byte[68];
				System.arraycopy(data, 4, userBytes, 0, 68);
				CallbackDispatcher.getInstance().onUserAdded(new SmartHomeUserInfo(userBytes));
			} else {
				CallbackDispatcher.getInstance().onUserAdded((SmartHomeUserInfo) null);
			}
			break;
		case Commands.DEVICE_CONTROL + Commands.REPLY:
			AdminSecurityCallbackProxy.getInstance().onToggle(i32(data, 0) == 0);
			break;
		case Commands.SCENE + Commands.REPLY:
			decodeScene(data);
			break;
		case Commands.ROOM + Commands.REPLY:
			decodeRoom(data);
			break;
		case Commands.ALARM_LOG + Commands.REPLY:
			decodeAlarmLog(data);
			break;
		case Commands.ENV + Commands.REPLY:
			decodeEnv(data);
			break;
		case Commands.SET_SECURITY_PASSWORD + Commands.REPLY:
			// The replies from here to REMOTE_SWITCH_VOICE read a single status byte at offset 0,
			// where 0 means success and an empty reply counts as failure.
			AdminPasswordCallbackProxy.getInstance().onNameDisabled(uid, data.length > 0 && data[0] == 0);
			break;
		case Commands.SET_ALARM_DETECT + Commands.REPLY:
			DeviceCallbackProxy.getInstance().onChanged(data.length > 0 && data[0] == 0);
			break;
		case Commands.REMOTE + Commands.REPLY:
			decodeRemote(data);
			break;
		case Commands.REMOTE_SWITCH_OFF + Commands.REPLY:
			SwitchDispatcher.getInstance().onDisabled(data.length > 0 && data[0] == 0);
			break;
		case Commands.REMOTE_SWITCH_VOICE + Commands.REPLY:
			SwitchDispatcher.getInstance().onEnabled(data.length > 0 && data[0] == 0);
			break;
		case Commands.PUSH_MATCH_CODE:
			decodeMatchCode(data);
			break;
		case Commands.PUSH_DEFENCE_MODE: {
			// Push modes 3 and 4 fold into 0 and 1, other values pass through, and an empty push
			// gives -1. The true flag marks this as a push, whereas GET_DEFENCE_STATE below sends
			// false.
			int mode = data.length > 0 ? data[0] : -1;
			if (mode == 3)
				mode = 0;
			else if (mode == 4)
				mode = 1;
			AlarmProtectDispatcher.getInstance().onPresetList(uid, mode, true);
			break;
		}
		case Commands.GET_DEV_IP + Commands.REPLY: {
			int ip = i32(data, 4);
			if (i32(data, 0) == 0)
				NetworkDispatcher.getInstance().onIpChanged(true,
						((ip >> 24) & 255) + "." + ((ip >> 16) & 255) + "." + ((ip >> 8) & 255) + "." + (ip & 255));
			else
				NetworkDispatcher.getInstance().onIpChanged(false, "");
			break;
		}
		case Commands.CHECK_SECURITY_PASSWORD + Commands.REPLY:
			// Both login dispatchers hear whether the status byte is 0, and an empty reply counts
			// as not 0.
			LoginDeviceDispatcher.getInstance().onStatus(data.length > 0 && data[0] == 0);
			LoginCallbackDispatcher.getInstance().onStatus(data.length > 0 && data[0] == 0);
			break;
		case Commands.GET_DEFENCE_STATE + Commands.REPLY:
			// Byte 0 is the status and byte 1 the state. A failed or short reply reports -1 with
			// the same false push flag.
			if (data.length >= 2 && data[0] == 0)
				AlarmProtectDispatcher.getInstance().onPresetList(uid, data[1], false);
			else
				AlarmProtectDispatcher.getInstance().onPresetList(uid, -1, false);
			break;
		case Commands.WIFI_LINK_STATE + Commands.REPLY:
			if (mGSListeners != null && data.length >= 34)
				mGSListeners.getWifiState(StringUtils.getStringFromByte(java.util.Arrays.copyOfRange(data, 0, 32)), data[32], data[33]);
			break;
		case Commands.LAST_UPDATE_STATE + Commands.REPLY:
			if (data.length >= 2)
				DeviceDispatcher.getInstance().onOptionChanged(data[0] == 0, data[1] == 1);
			break;
		case Commands.SD_CARD_INFO + Commands.REPLY:
			if (data.length >= 1) {
				byte b = data[0];
				// Bits 0 to 6 of the first byte become seven 0/1 values, lowest bit first. For
				// example, 0x05 gives 1, 0, 1, 0, 0, 0, 0, and bit 7 is not passed.
				EventHub.getInstance().onEvent(uid, b & 1, (b >>> 1) & 1, (b >>> 2) & 1, (b >>> 3) & 1, (b >>> 4) & 1, (b >>> 5) & 1, (b >>> 6) & 1);
			}
			break;
		case Commands.GET_SCENE_LIST + Commands.REPLY:
			decodeSceneTab(data);
			break;
		case Commands.ADD_SCENE + Commands.REPLY:
		case Commands.SET_SCENE + Commands.REPLY:
		case Commands.DEL_SCENE + Commands.REPLY:
		case Commands.ADD_SCENE_TARGET + Commands.REPLY:
		case Commands.DEL_SCENE_ITEM + Commands.REPLY:
		case Commands.EDIT_SCENE_TARGET + Commands.REPLY:
			decodeSceneResult(type, data);
			break;
		case Commands.DATA_CHANGE + Commands.REPLY:
		case Commands.PUSH_SCENE_CHANGE: {
			// These two types use the 24-byte head. The payload is taken only when uDataSize plus
			// 24 equals the packet length exactly, for example 16 bytes of data in a 40-byte
			// packet, so a truncated or padded packet is dropped.
			AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT head = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT(data, type);
			if (head.uDataSize < 0 || head.uDataSize + 24 != data.length)
				break;
			byte[] change = new byte[head.uDataSize];
			System.arraycopy(data, 24, change, 0, head.uDataSize);
			// The flag passed to SensorChangeData is true for the push and false for the
			// DATA_CHANGE reply.
			SensorChangeCallbackProxy.getInstance().onSensorChanged(new SensorChangeData(change, type == Commands.PUSH_SCENE_CHANGE), null);
			break;
		}
		case Commands.PUSH_ENV: {
			AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT head = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT(data, type);
			// The error manager hears iRet even when the packet is too short to hold the 76-byte
			// environment record.
			ErrorMessageManager.getInstance().onIntResult(head.iRet);
			if (data.length >= 24 + 76) {
				byte[] env = new byte[76];
				System.arraycopy(data, 24, env, 0, 76);
				EnvPushManager.getInstance().onEnvInfo(new Env_Info(env));
			}
			break;
		}
		case Commands.LIST_WIFI_AP_NEW + Commands.REPLY: {
			AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT head = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT(data, type);
			int apSize = AVIOCTRLDEFs.SWifiAp.getTotalSize();
			// The AP count comes from uDataSize, and the loop also stops at the packet end. A head
			// that claims more APs than arrived therefore sends only those present.
			int apCount = head.uDataSize / apSize;
			int index = 0;
			for (; index < apCount && 24 + (index + 1) * apSize <= data.length; index++) {
				int at = 24 + index * apSize;
				byte[] ssid = new byte[32];
				System.arraycopy(data, at, ssid, 0, 32);
				AVIOCTRLDEFs.SWifiAp ap = new AVIOCTRLDEFs.SWifiAp(ssid, data[at + 32], data[at + 33], data[at + 34], data[at + 35]);
				// Each AP is numbered from the packet's first index: uSendPacketIndex 10 with
				// three APs gives 10, 11 and 12.
				WifiApListCallbackProxy.getInstance().updateWifiAp(ap, head.bSendState, head.uSendPacketIndex + index, false);
			}
			// Every packet ends with a null AP and the true flag, numbered one past its last AP
			// (13 in that example).
			WifiApListCallbackProxy.getInstance().updateWifiAp(null, head.bSendState, head.uSendPacketIndex + index, true);
			break;
		}
		case Commands.SET_POWER_PLUG_ALL + Commands.REPLY:
			// Status byte at offset 4, or -1 when short. The first argument is always 0 here,
			// while decodeGatewayNet passes CurIndex in that place.
			DataCallbackHub.getInstance().onStatus(0, data.length > 4 ? data[4] : -1);
			break;
		case Commands.GET_POWER_PLUG_ALL + Commands.REPLY:
			// The whole reply is passed along with the byte at 4 (-1 when short) and the byte at 8
			// (0 when short).
			DataCallbackHub.getInstance().onData(0, data.length > 4 ? data[4] : -1, data, data.length > 8 ? data[8] : 0);
			break;
		case Commands.BT_MUSIC_KEY + Commands.REPLY:
			// Only replies of 20 bytes or more are reported, and success means iRet 0.
			if (data.length >= 20)
				BoolHub.getInstance().onChanged(new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT(data, type).iRet == 0);
			break;
		case Commands.MUSIC + Commands.REPLY:
			decodeMusic(data);
			break;
		case Commands.BT_PLAYER + Commands.REPLY:
			decodeBtPlayer(data);
			break;
		case Commands.LIGHT + Commands.REPLY:
			decodeLight(data);
			break;
		case Commands.DEFENCE + Commands.REPLY:
			decodeDefence(data);
			break;
		case Commands.SYNC + Commands.REPLY:
			decodeSync(data);
			break;
		case Commands.FINGER_LOCK + Commands.REPLY:
			decodeFingerLock(data);
			break;
		case Commands.AUTH_ROOM + Commands.REPLY: {
			// AUTH_ROOM_SET reports only success. Any other sub-command hands over CurIndex and
			// the whole body after the 32-byte head.
			AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
			if (s.EditCmd == Commands.AUTH_ROOM_SET)
				TableTaskSimpleCallbackProxy.getInstance().onReady(s.iRet == 0);
			else
				TableTaskSimpleCallbackProxy.getInstance().onData(s.iRet == 0, s.CurIndex, records(s, data, Math.max(0, data.length - 32), 0));
			break;
		}
		case Commands.GATEWAY_NET + Commands.REPLY:
			decodeGatewayNet(data);
			break;
		case Commands.BULK_CONTROL + Commands.REPLY:
			DeviceCallbackProxy.getInstance().onChanged(new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data).iRet == 0);
			break;
		case Commands.CAMERA_EXTRA + Commands.REPLY:
			decodeCameraExtra(data);
			break;
		case Commands.RECORD_BITMAP + Commands.REPLY: {
			AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
			// BITMAP_GET delivers the body after the head as a record search result with
			// AllCounts. The other sub-commands report iRet and EditCmd as a playback-control
			// result.
			if (s.EditCmd == Commands.BITMAP_GET) {
				if (mIOTCListeners != null)
					mIOTCListeners.callBackRecordFileSearchResult(uid, records(s, data, Math.max(0, data.length - 32), 0), s.AllCounts, 0L, 0, 0, 0, 0);
			} else if (mIOTCListeners != null) {
				mIOTCListeners.callBack_PlayBackControlResult(uid, s.iRet, s.EditCmd);
			}
			break;
		}
		case Commands.TRIGGER + Commands.REPLY:
			decodeTrigger(data);
			break;
		default:
			// Unknown types are only logged, so a new message type needs a case here before it
			// reaches any screen.
			LogHelper.d(getClass().getSimpleName(), "reply " + type + " of " + uid + " has no decoder");
			break;
		}
	}

	// ---- camera replies

	private void decodeEventList(byte[] data) {
		// Nothing is done without an IOTC listener. Twelve bytes are needed before the count byte
		// at 10 and the first record at 12.
		if (mIOTCListeners == null || data.length < 12)
			return;
		// The count is read unsigned, allowing up to 255 records.
		int num = data[10] & 0xFF;
		int len = AVIOCTRLDEFs.SAvEvent.getTotalSize();
		// one record: (count, start, event [8], record id, length in seconds, 0 = not the end)
		for (int i = 0; i < num && 12 + (i + 1) * len <= data.length; i++) {
			// Record i starts at 12 + i * len. Its end time at +4 minus its start gives the
			// length, so start 1000 and end 1060 give 60.
			int at = 12 + i * len;
			int start = Packet.byteArrayToInt_Little(data, at);
			mIOTCListeners.callBackRecordFileSearchResult(mDevUID, data, num, start, data[at + 8],
					Packet.byteArrayToInt_Little(data, at + 12), Packet.byteArrayToInt_Little(data, at + 4) - start, 0);
		}
		// A final call with zero times and last arguments 1, 1 closes the list, even when no
		// record fit in the packet.
		mIOTCListeners.callBackRecordFileSearchResult(mDevUID, data, num, 0L, 0, 0, 1, 1);
	}

	/**
	 * 8495: model strings at 108 and 140, protocol version byte at 79 (versionData), capability
	 * bits at 100, firmware versions at 240..256.
	 */
	private void decodeAdvanceInfo(byte[] data) {
		// 172 bytes hold both 32-byte model strings. The five firmware versions are read only when
		// 260 bytes arrived, and otherwise stay empty strings.
		if (data.length < 172)
			return;
		String title = StringUtils.getStringFromByte(java.util.Arrays.copyOfRange(data, 108, 140));
		String profile = StringUtils.getStringFromByte(java.util.Arrays.copyOfRange(data, 140, 172));
		// versionData lives in the base Camera and is overwritten by every advance-info reply.
		versionData = data[79] & 0xFF;
		mBIpcType = data[78] & 0xFF;
		String strText = "", strIndoor = "", strOutdoor = "", strFlash = "", strGateway = "";
		if (data.length >= 260) {
			strText = getVersion(i32(data, 240));
			strIndoor = getVersion(i32(data, 244));
			strOutdoor = getVersion(i32(data, 248));
			strFlash = getVersion(i32(data, 252));
			strGateway = getVersion(i32(data, 256));
		}
		int nCapabi = i32(data, 100);
		// Byte 105 is 0 on shorter replies. Its top bit is passed on its own as the last
		// advance-info argument.
		int b105 = data.length > 105 ? data[105] : 0;
		DeviceInfo gateway = DataCenterManager.currentGatewayInfo;
		// The current gateway and the first camera with this UID both get the capability and the
		// advance info. The camera loop stops at the first match.
		if (gateway != null && mDevUID.equals(gateway.UID)) {
			gateway.SetCapability(nCapabi);
			advanceInfoTo(gateway, data, title, profile, strText, strIndoor, strOutdoor, strFlash, strGateway);
		}
		List<DeviceInfo> cameras = DataCenterManager.getInstance().getAllCameraListbyHander();
		if (cameras != null) {
			for (DeviceInfo info : cameras) {
				if (mDevUID.equals(info.UID)) {
					info.SetCapability(nCapabi);
					advanceInfoTo(info, data, title, profile, strText, strIndoor, strOutdoor, strFlash, strGateway);
					break;
				}
			}
		}
		if (mIOTCListeners != null) {
			mIOTCListeners.callBackCameraAdvanceInfo(mDevUID, title, profile, i32(data, 32), 0, i32(data, 40), i32(data, 44), data[48],
					data[49] & 0xFF, data[50] & 0xFF, data[51] & 0xFF, data[52] & 0xFF, data[53] & 0xFF, data[54] & 0xFF, data[55] & 0xFF,
					data[56] & 0xFF, data[57] & 0xFF, data[58] & 0xFF, data[59] & 0xFF, 0, 0, 0, 0, 0, data[72] & 0xFF, data[70] & 0xFF,
					data[71] & 0xFF, data[74] & 0xFF, nCapabi, data, strText, strIndoor, strOutdoor, strFlash, strGateway, (b105 >> 7) & 0x01);
			// Each capability bit becomes a 0/1 argument, for bits 0 to 11, 16 to 28 and, for this
			// listener only, 29. Bits 18 and 19 are read together as one value from 0 to 3, so
			// 0x000C0001 gives 1 for bit 0 and 3 for that pair. Bits 12 to 15 are not passed.
			mIOTCListeners.CallBack_CameraCapabilityInfo(mDevUID, "", "", nCapabi & 0x01, (nCapabi >> 1) & 0x01, (nCapabi >> 2) & 0x01,
					(nCapabi >> 3) & 0x01, (nCapabi >> 4) & 0x01, (nCapabi >> 5) & 0x01, (nCapabi >> 6) & 0x01, (nCapabi >> 7) & 0x01,
					(nCapabi >> 8) & 0x01, (nCapabi >> 9) & 0x01, (nCapabi >> 10) & 0x01, (nCapabi >> 11) & 0x01, (nCapabi >> 16) & 0x01,
					(nCapabi >> 17) & 0x01, (nCapabi >> 18) & 0x03, (nCapabi >> 20) & 0x01, (nCapabi >> 21) & 0x01, (nCapabi >> 22) & 0x01,
					(nCapabi >> 23) & 0x01, (nCapabi >> 24) & 0x01, (nCapabi >> 25) & 0x01, (nCapabi >> 26) & 0x01, (nCapabi >> 27) & 0x01,
					(nCapabi >> 28) & 0x01, b105, b105, (nCapabi >> 29) & 0x01);
		}
		if (mGSListeners != null) {
			mGSListeners.CallBackCameraAdvanceInfo(mDevUID, title, profile, i32(data, 32), 0, i32(data, 40), i32(data, 44), data[48],
					data[49] & 0xFF, data[50] & 0xFF, data[51] & 0xFF, data[52] & 0xFF, data[53] & 0xFF, data[54] & 0xFF, data[55] & 0xFF,
					data[56] & 0xFF, data[57] & 0xFF, data[58] & 0xFF, data[59] & 0xFF, 0, 0, 0, 0, 0, data[72] & 0xFF, data[70] & 0xFF,
					data[71] & 0xFF, data[74] & 0xFF, nCapabi, data, strText, strIndoor, strOutdoor, strFlash, strGateway, (b105 >> 7) & 0x01);
			// The GS listener gets the same values, without the bit-29 argument.
			mGSListeners.CallBack_CameraCapabilityInfo(mDevUID, "", "", nCapabi & 0x01, (nCapabi >> 1) & 0x01, (nCapabi >> 2) & 0x01,
					(nCapabi >> 3) & 0x01, (nCapabi >> 4) & 0x01, (nCapabi >> 5) & 0x01, (nCapabi >> 6) & 0x01, (nCapabi >> 7) & 0x01,
					(nCapabi >> 8) & 0x01, (nCapabi >> 9) & 0x01, (nCapabi >> 10) & 0x01, (nCapabi >> 11) & 0x01, (nCapabi >> 16) & 0x01,
					(nCapabi >> 17) & 0x01, (nCapabi >> 18) & 0x03, (nCapabi >> 20) & 0x01, (nCapabi >> 21) & 0x01, (nCapabi >> 22) & 0x01,
					(nCapabi >> 23) & 0x01, (nCapabi >> 24) & 0x01, (nCapabi >> 25) & 0x01, (nCapabi >> 26) & 0x01, (nCapabi >> 27) & 0x01,
					(nCapabi >> 28) & 0x01, b105);
		}
	}

	private void advanceInfoTo(DeviceInfo info, byte[] data, String title, String profile, String strText, String strIndoor,
			String strOutdoor, String strFlash, String strGateway) {
		// The capability argument is 0 here because SetCapability has already stored the real
		// value.
		info.setCameraAdvanceInfo(mDevUID, title, profile, i32(data, 32), 0, i32(data, 40), i32(data, 44), data[48], data[49] & 0xFF,
				data[50] & 0xFF, data[51] & 0xFF, data[52] & 0xFF, data[53] & 0xFF, data[54] & 0xFF, data[55] & 0xFF, data[56] & 0xFF,
				data[57] & 0xFF, data[58] & 0xFF, data[59] & 0xFF, 0, 0, 0, 0, 0, data[72] & 0xFF, data[70] & 0xFF, data[71] & 0xFF,
				data[74] & 0xFF, 0, data, strText, strIndoor, strOutdoor, strFlash, strGateway);
	}

	private void decodePreset(byte[] data) {
		AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
		// Every preset reply reports iRet to the error manager before its sub-command is examined.
		ErrorMessageManager.getInstance().onIntResult(s.iRet);
		// Only a session whose UID is the current gateway feeds presets to RoomDispatcher.
		boolean isGateway = DataCenterManager.currentGatewayInfo != null && mDevUID.equals(DataCenterManager.currentGatewayInfo.UID);
		switch (s.EditCmd) {
		case 0:
			if (mIOTCListeners != null)
				mIOTCListeners.callback_presetDelOneSuccess(s.iRet != -1);
			break;
		case 2:
			// The end packet carries no preset. It closes the IOTC list, the sensor list and, for
			// the gateway, the room list.
			if (s.EndFlag == 1) {
				if (mIOTCListeners != null)
					mIOTCListeners.Callback_GetPresetList(mDevUID, 0, true);
				SensorInfoCallbackProxy.getInstance().onDeviceInfo((RoomDeviceInfo) null, true);
				if (isGateway)
					RoomDispatcher.getInstance().onRoomDeviceRemoved((RoomDeviceInfo) null, true);
				break;
			}
			for (int j = 0; j < s.AllCounts; j++) {
				// Each 40-byte record holds the name in bytes 0 to 31 and the position int at 36.
				byte[] rec = records(s, data, 40, j);
				String name = StringUtils.getStringFromByte(java.util.Arrays.copyOfRange(rec, 0, 32));
				int position = Packet.byteArrayToInt_Little(rec, 36);
				if (mIOTCListeners != null)
					mIOTCListeners.Callback_GetPresetList(name, position, false);
				RoomDeviceInfo preset = new RoomDeviceInfo();
				preset.deviceName = name + "-" + CalvaNixApplication.getInstance().getString(R.string.SENSOR_TYPE_PRESET);
				preset.keyName = CalvaNixApplication.getInstance().getString(R.string.SENSOR_TYPE_PRESET);
				// A preset is shown as a room device with index 254 and its position in bStatus.
				// The first record of every packet gets backid 1.
				preset.deviceIndex = 254;
				preset.isPreset = true;
				preset.bStatus = position;
				if (j == 0)
					preset.backid = 1;
				if (isGateway)
					RoomDispatcher.getInstance().onRoomDeviceRemoved(preset, false);
				SensorInfoCallbackProxy.getInstance().onDeviceInfo(preset, false);
			}
			break;
		case 5:
		case 7:
			if (mIOTCListeners != null)
				mIOTCListeners.callback_presetReSuccess(s.iRet != -1);
			break;
		case 6:
			if (mIOTCListeners != null)
				mIOTCListeners.callback_presetAddSuccess(s.iRet != -1);
			break;
		default:
			break;
		}
	}

	private void decodeSensorPreset(byte[] data) {
		AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
		ErrorMessageManager.getInstance().onIntResult(s.iRet);
		switch (s.EditCmd) {
		// Delete (0) and add (6) results go to both the GS listener, when set, and
		// SensorInfoCallbackProxy, with success meaning iRet other than -1.
		case 0:
			if (mGSListeners != null)
				mGSListeners.CallBack_DelSensorToPreset(s.iRet != -1);
			SensorInfoCallbackProxy.getInstance().onDisabled(s.iRet != -1);
			break;
		case 2:
			if (s.EndFlag == 1)
				SensorInfoCallbackProxy.getInstance().onSensorInfo((AVIOCTRLDEFs.sSensorInfoType) null, true);
			else
				SensorInfoCallbackProxy.getInstance().onSensorInfo(new AVIOCTRLDEFs.sSensorInfoType(data, false), false);
			break;
		case 6:
			if (mGSListeners != null)
				mGSListeners.CallBack_SetSensorAddPreset(s.iRet != -1);
			SensorInfoCallbackProxy.getInstance().onEnabled(s.iRet != -1);
			break;
		default:
			break;
		}
	}

	// ---- pushes

	private void decodeAlarmPush(byte[] data) {
		// 17 bytes cover the time at 0, the event byte at 12 and byte 16.
		if (data.length < 17)
			return;
		// All three listeners get the same raw push, in the order main, GS, IOTC.
		if (MainListeners != null)
			MainListeners.callBack_PushEventData(mDevUID, data, Commands.PUSH_ALARM, data[12], 0, data[16], 1, data.length, 0);
		if (mGSListeners != null)
			mGSListeners.callBack_PushEventData(mDevUID, data, Commands.PUSH_ALARM, data[12], 0, data[16], 1, data.length, 0);
		if (mIOTCListeners != null)
			mIOTCListeners.callBack_PushEventData(mDevUID, data, Commands.PUSH_ALARM, data[12], 0, data[16], 1, data.length, 0);
		// The time field holds seconds and is scaled to milliseconds for getLocalTime.
		String strTime = AVIOCTRLDEFs.STimeDay.getLocalTime(Packet.byteArrayToLong_Little(data, 0) * 1000);
		// Events 36 and 35 go to SosAlarmManager under codes 244 and 243. Every other event goes
		// to AlarmMessageManager under its own event byte.
		if (data[12] == 36)
			SosAlarmManager.getInstance().onAlarm(new AlarmMessage("", mDevUID, strTime, data[16], "", "", 244, 0));
		else if (data[12] == 35)
			SosAlarmManager.getInstance().onAlarm(new AlarmMessage("", mDevUID, strTime, data[16], "", "", 243, 0));
		else
			AlarmMessageManager.getInstance().onAlarm(new AlarmMessage("", mDevUID, strTime, data[16], "", "", data[12], 0));
	}

	/**
	 * 8193: sensor report (92 bytes: event at 12, sub-types at 17/18, sensor name at 24, area name
	 * at 56, index at 88); finger-lock events (type 33) also go to FingerprintDispatcher.
	 */
	private void decodeSensorReport(byte[] data) {
		if (data.length < 92)
			return;
		// The 8-byte time field is narrowed to int for the listeners.
		int time = (int) Packet.byteArrayToLong_Little(data, 0);
		if (mIOTCListeners != null)
			mIOTCListeners.CallBack_ProcessEventSensorReport(mDevUID, data, Commands.PUSH_SENSOR_REPORT, data[12], time, 1, data.length, 1);
		if (mGSListeners != null)
			mGSListeners.CallBack_ProcessEventSensorReport(mDevUID, data, Commands.PUSH_SENSOR_REPORT, data[12], time, 1, data.length, 1);
		String sensorName = StringUtils.getStringFromByte(java.util.Arrays.copyOfRange(data, 24, 56));
		String area = StringUtils.getStringFromByte(java.util.Arrays.copyOfRange(data, 56, 88));
		// Only events 3 and 7 create an alarm message, using index byte 88 and the sub-types at 18
		// and 17.
		if (data[12] == 3 || data[12] == 7) {
			String strTime = AVIOCTRLDEFs.STimeDay.getLocalTime(Packet.byteArrayToLong_Little(data, 0) * 1000);
			AlarmMessageManager.getInstance().onAlarm(new AlarmMessage("", mDevUID, strTime, data[88], area, sensorName, data[18], data[17]));
		}
		// Byte 17 equal to 33 marks a lock event, whose eight bytes start at 88. A report of 92 to
		// 95 bytes leaves the tail of that event zero-filled by Arrays.copyOfRange.
		if (data[17] == 33) {
			FingerprintLockPushEvent event = fingerprintEvent(data, 88);
			event.setcLockUserName(sensorName);
			// The event time is the report's own time field, not a field of the 8-byte event.
			event.setEventTime(Packet.byteArrayToLong_Little(data, 0));
			FingerprintDispatcher.getInstance().onFingerprintEvent(event);
		}
	}

	/** The 8-byte lock event (index, type, main, sub, user type, user id, spare) at offset at. */
	private FingerprintLockPushEvent fingerprintEvent(byte[] data, int at) {
		FingerprintLockPushEvent event = new FingerprintLockPushEvent();
		// The user id is the little-endian short in bytes 5 and 6. The raw eight bytes are kept on
		// the event as well.
		byte[] raw = java.util.Arrays.copyOfRange(data, at, at + 8);
		event.setUid(mDevUID);
		event.setReceiveData(raw);
		event.setCsensorIndex(raw[0]);
		event.setCsensorType(raw[1]);
		event.setCmainEvent(raw[2]);
		event.setCsubEvent(raw[3]);
		event.setCuserType(raw[4]);
		event.setWuserID(Packet.byteArrayToShort_Little(raw, 5));
		event.setCbak(raw[7]);
		return event;
	}

	private void decodeUserPush(byte[] data) {
		// The int at 8 selects the action. Action 0 needs 44 bytes for the 32-byte text at 12, and
		// action 1 or unknown values are ignored.
		switch (i32(data, 8)) {
		case 0:
			if (data.length >= 44)
				AdminRegisterCallbackDispatcher.getInstance().onText(StringUtils.getStringFromByte(java.util.Arrays.copyOfRange(data, 12, 44)));
			break;
		case 2:
			CallbackDispatcher.getInstance().onBindResult(true);
			break;
		case 3:
			CallbackDispatcher.getInstance().onLogout();
			break;
		case 4:
			CallbackDispatcher.getInstance().onRefresh();
			break;
		default:
			break;
		}
	}

	private void decodeMatchCode(byte[] data) {
		if (data.length < 1)
			return;
		// The first byte is the match phase. Phases 1 and 3 both stop matching, and phases 0 and 2
		// hand the whole push to sSensorMatchCodeInfoType.
		switch (data[0]) {
		case 0:
			MatchCodeCallbackDispatcher.getInstance().onMatchCodeReceived(new sSensorMatchCodeInfoType(data));
			break;
		case 2:
			MatchCodeCallbackDispatcher.getInstance().onMatchCodeSaved(new sSensorMatchCodeInfoType(data));
			break;
		case 1:
		case 3:
			MatchCodeCallbackDispatcher.getInstance().onMatchStop();
			break;
		case 4:
			MatchCodeCallbackDispatcher.getInstance().onMatchStart();
			break;
		default:
			break;
		}
	}

	// ---- gateway lists (HEAD32: EditCmd, CurIndex, AllCounts, EndFlag 2 first / 0 middle / 1 end, iRet)

	private void decodeSensor(byte[] data) {
		// The first 32 bytes are the head. Shorter replies are dropped without reaching the error
		// manager.
		if (data.length < 32)
			return;
		AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
		int result = s.iRet;
		// For single-result sub-commands only the end packet reports, and other packets with the
		// same EditCmd are ignored.
		boolean end = s.EndFlag == 1;
		ErrorMessageManager.getInstance().onIntResult(result);
		switch (s.EditCmd) {
		case 0:
			if (end)
				DeviceDispatcher.getInstance().onReady(result != -1);
			break;
		case 1:
			if (end)
				DeviceDispatcher.getInstance().onStatusCode(result != -1, s.CurIndex);
			break;
		case 2:
			if (end)
				DeviceDispatcher.getInstance().onClosed(result != -1);
			break;
		case 3:
			if (end) {
				DeviceDispatcher.getInstance().onSensorAdded(null, true);
				RoomDispatcher.getInstance().onSensorInfo(null, true);
				break;
			}
			// Records are 40 bytes, and the loop stops at AllCounts or at the packet end,
			// whichever comes first. Only the first record of the first packet (EndFlag 2) gets
			// backid 1, for both dispatchers.
			for (int j = 0; j < s.AllCounts && 32 + (j + 1) * 40 <= data.length; j++) {
				AVIOCTRLDEFs.sSensorInfoType sensor = new AVIOCTRLDEFs.sSensorInfoType(records(s, data, 40, j));
				if (s.EndFlag == 2 && j == 0)
					sensor.backid = 1;
				DeviceDispatcher.getInstance().onSensorAdded(sensor, false);
				RoomDispatcher.getInstance().onSensorInfo(sensor, false);
			}
			break;
		case 5:
		// Sub-commands 5 and 6 share one list of DeviceStateInfo records.
		case 6:
			if (end) {
				DeviceDispatcher.getInstance().onDeviceEvent(null, true);
				break;
			}
			for (int j = 0; j < s.AllCounts && 32 + (j + 1) * DeviceStateInfo.MIN_LENGTH <= data.length; j++)
				DeviceDispatcher.getInstance().onDeviceEvent(new DeviceStateInfo(records(s, data, DeviceStateInfo.MIN_LENGTH, j)), false);
			break;
		case 7:
			if (end) {
				CameraInRoomDispatcher.getInstance().onDeviceInfo(null, true);
				RoomDispatcher.getInstance().onDeviceInfo(null, true);
				break;
			}
			// 132-byte camera records go to both the camera-in-room and the room dispatchers, with
			// the same backid rule as the sensor list.
			for (int j = 0; j < s.AllCounts && 32 + (j + 1) * 132 <= data.length; j++) {
				DeviceInfo info = cameraInfo(records(s, data, 132, j));
				if (s.EndFlag == 2 && j == 0)
					info.backid = 1;
				CameraInRoomDispatcher.getInstance().onDeviceInfo(info, false);
				RoomDispatcher.getInstance().onDeviceInfo(info, false);
			}
			break;
		case 9:
			if (end)
				DeviceDispatcher.getInstance().onClosed(result != -1);
			break;
		case 10:
			if (end)
				CameraInRoomDispatcher.getInstance().onEnabled(result != -1);
			break;
		case 11:
			if (end) {
				DeviceDispatcher.getInstance().onSensorUpdated(null, true);
				break;
			}
			for (int j = 0; j < s.AllCounts && 32 + (j + 1) * 40 <= data.length; j++)
				DeviceDispatcher.getInstance().onSensorUpdated(new AVIOCTRLDEFs.sSensorInfoType(records(s, data, 40, j)), false);
			break;
		case 12:
			if (end) {
				AlarmSensorDefenceCallbackProxy.getInstance().onSceneChanged(null, true);
				break;
			}
			for (int j = 0; j < s.AllCounts && 32 + (j + 1) * SecurityDeviceStatus.MIN_LENGTH <= data.length; j++) {
				SecurityDeviceStatus status = new SecurityDeviceStatus(records(s, data, SecurityDeviceStatus.MIN_LENGTH, j));
				// pendingIndex is the record's place within this packet, counted from 0 again in
				// every packet.
				status.pendingIndex = j;
				AlarmSensorDefenceCallbackProxy.getInstance().onSceneChanged(status, false);
			}
			break;
		case 14:
			if (end)
				AlarmSensorDefenceCallbackProxy.getInstance().onSceneToggled(result != -1);
			break;
		case 15:
		case 16:
			if (end) {
				DeviceStateDispatcher.getInstance().onDeviceState(null, true);
				break;
			}
			for (int j = 0; j < s.AllCounts && 32 + (j + 1) * 8 <= data.length; j++) {
				DeviceStateByIndex state = new DeviceStateByIndex(records(s, data, 8, j));
				// Only sub-command 16 stamps CurIndex into each 8-byte state record.
				if (s.EditCmd == 16)
					state.getstate_sec = s.CurIndex;
				DeviceStateDispatcher.getInstance().onDeviceState(state, false);
			}
			break;
		case 13:
			if (end)
				DelAllDataDispatcher.getInstance().onActive(result != -1);
			break;
		case 19: {
			if (end) {
				DeviceDispatcher.getInstance().onSensorRemoved(null, true);
				RoomDispatcher.getInstance().onSensorRemoved(null, true);
				break;
			}
			int at = 0;
			// Records here vary in length. The short at +2 counts 32-byte entries after a 4-byte
			// lead, so 2 entries make 2 * 32 + 4 = 68 bytes, and the next record starts 68 bytes
			// later.
			for (int j = 0; j < s.AllCounts && 32 + at + 4 <= data.length; j++) {
				short num = Packet.byteArrayToShort_Little(data, 32 + at + 2);
				int size = num * 32 + 4;
				// A count below 1, or a record running past the packet, ends this packet and drops
				// every record after it.
				if (num < 1 || 32 + at + size > data.length)
					break;
				byte[] rec = new byte[size];
				System.arraycopy(data, 32 + at, rec, 0, size);
				AVIOCTRLDEFs.sSensorInfoType sensor = new AVIOCTRLDEFs.sSensorInfoType(rec, num);
				if (s.EndFlag == 2 && j == 0)
					sensor.backid = 1;
				DeviceDispatcher.getInstance().onSensorRemoved(sensor, false);
				RoomDispatcher.getInstance().onSensorRemoved(sensor, false);
				at += size;
			}
			break;
		}
		case Commands.SENSOR_REPLACE:
			if (end)
				DeviceReplaceManager.getInstance().onNamedToggle(mDevUID, result != -1);
			break;
		default:
			break;
		}
	}

	private static DeviceInfo cameraInfo(byte[] rec) {
		CameraInRoomInfo camera = new CameraInRoomInfo(rec);
		// the 132-byte record: uid, name, view account, view password, room, place in the list
		return new DeviceInfo(camera.getCameraIndex(), camera.getUid(), camera.getIpcName(), camera.getCameraName(),
				camera.getKey(), camera.getRoomIndex());
	}

	/**
	 * 433 / alarm-state replies: HEAD32 then DataSize bytes of code data, to callBack433Data; the
	 * main listener and the error message hear only the alarm-state reply.
	 */
	private void decode433(byte[] data, boolean alarmState) {
		if (data.length < 32)
			return;
		AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
		// DataSize must fit in the bytes after the head, so a DataSize of 20 needs at least 52
		// bytes. A negative size is also rejected.
		if (s.DataSize < 0 || s.DataSize > data.length - 32)
			return;
		byte[] code = new byte[s.DataSize];
		System.arraycopy(data, 32, code, 0, s.DataSize);
		// commandType is the first int of the packet, passed alongside the parsed head fields.
		int commandType = Packet.byteArrayToInt_Little(data, 0);
		if (mGSListeners != null)
			mGSListeners.callBack433Data(mDevUID, code, commandType, s.EditCmd, s.AllCounts, s.SaveIndex, s.EndFlag, s.DataSize, s.iRet);
		if (!alarmState)
			return;
		if (MainListeners != null)
			MainListeners.callBack433Data(mDevUID, code, commandType, s.EditCmd, s.AllCounts, s.SaveIndex, s.EndFlag, s.DataSize, s.iRet);
		ErrorMessageManager.getInstance().onIntResult(s.iRet);
	}

	private void decodeUser(byte[] data) {
		AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
		ErrorMessageManager.getInstance().onIntResult(s.iRet);
		// Sub-commands 1, 2 and 5 treat any iRet other than -1 as success.
		switch (s.EditCmd) {
		case 1:
			CallbackDispatcher.getInstance().onAuthResult(s.iRet != -1);
			break;
		case 2:
			CallbackDispatcher.getInstance().onSaveResult(s.iRet != -1);
			break;
		case 4:
			if (s.EndFlag == 1) {
				CallbackDispatcher.getInstance().onUserUpdated(null, true);
				break;
			}
			// 68-byte user records are each sent as their own SmartHomeUserInfo.
			for (int j = 0; j < s.AllCounts && 32 + (j + 1) * 68 <= data.length; j++)
				CallbackDispatcher.getInstance().onUserUpdated(new SmartHomeUserInfo(records(s, data, 68, j)), false);
			break;
		case 5:
			CallbackDispatcher.getInstance().onLoginResult(s.iRet != -1);
			break;
		case 6:
			if (mIOTCListeners != null)
				mIOTCListeners.callback_presetAddSuccess(s.iRet != -1);
			// After the IOTC add result, sub-command 6 also sends the end mark of the user list.
			CallbackDispatcher.getInstance().onUserUpdated(null, true);
			break;
		case 7:
			if (mIOTCListeners != null)
				mIOTCListeners.callback_presetReSuccess(s.iRet != -1);
			break;
		default:
			break;
		}
	}

	private void decodeScene(byte[] data) {
		AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
		int iRet = s.iRet;
		int index = s.CurIndex;
		// Unlike the sensor decoders, success here means iRet exactly 0.
		boolean ok = iRet == 0;
		ErrorMessageManager.getInstance().onIntResult(iRet);
		switch (s.EditCmd) {
		case 0:
			SceneTableCallbackManager.getInstance().onProgress(ok, index);
			break;
		case 1:
			SceneTableCallbackManager.getInstance().onFailed(ok, index);
			break;
		case 2:
			SceneTableCallbackManager.getInstance().onReady(ok);
			break;
		case 8:
		case 10:
			// The end packet reports CurIndex, or -1 on any nonzero iRet. A data packet passes
			// bytes 32 and 33. Only iRet -1 reports a failure with all values -1, and any other
			// failed packet is ignored.
			if (s.EndFlag == 1)
				SceneTableItemManager.getInstance().onStateDetail(true, iRet != 0 ? -1 : index, 0, 0);
			else if (ok && s.DataSize > 0 && data.length > 33)
				SceneTableItemManager.getInstance().onStateDetail(false, index, data[32], data[33]);
			else if (iRet == -1)
				SceneTableItemManager.getInstance().onStateDetail(false, -1, -1, -1);
			break;
		case 9:
			SceneTableItemManager.getInstance().onStateChanged(ok, index);
			break;
		case 11:
			SceneTableCallbackManager.getInstance().onModeChanged(index, ok);
			break;
		case 12:
			SceneTableItemManager.getInstance().onErrorChanged(ok, index);
			break;
		case 13:
		case 16:
			// Sub-commands 13/16 and 14/17 report the fixed indexes 254 and 253 instead of
			// CurIndex.
			SceneTableCallbackManager.getInstance().onModeChanged(254, ok);
			break;
		case 14:
		case 17:
			SceneTableCallbackManager.getInstance().onModeChanged(253, ok);
			break;
		case 18:
			if (s.EndFlag == 1) {
				TableTaskCallbackProxy.getInstance().onPlayState(ok, true, index, -1, -1, -1);
			} else if (ok && s.DataSize > 0) {
				// IndexInfo is built from the head's own data field, not from a record.
				IndexInfo info = new IndexInfo(s.data);
				TableTaskCallbackProxy.getInstance().onPlayState(true, true, index, info.first, info.second, info.third);
			} else if (iRet == -1) {
				TableTaskCallbackProxy.getInstance().onPlayState(false, false, index, -1, -1, -1);
			}
			break;
		case 19:
			TableTaskCallbackProxy.getInstance().onProgress(ok, index);
			break;
		case 20:
			TableTaskCallbackProxy.getInstance().onStatus(ok);
			break;
		case 21:
			if (s.EndFlag == 1) {
				TableTaskCallbackProxy.getInstance().onFrame(-1, -1, true, -1);
				break;
			}
			// Each SceneInfo record yields its type and scene index, tagged with CurIndex.
			for (int j = 0; j < s.AllCounts && 32 + (j + 1) * SceneInfo.LENGTH <= data.length; j++) {
				SceneInfo info = new SceneInfo(records(s, data, SceneInfo.LENGTH, j));
				TableTaskCallbackProxy.getInstance().onFrame(index, info.getSceneType(), false, info.getSceneIndex());
			}
			break;
		default:
			break;
		}
	}

	private void decodeRoom(byte[] data) {
		AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
		int iRet = s.iRet;
		boolean end = s.EndFlag == 1;
		ErrorMessageManager.getInstance().onIntResult(iRet);
		switch (s.EditCmd) {
		case 0:
			// room added: the new room comes back in a record packet; a failure ends it with none
			if (iRet == -1) {
				RoomManager.getInstance().onRoomChanged(false, null);
				RoomControlCallback.getInstance().onOnlineChanged(false);
			} else if (!end && data.length >= 32 + 36) {
				RoomManager.getInstance().onRoomChanged(true, new RoomInfo(records(s, data, 36, 0)));
				RoomControlCallback.getInstance().onOnlineChanged(true);
			}
			break;
		case 1:
		case 4:
			// Sub-commands 1 and 4 share the same enabled callback.
			if (end)
				RoomControlCallback.getInstance().onEnabledChanged(iRet != -1);
			break;
		case 2:
			if (end)
				RoomControlCallback.getInstance().onAlertChanged(iRet != -1);
			break;
		case 3:
			if (end) {
				// the list ends with the default room ("others") before the end mark
				RoomInfo others = new RoomInfo();
				RoomControlCallback.getInstance().onRoomInfo(others, false);
				RoomControlCallback.getInstance().onRoomInfo(null, true);
				RoomDispatcher.getInstance().onRoomInfo(others, false);
				RoomDispatcher.getInstance().onRoomInfo(null, true);
				break;
			}
			// 36-byte room records, where only the first record of the first packet gets backid 1.
			for (int j = 0; j < s.AllCounts && 32 + (j + 1) * 36 <= data.length; j++) {
				RoomInfo room = new RoomInfo(records(s, data, 36, j));
				if (s.EndFlag == 2 && j == 0)
					room.backid = 1;
				RoomControlCallback.getInstance().onRoomInfo(room, false);
				RoomDispatcher.getInstance().onRoomInfo(room, false);
			}
			break;
		case 8:
			if (end) {
				DeviceDispatcher.getInstance().onDeviceEvent(null, true);
				break;
			}
			// Sub-command 8 decodes the same DeviceStateInfo list as sub-commands 5 and 6 in
			// decodeSensor.
			for (int j = 0; j < s.AllCounts && 32 + (j + 1) * DeviceStateInfo.MIN_LENGTH <= data.length; j++)
				DeviceDispatcher.getInstance().onDeviceEvent(new DeviceStateInfo(records(s, data, DeviceStateInfo.MIN_LENGTH, j)), false);
			break;
		case 9:
			if (end)
				CameraInRoomDispatcher.getInstance().onDisabled(iRet != -1);
			break;
		case 10:
			if (end)
				CameraInRoomDispatcher.getInstance().onClearCameraInRoom(iRet != -1);
			break;
		case 11:
			if (end)
				CameraInRoomDispatcher.getInstance().onEnabled(iRet != -1);
			break;
		case 12:
			if (end) {
				CameraInRoomDispatcher.getInstance().onDeviceInfo(null, true);
				break;
			}
			for (int j = 0; j < s.AllCounts && 32 + (j + 1) * 132 <= data.length; j++)
				CameraInRoomDispatcher.getInstance().onDeviceInfo(cameraInfo(records(s, data, 132, j)), false);
			break;
		default:
			break;
		}
	}

	private void decodeAlarmLog(byte[] data) {
		AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
		ErrorMessageManager.getInstance().onIntResult(s.iRet);
		if (s.EditCmd == 0) {
			// CurIndex carries back the request id the list was asked with
			if (s.EndFlag == 1) {
				AlarmLogCallbackProxy.getInstance().onItemChanged(new AlarmLogInfo(s.CurIndex), true);
				return;
			}
			// 72-byte log records each carry the request id as their list index.
			for (int j = 0; j < s.AllCounts && 32 + (j + 1) * 72 <= data.length; j++) {
				AlarmLogInfo info = new AlarmLogInfo(records(s, data, 72, j));
				info.setListIndex(s.CurIndex);
				AlarmLogCallbackProxy.getInstance().onItemChanged(info, false);
			}
		} else if (s.EditCmd == 1) {
			AlarmLogCallbackProxy.getInstance().onStateChanged(s.iRet != -1);
		}
	}

	private void decodeEnv(byte[] data) {
		AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
		ErrorMessageManager.getInstance().onIntResult(s.iRet);
		// Sub-command 0 is reported through the alarm-log proxy's state callback. Sub-commands 1
		// and 2 are environment lists of 76-byte records, and all others stop here.
		if (s.EditCmd == 0)
			AlarmLogCallbackProxy.getInstance().onStateChanged(s.iRet != -1);
		if (s.EditCmd != 1 && s.EditCmd != 2)
			return;
		if (s.EndFlag == 1) {
			EnvDispatcher.getInstance().onEnvState(null, true);
			return;
		}
		for (int j = 0; j < s.AllCounts && 32 + (j + 1) * 76 <= data.length; j++)
			EnvDispatcher.getInstance().onEnvState(new Env_Info(records(s, data, 76, j)), false);
	}

	private void decodeRemote(byte[] data) {
		AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
		boolean end = s.EndFlag == 1;
		// ok accepts any iRet except -1, while the key code and lock results below need iRet 0.
		boolean ok = s.iRet != -1;
		ErrorMessageManager.getInstance().onIntResult(s.iRet);
		RemoteControlerCallbackManager remote = RemoteControlerCallbackManager.getInstance();
		switch (s.EditCmd) {
		case 0:
			// The new key code is CurIndex, or -1 when iRet is nonzero.
			remote.onKeyCode(s.iRet != 0 ? -1 : s.CurIndex);
			break;
		case 1:
			if (end)
				remote.onPowerChanged(ok);
			break;
		case 2:
			if (end)
				remote.onModeChanged(ok);
			break;
		case 3:
			if (end)
				remote.onTimerChanged(ok);
			break;
		case 5:
			if (end) {
				remote.onDeviceChanged(null, true);
				RoomDispatcher.getInstance().onRoomDevice(null, true);
				break;
			}
			// Each remote record becomes a RoomDeviceInfo for both RemoteControlerCallbackManager
			// and RoomDispatcher, with the usual backid rule.
			for (int j = 0; j < s.AllCounts && 32 + (j + 1) * RemoteControllerInfo.LENGTH <= data.length; j++) {
				RoomDeviceInfo device = new RoomDeviceInfo(new RemoteControllerInfo(records(s, data, RemoteControllerInfo.LENGTH, j)));
				if (s.EndFlag == 2 && j == 0)
					device.backid = 1;
				remote.onDeviceChanged(device, false);
				RoomDispatcher.getInstance().onRoomDevice(device, false);
			}
			break;
		case 6:
			if (end) {
				remote.onKeyInfo(null, true);
				break;
			}
			for (int j = 0; j < s.AllCounts && 32 + (j + 1) * RemoteControlerKeyInfo.Size <= data.length; j++)
				remote.onKeyInfo(new RemoteControlerKeyInfo(records(s, data, RemoteControlerKeyInfo.Size, j)), false);
			break;
		case 7:
			if (end)
				remote.onLearnChanged(ok);
			break;
		case 8:
			if (end)
				remote.onSwitchChanged(ok);
			break;
		case 9:
			if (end)
				remote.onMuteChanged(ok);
			break;
		case 11:
			remote.onLockChanged(s.iRet == 0);
			break;
		case Commands.REMOTE_MULTI_GET_ALL:
		case Commands.REMOTE_MULTI_GET:
			if (end) {
				remote.onIrKeyChanged(null, true);
				if (s.EditCmd == Commands.REMOTE_MULTI_GET_ALL)
					RoomDispatcher.getInstance().onIrKey(null, true);
				break;
			}
			// Only the get-all variant also feeds RoomDispatcher. Each key keeps its place j
			// within the packet.
			for (int j = 0; j < s.AllCounts && 32 + (j + 1) * sIrKeyMultiParaSTRU.mDataSize <= data.length; j++) {
				sIrKeyMultiParaSTRU key = new sIrKeyMultiParaSTRU(records(s, data, sIrKeyMultiParaSTRU.mDataSize, j), j);
				remote.onIrKeyChanged(key, false);
				if (s.EditCmd == Commands.REMOTE_MULTI_GET_ALL)
					RoomDispatcher.getInstance().onIrKey(key, false);
			}
			break;
		case Commands.REMOTE_MULTI_LEARN:
			// The multi-key learn and delete results reuse the single-key learn and mute
			// callbacks.
			if (end)
				remote.onLearnChanged(ok);
			break;
		case Commands.REMOTE_MULTI_DELETE:
			if (end)
				remote.onMuteChanged(ok);
			break;
		default:
			break;
		}
	}

	/** 8961: HEAD24, then the 60-byte scene head and its 20-byte targets. */
	private void decodeSceneTab(byte[] data) {
		AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT head = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT(data, Commands.GET_SCENE_LIST + Commands.REPLY);
		int headSize = SceneTabInfo.sSceneHeadInfoTypeSize_Get;
		// The reply is dropped when iRet is below -1, or when uDataSize is smaller than the scene
		// head or larger than the bytes after the 24-byte head.
		if (head.iRet < -1 || head.uDataSize < headSize || head.uDataSize > data.length - 24)
			return;
		byte[] headInfo = new byte[headSize];
		// Everything after the scene head is the target list, so a scene with no targets gives an
		// empty array.
		byte[] targets = new byte[head.uDataSize - headSize];
		System.arraycopy(data, 24, headInfo, 0, headSize);
		System.arraycopy(data, 24 + headSize, targets, 0, targets.length);
		SceneTabInfo info = new SceneTabInfo(headInfo, targets);
		// The second argument is true exactly when uCmdSerial equals uListIndex.
		RoomDispatcher.getInstance().onSceneTab(info, head.uCmdSerial == head.uListIndex, head.uListIndex);
	}

	private void decodeSceneResult(int type, byte[] data) {
		AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT head = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT(data, type);
		boolean ok = head.iRet == 0;
		ErrorMessageManager.getInstance().onIntResult(head.iRet);
		// Subtracting REPLY from the reply type gives back the request command.
		switch (type - Commands.REPLY) {
		case Commands.ADD_SCENE:
			// A failed add passes iRet where the new list index would go.
			SceneTableCallbackManager.getInstance().onProgress(ok, ok ? head.uListIndex : head.iRet);
			break;
		case Commands.SET_SCENE:
			SceneTableCallbackManager.getInstance().onReady(ok);
			break;
		case Commands.DEL_SCENE:
			// A successful delete also sends a null scene tab with the removed index to
			// RoomDispatcher.
			if (ok)
				RoomDispatcher.getInstance().onSceneTab(null, true, head.uListIndex);
			SceneTableCallbackManager.getInstance().onFailed(ok, head.uListIndex);
			break;
		case Commands.ADD_SCENE_TARGET:
			SceneTableItemManager.getInstance().onStateDetail(ok, head.uListIndex, 0, 0);
			break;
		case Commands.DEL_SCENE_ITEM:
			SceneTableItemManager.getInstance().onStateChanged(ok, head.uListIndex);
			break;
		case Commands.EDIT_SCENE_TARGET:
			SceneTableItemManager.getInstance().onErrorChanged(ok, head.uListIndex);
			break;
		default:
			break;
		}
	}

	// ---- newer features (HEAD32 replies of the groups in Commands)

	/** The DataSize bytes after the head. */
	private static byte[] body(AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s, byte[] data) {
		// Clamps DataSize to the bytes present. DataSize 100 with only 60 bytes after the head
		// gives 60, and a negative DataSize or a packet under 32 bytes gives an empty body.
		int n = Math.max(0, Math.min(s.DataSize, data.length - 32));
		byte[] body = new byte[n];
		System.arraycopy(data, 32, body, 0, n);
		return body;
	}

	private void decodeMusic(byte[] data) {
		AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
		BluetoothMusicCallbackProxy music = BluetoothMusicCallbackProxy.getInstance();
		boolean ok = s.iRet == 0;
		boolean end = s.EndFlag == 1;
		byte[] body = body(s, data);
		switch (s.EditCmd) {
		case Commands.MUSIC_GET_STATUS:
			// The full status needs 184 bytes. The two callbacks below fire even with a shorter
			// body, and get -1 when not even four bytes arrived.
			if (body.length >= 184)
				music.onMusicInfo(musicInfo(body));
			// the screens read the play state (0 playing, 1 paused, 2 stopped) from either callback
			music.onVolume(body.length >= 4 ? Packet.byteArrayToInt_Little(body, 0) : -1);
			music.onDeviceName(body.length >= 4 ? Packet.byteArrayToInt_Little(body, 0) : -1, mDevUID);
			break;
		case Commands.MUSIC_GET_CATEGORY:
		case Commands.MUSIC_GET_TAG:
			music.onGenreData(ok, end, body);
			break;
		case Commands.MUSIC_GET_RECOMMEND:
		case Commands.MUSIC_GET_ALBUM:
			music.onAlbumData(ok, end, body);
			break;
		case Commands.MUSIC_GET_SONG:
		case Commands.MUSIC_GET_LIST:
			music.onTrackData(ok, end, body);
			break;
		case Commands.MUSIC_GET_ALBUM_VOICE:
			music.onLyricData(ok, end, body);
			break;
		case Commands.MUSIC_GET_DOWNLOAD:
		case Commands.MUSIC_GET_COLLECTION:
		case Commands.MUSIC_GET_HISTORY:
		case Commands.MUSIC_GET_LAST_LIST:
		case Commands.MUSIC_GET_SYNC_LIST:
			music.onPlaylistData(ok, end, body);
			break;
		case Commands.MUSIC_REFRESH_SUB_DEV:
			music.onDeviceData(ok, end, body);
			break;
		default:
			// Any other sub-command is taken as a player control and reports only success.
			music.onPlayState(ok);
			break;
		}
	}

	/** The player's state: [0] state [4] mode [8] song id [12] its type [16] second reached [20] length [24] title [88] singer [120] album. */
	private DeviceMusicInfo musicInfo(byte[] body) {
		DeviceMusicInfo info = new DeviceMusicInfo();
		info.setmDevUID(mDevUID);
		info.setPlayStatus(Packet.byteArrayToInt_Little(body, 0));
		info.setPlayMode(Packet.byteArrayToInt_Little(body, 4));
		info.setTrack_id(Packet.byteArrayToInt_Little(body, 8));
		info.setMusicType(Packet.byteArrayToInt_Little(body, 12));
		info.setCur_play_sec(Packet.byteArrayToInt_Little(body, 16));
		info.setTotal_time_sec(Packet.byteArrayToInt_Little(body, 20));
		// Title, singer and album are fixed-width fields of 64, 32 and 64 bytes.
		info.setSongName(StringUtils.getStringFromByte(java.util.Arrays.copyOfRange(body, 24, 88)));
		info.setSingerName(StringUtils.getStringFromByte(java.util.Arrays.copyOfRange(body, 88, 120)));
		info.setAlbumName(StringUtils.getStringFromByte(java.util.Arrays.copyOfRange(body, 120, 184)));
		return info;
	}

	private void decodeBtPlayer(byte[] data) {
		AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
		BluetoothMusicCallbackProxy music = BluetoothMusicCallbackProxy.getInstance();
		boolean ok = s.iRet == 0;
		byte[] body = body(s, data);
		switch (s.EditCmd) {
		case Commands.BT_GET_SYSTEM_STATUS:
			// The info objects are built only on success, and a failure passes null.
			music.onBluetoothSystem(ok, ok ? new DeviceBlueToothSystemInfo(body) : null);
			break;
		case Commands.BT_GET_MUSIC_STATUS:
			music.onBluetoothMusic(ok, ok ? new DeviceBlueToothMusicInfo(body) : null);
			break;
		case Commands.BT_GET_LIST:
			music.onDeviceData(ok, s.EndFlag == 1, body);
			break;
		case Commands.BT_SET_PROGRESS:
			music.onSeek(ok);
			break;
		case Commands.BT_SET_INPUT_MODE:
			music.onReset(ok);
			break;
		case Commands.BT_SELECT_FILE:
		case Commands.BT_CONTROL_PLAY_MODE:
			// File selection and play mode both report through onLock.
			music.onLock(ok);
			break;
		default:
			music.onPlayState(ok);
			break;
		}
	}

	/**
	 * Light replies: GET_STATE / SET_* answer with the light record (type, enable, red, green,
	 * blue, brightness, cold, warm as ints); GET_CONTROL_INFO lists the user modes (name[32],
	 * enable, switch as ints).
	 */
	private void decodeLight(byte[] data) {
		AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
		BackgroundLightDispatcher light = BackgroundLightDispatcher.getInstance();
		boolean ok = s.iRet == 0;
		byte[] body = body(s, data);
		switch (s.EditCmd) {
		case Commands.LIGHT_GET_CONTROL_INFO:
			if (s.EndFlag == 1) {
				light.onCustomControl(ok, true, null);
				break;
			}
			// User modes are 40-byte records counted from the start of the body, not of the
			// packet.
			for (int j = 0; j < s.AllCounts && (j + 1) * 40 <= body.length; j++) {
				byte[] rec = java.util.Arrays.copyOfRange(body, j * 40, j * 40 + 40);
				light.onCustomControl(ok, false, new AdjCustomControl(rec).info);
			}
			break;
		case Commands.LIGHT_GET_STATE:
			// The state needs eight ints. A shorter body reports a failure with type -1 and all
			// colours 0.
			if (body.length >= 32)
				light.onControlChanged(ok, Packet.byteArrayToInt_Little(body, 0), Packet.byteArrayToInt_Little(body, 4) != 0,
						Packet.byteArrayToInt_Little(body, 8), Packet.byteArrayToInt_Little(body, 12), Packet.byteArrayToInt_Little(body, 16),
						Packet.byteArrayToInt_Little(body, 20), Packet.byteArrayToInt_Little(body, 24), Packet.byteArrayToInt_Little(body, 28), true);
			else
				light.onControlChanged(false, -1, false, 0, 0, 0, 0, 0, 0, true);
			break;
		case Commands.LIGHT_ADD_NORMAL_MODE:
			light.onStart(ok);
			break;
		case Commands.LIGHT_SET_NORMAL_MODE:
			light.onStop(ok);
			break;
		case Commands.LIGHT_COLOR_USE_ALL:
			light.onResume(ok);
			break;
		default:
			light.onReady(ok);
			break;
		}
	}

	/** One user light mode: name[32], open flag, switch flag. */
	private static class AdjCustomControl {
		final com.sylato.calvanix.bean.AdjCustomControlInfo info;

		AdjCustomControl(byte[] rec) {
			// Only the first byte of each flag int, at 32 and 36, is tested.
			info = new com.sylato.calvanix.bean.AdjCustomControlInfo(StringUtils.getStringFromByte(java.util.Arrays.copyOfRange(rec, 0, 32)),
					rec[32] != 0, rec[36] != 0);
		}
	}

	private void decodeDefence(byte[] data) {
		AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
		boolean ok = s.iRet == 0;
		byte[] body = body(s, data);
		switch (s.EditCmd) {
		case Commands.DEFENCE_GET_ALL_CAMERA:
			if (s.EndFlag == 1) {
				// The end packet passes the first body int (0 when absent) with AllCounts, then
				// closes the list with CurIndex.
				AllCameraDefenceCallbackProxy.getInstance().onResultRange(ok, body.length >= 4 ? Packet.byteArrayToInt_Little(body, 0) : 0, s.AllCounts);
				AllCameraDefenceCallbackProxy.getInstance().onItemResult(true, null, s.CurIndex);
				break;
			}
			// Each 8-byte SubDeviceStatus is reported under its own subDevIndex.
			for (int j = 0; j < s.AllCounts && (j + 1) * 8 <= body.length; j++) {
				SubDeviceStatus status = new SubDeviceStatus(java.util.Arrays.copyOfRange(body, j * 8, j * 8 + 8));
				AllCameraDefenceCallbackProxy.getInstance().onItemResult(false, status, status.subDevIndex);
			}
			break;
		case Commands.DEFENCE_SET_ALL_CAMERA:
		case Commands.DEFENCE_SET_ONE_CAMERA:
			AllCameraDefenceCallbackProxy.getInstance().onResult(ok, s.CurIndex);
			break;
		case Commands.DEFENCE_GET_SELF:
			// the gateway's own protection state (0 armed, 1 disarmed, 2 stay), as its callers read it
			AllCameraDefenceCallbackProxy.getInstance().onResultRange(ok, body.length >= 4 ? Packet.byteArrayToInt_Little(body, 0) : -1, s.AllCounts);
			break;
		case Commands.DEFENCE_SET_SELF:
			AlarmSensorDefenceCallbackProxy.getInstance().onSceneToggled(ok);
			break;
		case Commands.DEFENCE_CAMERA_ALARM_INFO:
			if (mIOTCListeners != null)
				mIOTCListeners.callBackMessageNotify(mDevUID, s.CurIndex, body.length >= 4 ? Packet.byteArrayToInt_Little(body, 0) : s.iRet);
			break;
		default:
			// Any other defence sub-command reports only success.
			DeviceCallbackProxy.getInstance().onChanged(ok);
			break;
		}
	}

	/**
	 * Sync groups, to ControlDeviceCallback: tables are 40-byte records (name[32], [32] group), a
	 * group's members 40-byte sensor records ([36] channel) of group CurIndex; null ends a list.
	 */
	private void decodeSync(byte[] data) {
		AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
		boolean ok = s.iRet == 0;
		ControlDeviceCallback sync = ControlDeviceCallback.getInstance();
		if (s.EditCmd == Commands.SYNC_GET_TABLES || s.EditCmd == Commands.SYNC_GET_GROUPS) {
			if (s.EndFlag == 1) {
				if (s.EditCmd == Commands.SYNC_GET_TABLES)
					sync.getAllSynDeviceTablesList(null, ok);
				else
					sync.getSynDevicesListCallback(null, ok);
				return;
			}
			// Tables and members share one loop. A table keeps only its name and group and starts
			// with an empty member list.
			for (int j = 0; j < s.AllCounts && 32 + (j + 1) * 40 <= data.length; j++) {
				byte[] rec = records(s, data, 40, j);
				AVIOCTRLDEFs.sSensorInfoType sensor = new AVIOCTRLDEFs.sSensorInfoType(rec);
				if (s.EditCmd == Commands.SYNC_GET_TABLES) {
					sync.getAllSynDeviceTablesList(new EyedotSynDeviceTable(rec[32] & 0xff, sensor.getNameStr(),
							new java.util.ArrayList<RoomDeviceInfo>()), ok);
					continue;
				}
				RoomDeviceInfo device = new RoomDeviceInfo();
				device.deviceName = sensor.getNameStr();
				device.deviceIndex = sensor.getbSensorIndex() & 0xff;
				device.originalType = sensor.getbSensorType() & 0xff;
				device.roomIndex = sensor.getbDefenceIndex() & 0xff;
				device.channel = rec[36];
				device.bTabIndex = s.CurIndex;
				sync.getSynDevicesListCallback(device, ok);
			}
		} else if (s.EditCmd == Commands.SYNC_CREATE_GROUP) {
			sync.createSynSensorGroupCallback(s.CurIndex, ok);
		} else if (s.EditCmd == Commands.SYNC_ADD_SENSORS) {
			sync.addSensorToSynGroupCallback(ok);
		} else if (s.EditCmd == Commands.SYNC_DEL_SENSOR) {
			sync.delSensorFromSynGroup(ok);
		} else {
			// Any other sub-command is treated as a group delete.
			sync.delSynGroupDeviceCallback(ok);
		}
	}

	/** Finger lock log: records of 8-byte lock events, each followed by the user name (32). */
	private void decodeFingerLock(byte[] data) {
		AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
		boolean ok = s.iRet == 0;
		// Every sub-command except the log read reports only success.
		if (s.EditCmd != Commands.FINGER_GET_LOG) {
			FingerprintDispatcher.getInstance().onFingerprintEnabled(ok);
			return;
		}
		if (s.EndFlag == 1) {
			FingerprintDispatcher.getInstance().onFingerprintResult(null, 0, 0, true);
			return;
		}
		// 48-byte records: the event in bytes 0 to 7, a long time at 8, and the user name in bytes
		// 16 to 47. The callback also gets the name's length and j.
		for (int j = 0; j < s.AllCounts && 32 + (j + 1) * 48 <= data.length; j++) {
			byte[] rec = records(s, data, 48, j);
			FingerprintLockPushEvent event = fingerprintEvent(rec, 0);
			event.setEventTime(Packet.byteArrayToLong_Little(rec, 8));
			event.setcLockUserName(StringUtils.getStringFromByte(java.util.Arrays.copyOfRange(rec, 16, 48)));
			FingerprintDispatcher.getInstance().onFingerprintResult(event, event.getcLockUserName().length(), j, false);
		}
	}

	private void decodeGatewayNet(byte[] data) {
		AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
		boolean ok = s.iRet == 0;
		byte[] body = body(s, data);
		switch (s.EditCmd) {
		case Commands.NET_GET_IP_TYPE:
			// The IP record is six ints, with the fifth read as a flag. A failure or a short body
			// reports onIpEnabled(false).
			if (ok && body.length >= 24)
				NetworkDispatcher.getInstance().onDevIp(new DevIpInfo(Packet.byteArrayToInt_Little(body, 0), Packet.byteArrayToInt_Little(body, 4),
						Packet.byteArrayToInt_Little(body, 8), Packet.byteArrayToInt_Little(body, 12), Packet.byteArrayToInt_Little(body, 16) != 0,
						Packet.byteArrayToInt_Little(body, 20)));
			else
				NetworkDispatcher.getInstance().onIpEnabled(false);
			break;
		case Commands.NET_SET_IP:
			NetworkDispatcher.getInstance().onIpEnabled(ok);
			break;
		case Commands.NET_GET_GPS:
			// GPS data goes out raw with CurIndex and its length. Other sub-commands report only
			// CurIndex and iRet.
			DataCallbackHub.getInstance().onData(s.CurIndex, Commands.NET_GET_GPS, body, body.length);
			break;
		default:
			DataCallbackHub.getInstance().onStatus(s.CurIndex, s.iRet);
			break;
		}
	}

	private void decodeCameraExtra(byte[] data) {
		AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
		byte[] body = body(s, data);
		// Falls back to iRet when the body holds no int.
		int value = body.length >= 4 ? Packet.byteArrayToInt_Little(body, 0) : s.iRet;
		switch (s.EditCmd) {
		case Commands.CAM_ADD_PRESET_GUARD:
		case Commands.CAM_RE_PRESET_GUARD:
			if (mIOTCListeners != null) {
				// The guard details need 44 bytes, with the name in bytes 0 to 31 and ints at 36
				// and 40. The add result is sent either way.
				if (body.length >= 44)
					mIOTCListeners.callback_GetPresetGuradsInfo(mDevUID, StringUtils.getStringFromByte(java.util.Arrays.copyOfRange(body, 0, 32)),
							Packet.byteArrayToInt_Little(body, 36), Packet.byteArrayToInt_Little(body, 40), s.CurIndex);
				mIOTCListeners.callback_presetAddSuccess(s.iRet == 0);
			}
			break;
		default:
			if (mIOTCListeners != null)
				mIOTCListeners.callBackMessageNotify(mDevUID, s.EditCmd, value);
			break;
		}
	}

	private void decodeTrigger(byte[] data) {
		AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
		boolean ok = s.iRet == 0;
		TableTaskRoomCallbackProxy trigger = TableTaskRoomCallbackProxy.getInstance();
		switch (s.EditCmd) {
		case Commands.TRIGGER_GET:
			if (s.EndFlag == 1) {
				// Every onFrame call from this decoder passes 2 as its last argument.
				trigger.onFrame(s.CurIndex, null, true, 2);
				break;
			}
			// 16-byte trigger sources: channel byte at 1, device index int at 4, status short at
			// 8. Each source keeps its place j within the packet.
			for (int j = 0; j < s.AllCounts && 32 + (j + 1) * 16 <= data.length; j++) {
				byte[] rec = records(s, data, 16, j);
				RoomDeviceInfo source = new RoomDeviceInfo();
				source.targetIntabIndex = j;
				source.channel = rec[1];
				source.deviceIndex = Packet.byteArrayToInt_Little(rec, 4);
				source.bStatus = Packet.byteArrayToShort_Little(rec, 8);
				trigger.onFrame(s.CurIndex, source, false, 2);
			}
			break;
		case Commands.TRIGGER_ADD:
			trigger.onPlayState(ok, true, 2, s.CurIndex, s.CurIndex, 0);
			break;
		case Commands.TRIGGER_DEL:
			trigger.onProgress(ok, s.CurIndex);
			break;
		default:
			trigger.onStatus(ok);
			break;
		}
	}
}
