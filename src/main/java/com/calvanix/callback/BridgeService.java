/*
 * Android Service whose onCreate gets the notification manager and a database helper, and whose
 * onBind gives each binding client a new, empty LocalBinder. It also declares two callback
 * contracts: CameraCallback for camera stream, playback, preset and sensor replies, and
 * CallbackListener for device parameter replies. It keeps one static CallbackListener, which
 * setCallback replaces. That static slot does not belong to any service instance, so it can be set
 * before the service is created and it survives onDestroy. Some methods appear in both interfaces
 * with identical signatures, so one implementing method can serve both.
 */
package com.calvanix.callback;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.tutk.IOTC.AVFrame;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.bean.UpdateType;
import com.sylato.calvanix.util.LogHelper;

public class BridgeService extends Service {

	/**
	 * Shared by every caller and every service instance, it holds at most one listener: the last
	 * one passed to setCallback.
	 */
	private static CallbackListener callback;

	/**
	 * Set in onCreate from getSystemService, so it stays null until the service has been created.
	 */
	private NotificationManager notificationManager;
	private String tag = BridgeService.class.getSimpleName();

	/**
	 * Obtained in onCreate with this service as the context, and null before then.
	 */
	private DataBaseHelper dbHelper = null;

	/**
	 * Replaces any listener stored before, and passing null clears the slot. This is a plain
	 * static write with no locking.
	 */
	public static void setCallback(CallbackListener callback) {
		LogHelper.v("test", "sam set CallBack_GetSystemParmCallbackResult");
		BridgeService.callback = callback;
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogHelper.d("tag", "BridgeService onBind()");
		// Each bind call builds a new LocalBinder. The class adds no members to Binder, so a
		// client gets no reference to the service through it.
		return new LocalBinder();

	}


	@Override
	public void onCreate() {
		super.onCreate();
		LogHelper.d("tag", "BridgeService onCreate()");
		// The cast is needed because getSystemService returns Object.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
		dbHelper = DataBaseHelper.getInstance(this);
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Returns the base Service result, so the restart behaviour is the platform default for
		// the app's target SDK.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy. The true argument removes the notification shown while the
		// service was in the foreground, and the call does nothing if startForeground was never
		// called.
		this.stopForeground(true);
	}

	/**
	 * A non-static inner class, so each instance holds a reference to its enclosing BridgeService.
	 * It declares no methods of its own.
	 */
	class LocalBinder extends Binder {
		
	}


	/**
	 * Camera stream, playback and preset callbacks.
	 */
	public interface CameraCallback {

		 /**
		  * Differs from CallbackListener.CallBack_CameraCapabilityInfo only in the two trailing
		  * ints, video_event_sensor and ext_video_string. The two are therefore separate
		  * overloads, and a class implementing both interfaces needs both.
		  */
		 void CallBack_CameraCapabilityInfo(final String did,
										   final String model, final String ver, final int resolution,final int frameRate, final int ptz_state2, final int ptz_step, final int ptz_ctrl_mode,
										   final int ptz_state, final int zoom, final int audio, final int videomode, final int __bright, final int __contrast, final int __hue, final int __fluorescentlight, final int fish_support_flags, final int interval,
										   final int vertical, final int rotate, final int fps, final int framestatus,final int supportPtzPosInfo,
										   final int supportAEFactor,final int supportCameraParams,final int recordMode,final int playVolume,final int video_event_preset,final int video_event_sensor,final int ext_video_string);

		 /**
		  * Same signature as in CallbackListener, so one method body satisfies both interfaces.
		  */
		 void CallBack_ProcessEventSensorReport(final String uid,final byte[] data,final int sensortype,final int iota,final int preset,final int sourceid,
												 final int res1, final int res2);

		void Callback_GetPresetList( String did, int count,
				boolean ishavePresetGuards);

		 /**
		  * Identical to CallbackListener.callBack433Data, so one implementation serves both.
		  */
		 void callBack433Data(final String did,final byte[] data,final int datatype,final int remoteId,final int res2,
							  final int res3, final int res4, final int res5, final int res6);

		 void callBackAudioData(final byte[] buf,final int frameSize,final int frameCount,final long prevVideoTimestamp);

		 /**
		  * Takes the same parameters as CallbackListener.CallBackCameraAdvanceInfo, but the name
		  * starts with a lower-case c. Java treats them as two separate methods to implement.
		  */
		 void callBackCameraAdvanceInfo(final String did,
										final String modelLow, final String modelHeight, final int modelserise,
										final int isSupportH264, final int isSupportLiveStream,
										final int isCanCheckNetworks, final int isSupportCameraCapabilityXMLInfo_bit0,
										final int isSupportCameraEvents,  final int ptzinfo, final int publishrelease, final int setWifiCut,
										final int queryWifiLists, final int timeZoneState,   final int time,
										final int getTimeStamped,   final int audioState, final int lamp,
										final int isLampPWMMode, final int isSupportRemoteUpdate,   final int isCaptureImage,
										final int isSupportDynamicDNS,final int recrodtime, final int wakeUpTime,
										final int reserve1, final int reserve2, final int reserve3, final int reserve4, final int reserve5,
										final byte[] data, final String getifphish, final String pushareinterval, final String ch433longpush,
										final String chdefenceswitch, final String temp_adjustment, final int temp_brake);

		 /**
		  * Lower-case counterpart of CallbackListener.CallBackGetWIFIList with the same
		  * parameters, so both must be implemented separately.
		  */
		 void callBackGetWIFIList(String uid, byte[] data, int listSize);

