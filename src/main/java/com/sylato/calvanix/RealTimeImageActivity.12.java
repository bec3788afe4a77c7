package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.sylato.db.DataBaseHelper;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.UpdateType;
import com.sylato.calvanix.fragment.HomeFragment;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.RoomDataUtil;
import com.sylato.calvanix.view.CamerasInRoomAdapter;
import java.util.Collections;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RealTimeImageActivity extends BaseActivity
		implements OnClickListener, OnItemClickListener, BridgeService.CallbackListener,ChangeStateCallback {
	
	private static RealTimeImageActivity mReal;
	private Monitor monitor;
	private DeviceInfo mCurrentDeviceInfo;
	private LinearLayout camera_room_ll;
	private LinearLayout camera_room_ll2;
	private CamerasInRoomAdapter mCamerasInRoomAdapter;
	private boolean isFirstEnter;
	
	private RelativeLayout control_bottom_new;
	private RelativeLayout live_title;
	private RelativeLayout bottom_control_rl;
	private int count2;
	private TextView mTime,camera_name;
	private ImageButton close_paly_ib;
	
	
	private boolean hasClick;
	private RelativeLayout camera_list_rl;
	private PopupWindow popWindow;


	private List<RoomInfo> allRoomdb;
	private List<RoomInfo> allRoom;
	private int nowScreenWidth;
	private Button live_loudspeaker_iv;
	private ImageView live_sound_vertical_iv;

	private boolean IsmVoiceComeFromDev;
	private boolean IsmVoiceGotoDev;
	private boolean isPlaying;
	private int currentPresetPosition;
	private boolean isShowPresetPanel;
	private int mIRType;
	
	private boolean canRoate;
	private boolean isLandScape;
	private View mView;
	private ChannelManagement mChannelManagement;
	private List<DeviceStateByIndex> mDeviceStateByIndexList;
	private long lastCtlTime;
	Handler playHandler;
	Handler mHandeler;
		
	class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The alarm is stored in the field before message 3399 is sent, so the handler reads
			// it from there.
			mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
			mHandeler.sendEmptyMessage(3399);

		}
	}
	/**
	 * Reloads the stored room list first, so any sortid copied below comes from the current
	 * database contents.
	 */
	private void sortRoom() {
		getAllRoomIndb();
		for (RoomInfo temp : allRoom) {
			for (RoomInfo temp1 : allRoomdb) {
				if (temp1.getRoomIndex() == temp.getRoomIndex()
						&& (temp.getRoomIndex() & 0xFF) != 0xFF) {
					temp.sortid = temp1.sortid;
					// Only the first stored room with a matching index is used.
					break;
				}
			}
		}
		// If the database holds any rooms, RoomInfo's natural order (which uses the sortid just
		// copied) decides. With an empty database, RoomDataUtil.sortingRoom orders the list
		// instead.
		if(allRoomdb.size() > 0) {
			LogHelper.tipOutPut(getClass().getSimpleName(), " sorted ----> show ");
			Collections.sort(allRoom);
		}else RoomDataUtil.sortingRoom(allRoom, DataBaseHelper.getInstance(this));
	}

	private void getAllRoomIndb() {
		// Cleared before refilling so repeated calls do not pile up duplicate rooms.
		allRoomdb.clear();
		allRoomdb.addAll(RoomDataUtil.getRoomByDB(DataBaseHelper.getInstance(this)));
	}
	/**
	 * Returns the first entry with this sensor index, or null when none matches.
	 */
	private DeviceStateByIndex getStateDevice(int sensorIndex) {
		for (DeviceStateByIndex index : mDeviceStateByIndexList) {
			if (index.bSensorIndex == sensorIndex) return index;
		}
		return null;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rotation is ignored until canRoate is set. On large screens the activity is forced back
		// to landscape instead of relaying out.
		if(canRoate){
			changeAppLanguage();
			if (!CalvaNixApplication.isLargeScreen) {
				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					isLandScape = true;
					setupViewInLandscapeLayout();
				} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					// Counts switches into portrait.
					count2++;
					isLandScape = false;
					LogHelper.d("setupViewInPortraitLayout");
					setupViewInPortraitLayout();
				}
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	/**
	 * Returns the stored instance. When none is stored it builds one with new, which the system
	 * has not started.
	 */
	public static RealTimeImageActivity getInstance() {
		if (mReal == null) {
			mReal = new RealTimeImageActivity();
		}
		return mReal;
	}

	private void setSpeaking() {
		live_loudspeaker_iv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Records whether device audio was playing when the button goes down. Device
					// audio is stopped before talking starts, and restarted on release only if it
					// was on.
					oldListening = IsmVoiceComeFromDev;
					if (IsmVoiceComeFromDev)
					{
						StopAudio();
						StartTalk();
					}
					else if (!IsmVoiceComeFromDev)
					{
						StartTalk();
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					StopTalk();
					if(oldListening){
						StartAudio();
					}
				}

				// Returning false lets the button keep handling the touch itself.
				return false;
			}
		});
	}

	private void setupViewInLandscapeLayout() {// 横屏
		isLandScape = true;
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		setContentView(R.layout.activity_real_time_image_landscape);
		// setContentView has replaced the view tree, so the old Monitor is detached before the new
		// one from the layout is bound.
		if(monitor != null){
			monitor.deattachCamera();
			monitor = null;
		}
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		nowScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		monitor.setIsHorizontal(isLandScape);
		mView = findViewById(R.id.mview_rl);
		monitor.setMaxZoom(3.0f);
		monitor.setHandle(playHandler);
		mTime = (TextView) findViewById(R.id.mytime);
		monitor.invalidate();
		initView();
		// Audio and talk are restarted from the saved flags because the layout was rebuilt.
		isFirstEnter = false;
		if (IsmVoiceComeFromDev)
		{
			StartAudio();
			
		}
		if (IsmVoiceGotoDev)
		{
			StartTalk();
		}
		play(mCurrentDeviceInfo);

		// Queues message 98 on playHandler 3 s later. changeControl queues the same delay each
		// time the controls are shown.
		playHandler.sendEmptyMessageDelayed(98, 3000);
		if (mCurrentDeviceInfo != null) {
			// Skipped when no device is selected. play is still called above with a possibly null
			// device.
			monitor.setmUid(mCurrentDeviceInfo.UID);
		}
	}

	private void setupViewInPortraitLayout() {// 竖屏
		isLandScape = false;
		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		if (!CalvaNixApplication.isLargeScreen) {
			setContentView(R.layout.activity_real_time_image);
		} else {
			setContentView(R.layout.activity_real_time_image_hd);
		}
		nowScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		if(monitor != null){
			monitor.deattachCamera();
			monitor = null;
		}
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		monitor.setIsHorizontal(isLandScape);
		monitor.setMaxZoom(3.0f);
		monitor.setHandle(playHandler);
		if (!CalvaNixApplication.isLargeScreen) {
			initView();
		}else {
			initHDView();
		}
		changeStatus();
	}

	private void setupHDViewInPortraitLayout() {// 平板竖屏
		setContentView(R.layout.activity_real_time_image_hd);
		nowScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		if(monitor != null){
			monitor.deattachCamera();
			monitor = null;
		}
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		monitor.setIsHorizontal(isLandScape);
		monitor.setMaxZoom(3.0f);
		monitor.setHandle(playHandler);
		initHDView();
		changeStatus();
	}

	private void changeStatus() {
		fillData();
		LogHelper.i("er2", mCamerasInRoomAdapter.getCount()+"===mCamerasInRoomAdapter.getCount()");
		// Visibility and playback change only when the room list has cameras and a device is
		// selected. Otherwise only the audio, UID and save-view steps below run.
		if(mCamerasInRoomAdapter.getCount()>0 && mCurrentDeviceInfo != null){
			LogHelper.i("fy", mCurrentDeviceInfo+"============+mCurrentDeviceInfo");
			if(mCurrentDeviceInfo.online){
				camera_room_ll.setVisibility(View.VISIBLE);
				camera_list_rl.setVisibility(View.GONE);
				camera_room_ll2.setVisibility(View.GONE);
				close_paly_ib.setVisibility(View.VISIBLE);
				bottom_control_rl.setVisibility(View.VISIBLE);
				// This branch already requires online, so the name is set only when the offline or
				// wrong-password flag is also true.
				if (mCurrentDeviceInfo != null && (mCurrentDeviceInfo.offline || mCurrentDeviceInfo.isWrongpassword)) {
					camera_name.setText(mCurrentDeviceInfo.nickName);
				}
				isPlaying = true;
				// Preset position and IR type are reset to -1 before a new play starts.
				currentPresetPosition = -1;
				mIRType = -1;
				isShowPresetPanel = true;
				LogHelper.i("vn", "直播 调用  mCurrentDeviceInfo.online==="+mCurrentDeviceInfo.online+"===="+mCurrentDeviceInfo.isWrongpassword);
				play(mCurrentDeviceInfo);
				// Asks the device for its advanced info after playback is requested.
				mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
				// Sensor-driven rotation is enabled only when the user has not clicked yet.
				if(!hasClick &&mCurrentDeviceInfo.online){
					if (!CalvaNixApplication.isLargeScreen) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
				}
			}else{
				isPlaying = false;
				camera_list_rl.setVisibility(View.VISIBLE);
				camera_room_ll2.setVisibility(View.VISIBLE);
				if (!CalvaNixApplication.isLargeScreen) {
					// An offline device locks small screens to portrait and shows the camera list
					// instead of the controls.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				camera_room_ll.setVisibility(View.GONE);
				bottom_control_rl.setVisibility(View.GONE);
				
			}
		}

		// Runs in every case, so monitor must already be bound by the caller.
		monitor.invalidate();
		LogHelper.i("ddd2" ,IsmVoiceComeFromDev +"============shuping");
		if (IsmVoiceComeFromDev)
		{
			StartAudio();
			
		}
		if (IsmVoiceGotoDev)
		{
			StartTalk();
		}
		if (mCurrentDeviceInfo != null) {
			monitor.setmUid(mCurrentDeviceInfo.UID);
		}
		initSaveVideoView();
	}
	private void StopAllSpeak()
	{
		try {
			if (IsmVoiceGotoDev) {
				StopTalk();
			}
			if (IsmVoiceComeFromDev) {
				StopAudio();
			}

			// If a stop call throws, these flags and the icons are not reset; the exception is
			// only printed.
			IsmVoiceGotoDev = false;
			IsmVoiceComeFromDev = false;
			live_loudspeaker_iv.setBackgroundResource(R.drawable.selector_live_speak_img);
			live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	boolean oldListening;
	boolean isControlShow;
	/**
	 * isControlShow tracks the shown state. Hiding fades out over 200 ms. Showing fades in and
	 * queues message 98 to run 3 s later.
	 */
	public void changeControl() {
		LogHelper.i("sss", "=========changeControl");
		if (control_bottom_new != null) {
			if (isControlShow) {
				isControlShow = false;
				Animation animation2 = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
				animation2.setDuration(200);
				control_bottom_new.startAnimation(animation2);
				control_bottom_new.setVisibility(View.GONE);
				live_title.startAnimation(animation2);
				live_title.setVisibility(View.GONE);
			} else {
				isControlShow = true;
				control_bottom_new.setVisibility(View.VISIBLE);
				live_title.setVisibility(View.VISIBLE);
				Animation animation2 = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
				animation2.setDuration(200);
				control_bottom_new.startAnimation(animation2);
				live_title.startAnimation(animation2);
				playHandler.sendEmptyMessageDelayed(98, 3000);
			}

		}
	}

	/**
	 * Toggles by actual visibility, with no animation and no timer, and leaves isControlShow
	 * unchanged, so the two toggles can disagree.
	 */
	public void changeControl2() {
		if (control_bottom_new != null) {
			if (control_bottom_new.getVisibility() == View.VISIBLE) {
				control_bottom_new.setVisibility(View.GONE);
				live_title.setVisibility(View.GONE);
			} else {
				control_bottom_new.setVisibility(View.VISIBLE);
				live_title.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public void StateChanged(final RoomDeviceInfo roomDeviceInfo) {
		// Callbacks may arrive off the UI thread, so the work is posted to it.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Only original types 15 and 36 react. After 1 s lastCtlTime is cleared and
				// message 10 is sent.
				if (roomDeviceInfo.originalType == 15
				 || roomDeviceInfo.originalType == 36) {
					mHandeler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							lastCtlTime=0;
						}
					},1*1000);
					mHandeler.sendEmptyMessageDelayed(10, 1*1000);
				}
			}
		});
	}
	// sdStatus slots 2-5 pick the dialog variant; slot 6 decides whether confirming moves on
	public void showSDCardInfoDialog(final int[] sdStatus){

		Dialog dialog = new Dialog(this, CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater factory = dialog.getLayoutInflater();
		View view = factory.inflate(R.layout.dialog_device_del_sd, null);
		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		
		TextView text_title = (TextView) view.findViewById(R.id.text_title);
		TextView comfirm_del_device_content = (TextView) view.findViewById(R.id.comfirm_del_device_content);
		TextView comfirm_del_device_content2 = (TextView) view.findViewById(R.id.comfirm_del_device_content2);
		TextView comfirm_del_device_content3 = (TextView) view.findViewById(R.id.comfirm_del_device_content3);
		TextView comfirm_del_device_content4 = (TextView) view.findViewById(R.id.comfirm_del_device_content4);
		TextView sd_comfirm = (TextView) view.findViewById(R.id.sd_comfirm);
		ImageView separator = (ImageView) view.findViewById(R.id.separator);
		TextView comfirm_del_device_cancel = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);
		TextView comfirm_del_device_comfirm = (TextView) view.findViewById(R.id.comfirm_del_device_comfirm);
		
		view.findViewById(R.id.tran_iv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		comfirm_del_device_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		comfirm_del_device_comfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While a format is already running, only a toast is shown and the popup stays
				// open.
				if (HomeFragment.FormattingSD) {
					showToast(R.string.tips_format_sdcard_successing);
				} else {
					formatSDCard();
					popWindow.dismiss();
				}
			}
		});
		sd_comfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Slot 6 is read only when this button is pressed. The popup closes whether or not
				// goNext runs.
				if(sdStatus[6]>0){
					goNext();
				}
				popWindow.dismiss();
			}
		});
		
		popWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					// The first outside touch only swaps in a second interceptor. The popup closes
					// on the next outside touch. Both interceptors return false, so the touch is
					// still delivered.
					popWindow.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popWindow.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
		
		
		if(sdStatus[2]>0){
			comfirm_del_device_content3.setVisibility(View.VISIBLE);
			comfirm_del_device_content4.setVisibility(View.VISIBLE);
			comfirm_del_device_cancel.setVisibility(View.VISIBLE);
			comfirm_del_device_comfirm.setVisibility(View.VISIBLE);
			separator.setVisibility(View.VISIBLE);
			sd_comfirm.setVisibility(View.GONE);
			popWindow.showAtLocation(findViewById(R.id.real_time_view), Gravity.CENTER, 0, 0);
			
		}else if(sdStatus[3]>0){
			comfirm_del_device_content2.setVisibility(View.GONE);
			text_title.setVisibility(View.GONE);
			comfirm_del_device_content3.setVisibility(View.GONE);
			comfirm_del_device_content4.setVisibility(View.GONE);
			comfirm_del_device_cancel.setVisibility(View.GONE);
			comfirm_del_device_comfirm.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
			sd_comfirm.setVisibility(View.VISIBLE);
			
			comfirm_del_device_content.setVisibility(View.VISIBLE);
			comfirm_del_device_content.setText(R.string.sd_write_error);
			popWindow.showAtLocation(findViewById(R.id.real_time_view), Gravity.CENTER, 0, 0);
		}else if(sdStatus[4]>0){
			comfirm_del_device_content2.setVisibility(View.GONE);
			text_title.setVisibility(View.GONE);
			comfirm_del_device_content3.setVisibility(View.GONE);
			comfirm_del_device_content4.setVisibility(View.GONE);
			comfirm_del_device_cancel.setVisibility(View.GONE);
			comfirm_del_device_comfirm.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
			sd_comfirm.setVisibility(View.VISIBLE);
			
			comfirm_del_device_content.setVisibility(View.VISIBLE);
			comfirm_del_device_content.setText(R.string.sd_read_error);
			popWindow.showAtLocation(findViewById(R.id.real_time_view), Gravity.CENTER, 0, 0);
		}else if(sdStatus[5]>0){
			comfirm_del_device_content3.setVisibility(View.GONE);
			comfirm_del_device_content4.setVisibility(View.GONE);
			comfirm_del_device_cancel.setVisibility(View.GONE);
			comfirm_del_device_comfirm.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
			sd_comfirm.setVisibility(View.VISIBLE);
			text_title.setText(R.string.comfirm_del_device22);
			comfirm_del_device_content.setText(R.string.comfirm_del_device_content_11);
			comfirm_del_device_content2.setText(R.string.comfirm_del_device_content2_11);
			popWindow.showAtLocation(findViewById(R.id.real_time_view), Gravity.CENTER, 0, 0);
		}else{
			goNext();
		}
	}
	private void formatSDCard() {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getText(R.string.tips_warning))
				.setMessage(getText(R.string.tips_format_sdcard_confirm))
				.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads mCurrentDeviceInfo when OK is pressed, so it must still be set at
						// that moment.
						ChannelManagement.getInstance().FormatSD(mCurrentDeviceInfo.UID);
					}
				}).setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}
	/**
	 * The callbacks below are part of the listener interface and do nothing on this screen.
	 */
	@Override
	public void CallBack_ProcessEventSensorReport(String mUid, byte[] mContent, int sensorIndex, int eventValue, int alarmUTCTime, int locationIndex, int sensorAlarmState, int sensorType) {
	
	}
	@Override
	public void CallBack_Get_Updatefileinfo(String mUid, UpdateType mUpdateType) {
	
	}
	@Override
	public void CallBack_SetMICParamCallback(String mUid, int result, int iMicVolume) {
	
	}
	@Override
	public void CallBack_SetSpeakParamCallback(String mUid, int result, int iEnAudio) {
	
	}
	@Override
	public void CallBack_CameraCapabilityInfo(String mUid, String vendor, String productCode, int netType, int iChannel, int videoSupport, int audioSupport, int videoFormal, int audioFormal,
			int imgResolution, int audioParam, int timeZone, int alarmActionSupport, int recordTypeSupport, int bitrateSupport, int fpsSupport, int isSupport, int devBattery, int motoType,
			int alarmRecordSet, int devLed, int devSiren, int devPIR, int devDoor, int isApplyVeeYee, int eventRecordSupport, int isSupport4G, int devHaveBattery) {
	
	}
	@Override
	public void CallBack_SetTimeZoneParamCallback(String mUid, int result, int iTimeZone) {
	
	}
	@Override
	public void CallBack_SetIRLedParamCallback(String mUid, int result, int iIRLedStatus) {
	
	}
	@Override
	public void CallBack_SetPIRParamCallback(String mUid, int result, int actionRespones) {
	
	}
	@Override
	public void CallBack_SetMotiondetectParamCallback(String mUid, int result, int iSensitivity) {
	
	}
	@Override
	public void CallBack_SetAlarmModeParamCallback(String mUid, int result, int iAlarmMode) {
	
	}
	@Override
	public void CallBack_SetRecordTypeParamCallback(String mUid, int result, int iRecordType) {
	
	}
	@Override
	public void CallBack_SetVideoModeParamCallback(String mUid, int result, int iEnVideoMode) {
	
	}
	public void CallBack_SetNewPasswordParamCallback(String mUid, boolean isLawful) {
	
	}
	@Override
	public void CallBack_SetEnvironmentModeParamCallback(String mUid, int result, int iEnvtMode) {
	
	}
	@Override
	public void CallBackCameraAdvanceInfo(String mUid, String version, String systemdate, int iMicVolume, int iEnAudio, int iTimeZone, int IRType, int iLedStatus, int sensitivity,
			int iAlarmMode, int iRecordType, int iRecordLength, int iEnVideoMode, int iEnvtMode, int iAlarmm_Status, int iIRConMod, int iBatLavle, int iBatStatus, int iBatCapcity,
			int iServerStatus, int hasnewversion, int iTFCardCapcity, int iTFCardFremaincapcity, int iOSDStatus, int iFW_TYPE, int iManual_RecordLenNormal, int iExtParam1, int iExtParam2,
			int iExtParam3, byte[] bCarrInfo, String mac_ip,
			String mac_mac, String mac_wifiip, String mac_wifimac, String mac_wifiname, int mEnable433) {
	
	}
	@Override
	public void CallBack_SetIRParamCallback(String mUid, int result, int iIRMode) {
	
	}
	
	@Override
	public void callBack_PushEventData(String mUid, byte[] mContent, int type, int value, int timeH, int timeL, int alarmType, int index, int boardIndex) {
	
	}
	@Override
	public void callBack433Data(String mUid, byte[] data433, int type, int dataLen, int model, int nDataLen, int key, int value, int year) {
	
	}
	@Override
	public void CallBack_SetOSDItemParamCallback(String mUid, int result, int mIsTimeStamp) {
		
	}
	@Override
	public void CallBack_SetWifiParamCallback(String mUid, int nType, int nRet) {
	
	}
	@Override
	public void CallBackGetWIFIList(String mUid, byte[] mWifiList, int nNum) {
		
	}
	@Override
	public void CallBack_GetRecordTimeWeekResult(String mUid, byte[] data, int type) {
	
	}

}
