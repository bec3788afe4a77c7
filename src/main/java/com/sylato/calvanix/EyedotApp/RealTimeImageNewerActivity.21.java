/*
 * Handles the taps on a live camera screen's controls and the alarm broadcasts that arrive while
 * it is open. The inner click listener dispatches each control by view id to device commands,
 * other screens, a clarity popup, recording, photo capture and talkback. It checks the current
 * device's capability flags first and shows a "not supported" toast when a feature is absent. The
 * receiver stores an incoming alarm message in a field and then signals the UI handler. Tap
 * timestamps and a counter are shared between the record and talk buttons to reject rapid repeated
 * taps.
 */
package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.calvanix.manager.CallbackMarker;
import com.media.callback.ProgressListener;
import com.media.callback.RecordStateListener;
import com.mp4.Mp4Recorder;
import com.elneren.echo.AudioEchoManager;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.Edit_DeviceDetail_Activity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.SavePhoto;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.PTZCtlView;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RealTimeImageNewerActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, RecordStateListener,
		ProgressListener, CallbackMarker, BridgeService.CallbackListener, ChangeStateCallback,
		AudioEchoManager.EchoListener, getCountBack, AudioEncoder.AudioRecordResult, PTZCtlView.TouchMoveListener{
	
	Bitmap bitmap;
	
	private DeviceInfo mCurrentDeviceInfo;
	
	/**
	 * Chooses, in the speak case, between stopping an active talk session and starting a new one.
	 */
	private boolean IsmVoiceGotoDev = false;
	/**
	 * When true, listening is resumed after talk stops.
	 */
	private boolean LastIsListen = false;
	/**
	 * Compared with 0, 1 and 2 so that a protection command is not sent for the state already
	 * held.
	 */
	private int mProtectionAlarmState;
	
	
	private FrameLayout pop_vga_fl;
	private FrameLayout pop_hd_fl;
	FrameLayout pop_1080p_fl;
	private PopupWindow mPopupWindowSetting;

	/**
	 * Dispatches by the clicked view's id; any id without a case reaches default and does nothing.
	 */
	class DeviceSettingClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.alarm_switch_llayout://设置声音警报
				if(mCurrentDeviceInfo.getFgSupportAlarmSoundSwitch() == 1){
					setbAlarmSoundSwitch();
				}else{
					showToast(R.string.no_suppor);
				}
				break;
			// The nickname is sent under both "deviceName" and "nickName", along with the save
			// index and UID.
			case R.id.alarm_information_llayout://查看报警信息
				Intent intent = new Intent(RealTimeImageNewerActivity.this,AlarmMessageActivity.class);
				intent.putExtra("deviceName", mCurrentDeviceInfo.nickName);
				intent.putExtra("saveindex", mCurrentDeviceInfo.saveIndex);
				intent.putExtra("uid", mCurrentDeviceInfo.UID);
				intent.putExtra("nickName", mCurrentDeviceInfo.nickName);
				startActivity(intent);
				break;
			// Sent only when getfgNoGlobalDefense() is 0. States pair with codes as 0↔3, 1↔4 and
			// 2↔8, so a tap matching the current state sends nothing.
			case R.id.alarm_protection_llayout://布防 
				if(mCurrentDeviceInfo.getfgNoGlobalDefense() == 0){
					if(mProtectionAlarmState != 0)
						sendChangeProtection(3);
				}else{
					showToast(R.string.no_suppor);
				}
				break;
			case R.id.alarm_removal_llayout:
				if(mCurrentDeviceInfo.getfgNoGlobalDefense() == 0){
					if(mProtectionAlarmState != 1)
						sendChangeProtection(4);
				}else{
					showToast(R.string.no_suppor);
				}
				break;
			case R.id.alarm_behind_llayout://不在家
				if(mCurrentDeviceInfo.getfgNoGlobalDefense() == 0){
					if(mProtectionAlarmState != 2)
						sendChangeProtection(8);
				}else{
					showToast(R.string.no_suppor);
				}
				break;
			case R.id.alarm_sos_llayout:
				if(mCurrentDeviceInfo.getFgSupportSoundAlarm() == 1){
					mChannelManagement.controlSOSsend(mCurrentDeviceInfo.UID);
				}else{
					showToast(R.string.no_suppor);
				}
				break;
			// The popup is 400 wide and its height is the voice icon height times the row count.
			// With a 60-pixel icon, 1080p and 720P rows both shown gives 3×60=180; every other
			// branch gives 2×60=120.
			case R.id.operation_clarity_flayout:
				initNewSettingPopupWindow();
				mPopupWindowSetting.setWidth(400);
				if(mCurrentDeviceInfo != null){
					if(mCurrentDeviceInfo.getFgNoSupport720P() == 0 ){
						pop_hd_fl.setVisibility(View.VISIBLE);
						mPopupWindowSetting.setHeight(operation_voice_img.getHeight()*2);
					}else{
						pop_hd_fl.setVisibility(View.GONE);
						mPopupWindowSetting.setHeight(operation_voice_img.getHeight()*2);
					}
					
					if(mCurrentDeviceInfo.getFgSupport1080p() == 1){
						pop_1080p_fl.setVisibility(View.VISIBLE);
						// For version suffixes "16", "12" and "13", the HD row is hidden whenever
						// 1080p is offered, whatever the 720P flag says.
						if(CalvaNixApplication.getInstance().getVersionSuffix().equals("16") || CalvaNixApplication.getInstance().getVersionSuffix().equals("12") || 
								CalvaNixApplication.getInstance().getVersionSuffix().equals("13")){
							pop_hd_fl.setVisibility(View.GONE);
							mPopupWindowSetting.setHeight(operation_voice_img.getHeight()*2);
						}else{
							if(mCurrentDeviceInfo.getFgNoSupport720P() == 0 ){
								pop_hd_fl.setVisibility(View.VISIBLE);
								mPopupWindowSetting.setHeight(operation_voice_img.getHeight()*3);
							}else{
								pop_hd_fl.setVisibility(View.GONE);
								mPopupWindowSetting.setHeight(operation_voice_img.getHeight()*2);
							}
						}
					}else{
						pop_1080p_fl.setVisibility(View.GONE);
						mPopupWindowSetting.setHeight(operation_voice_img.getHeight()*2);
					}
				}
				
				// In portrait only, the first visible row, checked in the order VGA, HD, 1080p,
				// gets the voice icon's height.
				if(!isLandScape){
					if(pop_vga_fl.getVisibility()==View.VISIBLE){
						pop_vga_fl.getLayoutParams().height=operation_voice_img.getHeight();
					}else if(pop_hd_fl.getVisibility()==View.VISIBLE){
						pop_hd_fl.getLayoutParams().height=operation_voice_img.getHeight();
					}else if(pop_1080p_fl.getVisibility() ==  View.VISIBLE){
						pop_1080p_fl.getLayoutParams().height=operation_voice_img.getHeight();
					}
				}
				// Marks the current stream type in the popup before it is shown centred over the
				// live view.
				setSelectedClarity(streamType);
				mPopupWindowSetting.showAtLocation(findViewById(R.id.real_time_view), Gravity.CENTER, 0, 0);
				
				break;
			case R.id.operation_voice_llayout:
				audioClick();
				break;
			// While not recording, taps alternate the counter between 0 and 1, storing the first
			// and second tap times. Video is saved only if those times are at least 1000 ms apart.
			// Example: first tap at 5000 with second time 0 gives a difference of 5000 and saves,
			// while a tap at 5400 gives 400 and shows the "too much" toast. While recording, the
			// times are left unchanged, so the last stored difference decides.
			case R.id.operation_record_llayout://录像
				//判断是否正在录像
				if(!recodeHelper.isRecording()){
					if(clickCount == 0){
						clickFirstTimes = System.currentTimeMillis();
						clickCount++;
					}else if(clickCount == 1){
						clickSecondTimes = System.currentTimeMillis();
						clickCount = 0;
					}
				}
				if(Math.abs(clickFirstTimes-clickSecondTimes)>=1000){
					saveVideo();
				}else{
					ToastUtils.show(RealTimeImageNewerActivity.this, RealTimeImageNewerActivity.this.getString(R.string.oporation_too_much),Toast.LENGTH_SHORT);
				}
				break;
			case R.id.operation_save_photo_llayout: 
				// Uses the bitmap field as the frame to save and passes playHandler for its
				// result; it is skipped when no device is set.
				if(mCurrentDeviceInfo!=null)
				new  SavePhoto(bitmap,mCurrentDeviceInfo, RealTimeImageNewerActivity.this, playHandler).savePhotoToSystem();
				break;
			case R.id.operation_preset_llayout:
				// Switches to the preset panel before requesting the preset list for this UID.
				if(mCurrentDeviceInfo != null && mCurrentDeviceInfo.getFgSupportPreset() == 1){
					panelSwitch(112);
					mChannelManagement.getPresetList(mCurrentDeviceInfo.UID);
				}else{
					showToast(R.string.no_suppor);
				}
				break;
			// Shares the record button's counter and timestamps, so taps on either button count
			// toward the same 1000 ms check.
			case R.id.operation_speak_llayout://对讲
				if(clickCount == 0){
					clickFirstTimes = System.currentTimeMillis();
					clickCount++;
				}else if(clickCount == 1){
					clickSecondTimes = System.currentTimeMillis();
					clickCount = 0;
				}
				if(Math.abs(clickFirstTimes-clickSecondTimes)>=1000){
				// When talk is active, it stops and listening resumes only if it was on before;
				// otherwise talk starts.
				if(IsmVoiceGotoDev){
					StopTalk();
					if(LastIsListen == true) 
						StartAudio();
				}else {
					StartTalk();
				}
			}else{
				ToastUtils.show(RealTimeImageNewerActivity.this, RealTimeImageNewerActivity.this.getString(R.string.oporation_too_much),Toast.LENGTH_SHORT);
			}
				break;
			case R.id.operation_album_llayout://相册
				//跳转到相册
				Intent intent1 = new Intent(RealTimeImageNewerActivity.this,EyedotPhotoForSingleDeviceActivity.class);
				intent1.putExtra("deviceInfo", mCurrentDeviceInfo);
				intent1.putExtra("isFromLive", true);
				startActivity(intent1);
				break;
			case R.id.operation_history_video_txt:
				panelSwitch(106);
				break;
			case R.id.fingerlock_setting_llayout:
				// Uses the first sensor whose index equals the lock's deviceIndex. If the lock is
				// null or no sensor matches, nothing opens.
				if (mCurrentSmartDoorLockDevice != null) {
					sSensorInfoType mCurrentSensorInfoType = null;
					List<sSensorInfoType> allSensorInfoTypes = DataCenterManager
							.getInstance().getAllSensorDevices();
					if (allSensorInfoTypes != null) {
						for (sSensorInfoType sensorInfoTypes : allSensorInfoTypes) {
							if (sensorInfoTypes.getbSensorIndex() == mCurrentSmartDoorLockDevice.deviceIndex) {
								mCurrentSensorInfoType = sensorInfoTypes;
								break;
							}
						}
					}

					if (mCurrentSensorInfoType != null) {

						Intent editIntent = new Intent(RealTimeImageNewerActivity.this,
								Edit_DeviceDetail_Activity.class);
						// The room list is wrapped as the single element of an outer list so it
						// can travel in the bundle under "list"; the result returns with request
						// code 10.
						List<List<RoomInfo>> list = new ArrayList<List<RoomInfo>>();
						Bundle bundle = new Bundle();
						list.add(allRoom);
						editIntent.putExtra("device", mCurrentSensorInfoType);
						editIntent.putExtra("isFromLiveContent", true);
						bundle.putParcelableArrayList("list",
								(ArrayList<? extends Parcelable>) list);
						editIntent.putExtras(bundle);
						startActivityForResult(editIntent, 10);
					}
				}
				break;
			case R.id.fingerlock_log_llayout:
				Intent intent2 = new Intent(RealTimeImageNewerActivity.this,
						FingerLockLogEyedotActivity.class);
				startActivity(intent2);
				break;
			default:
				break;
			}
			
		}
	}
	private List<RoomInfo> allRoom;

	// Hands a received alarm message over to the UI handler
	class AlarmMessageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The message is stored before the handler is signalled, so the handler's case 3399
			// can read it from this field.
			RealTimeImageNewerActivity.this.mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
			RealTimeImageNewerActivity.this.mHandeler.sendEmptyMessage(3399);
		}
		
	}
	
	
	/**
	 * The first-tap and second-tap times, with the counter below, back the 1000 ms repeat check on
	 * the record and talk buttons.
	 */
	private long clickFirstTimes = 0;
	private long clickSecondTimes = 0;
	private int clickCount = 0;
	
	/**
	 * Passed to setSelectedClarity to mark the active resolution row.
	 */
	private int streamType = 0;
	
	private ChannelManagement mChannelManagement;
	
	Handler playHandler;

	Mp4Recorder recodeHelper;

	/**
	 * When false, the clarity popup's first visible row is resized to the icon height.
	 */
	private boolean isLandScape = false;
	int[] height;
	
	private ImageView operation_voice_img;//声音图片
	
	private LinearLayout alarm_sos_llayout;
	private RoomDeviceInfo mCurrentSmartDoorLockDevice;
	
}