		 /**
		  * Unlike the audio callback, this passes an AVFrame alongside the raw buffer.
		  */
		 void callBackH264Data(final String did,final byte[] buf,final int flag,final int rotate,final int resolution,final int framerate,final AVFrame frame);

		 void callBackMessageNotify(final String did, final int msgtype,final int param);

		 void callBackRecordFileSearchResult(String did, byte[] result, int recordCount, long serverTime, int startlocalTime,
											  int endlocalTime, int privacymask_star, int privacymask_end);

		 void callBack_PlayBackControlResult(String did, int status, int param);

		 /**
		  * Identical to CallbackListener.callBack_PushEventData, so one implementation serves
		  * both.
		  */
		 void callBack_PushEventData(final String did,final byte[] data,final int type,final int flag,final int preset,final int sourceid,
									 final int res1, final int res2, final int res3);

		void callback_GetPresetGuradsInfo(String did, String presetName,
				int stopTime, int state, int schedule);

		/**
		 * Each of these three preset results carries only a boolean, with no device id.
		 */
		void callback_presetAddSuccess(boolean isSuccess);
		void callback_presetDelOneSuccess(boolean isSuccess);
		void callback_presetReSuccess(boolean isSuccess);

		 void playStartError(int errorCode);

	}

	/**
	 * Device parameter and event callbacks registered through setCallback.
	 */
	public interface CallbackListener {

		 /**
		  * Same parameter list as the lower-case callBackCameraAdvanceInfo in CameraCallback.
		  */
		 void CallBackCameraAdvanceInfo(final String did,
										final String modelLow, final String modelHeight, final int modelserise,
										final int isSupportH264, final int isSupportLiveStream,
										final int isCanCheckNetworks, final int isSupportCameraCapabilityXMLInfo_bit0,
										final int isSupportCameraEvents,  final int ptzinfo, final int publishrelease, final int setWifiCut,
										final int queryWifiLists, final int timeZoneState,   final int time,
										final int getTimeStamped,   final int audioState, final int lamp,
										final int isLampPWMMode, final int isSupportRemoteUpdate,   final int isCaptureImage,
										final int isSupportDynamicDNS,final int recrodtime, final int wakeUpTime,
										final int reserve1, final int reserve2, final int reserve3, final int reserve4, final int reserve5,
										final byte[] data, final String getifphish, final String pushareinterval, final String ch433longpush,
										final String chdefenceswitch, final String temp_adjustment, final int temp_brake);

		 void CallBackGetWIFIList(String uid, byte[] data, int listSize);

		 /**
		  * The parameter list ends at video_event_preset, while the CameraCallback variant adds
		  * two more ints.
		  */
		 void CallBack_CameraCapabilityInfo(final String did,
										   final String model, final String ver, final int resolution,final int frameRate, final int ptz_state2, final int ptz_step, final int ptz_ctrl_mode,
										   final int ptz_state, final int zoom, final int audio, final int videomode, final int __bright, final int __contrast, final int __hue, final int __fluorescentlight, final int fish_support_flags, final int interval,
										   final int vertical, final int rotate, final int fps, final int framestatus,final int supportPtzPosInfo,
										   final int supportAEFactor,final int supportCameraParams,final int recordMode,final int playVolume,final int video_event_preset);

		/**
		 * This method and CallBack_SetSensorAddPreset report only a boolean, with no device id.
		 */
		void CallBack_DelSensorToPreset(boolean state);

		void CallBack_GetRecordTimeWeekResult(String uid, byte[] data, int size);

		void CallBack_Get_Updatefileinfo(String uid, UpdateType updateType);

		 void CallBack_ProcessEventSensorReport(final String uid,final byte[] data,final int sensortype,final int iota,final int preset,final int sourceid,
												 final int res1, final int res2);

		/**
		 * Most setter replies from here on pass the uid, a result int and the value that was set.
		 * This interface does not fix what the ints mean.
		 */
		void CallBack_SetAlarmModeParamCallback(String uid, int ret, int mode);

		void CallBack_SetEnvironmentModeParamCallback(String uid, int ret, int mode);

		void CallBack_SetFormatSDParamCallback(String uid, int ret, int state);

		void CallBack_SetIRLedParamCallback(String uid, int isSuccess,
				int type);

		void CallBack_SetIRParamCallback(String DeviceID, int setSuccess,
				int type);

		void CallBack_SetMICParamCallback(final String uid, int setSuccess,
				int ispassive);

		void CallBack_SetMotiondetectParamCallback(String uid,
				final int isSetSuccess, final int ispassive);

		void CallBack_SetOSDItemParamCallback(String uid, int ret, int item);

		void CallBack_SetPIRParamCallback(String uid, int isSetSuccess,
				int pirState);

		 void CallBack_SetRecordTypeParamCallback(String uid,int type,int weekday);

		void CallBack_SetSensorAddPreset(boolean state);

		void CallBack_SetSpeakParamCallback(final String uid,
				int isSetSuccess, int speedlevel);

		void CallBack_SetTimeZoneParamCallback(String uid, int ret, int timeZone);

		void CallBack_SetVideoModeParamCallback(String DeviceID, int state,
				int videomode);

		void CallBack_SetWifiParamCallback(String uid, int ret, int state);

		 void callBack433Data(final String did,final byte[] data,final int datatype,final int remoteId,final int res2,
							  final int res3, final int res4, final int res5, final int res6);

		 void callBack_PushEventData(final String did,final byte[] data,final int type,final int flag,final int preset,final int sourceid,
									 final int res1, final int res2, final int res3);

		void getWifiState(String did ,int index, int state);

	}

}
