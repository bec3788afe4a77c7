package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.decoder.xiaomi.H264Decoder;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.iflytek.speech.VoiceControler;
import com.mp4.Mp4Recorder;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.VideoInfo;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.AudioPlayer;
import com.sylato.calvanix.util.CustomAudioRecorder;
import com.sylato.calvanix.util.CustomBuffer;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.CamerasInRoomAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Live-view screen for one camera: picks a camera from the room list, starts its stream, and
 * drives listen, talk, recording, stream quality and IR mode through ChannelManagement keyed by
 * the device UID.
 */
@SuppressLint("HandlerLeak")
public class RealTimeImageActivity extends BaseActivity implements OnClickListener,OnItemClickListener,BridgeService.CallbackListener,ChangeStateCallback{
	FrameLayout pop_1080p_fl;
	private FrameLayout pop_hd_fl;
	private TextView live_regulate_tv;
	private ImageView live_video_iv;
	private LinearLayout camera_room_ll2;
	private Drawable dra;
	private FrameLayout day_ir;
	private FrameLayout night_ir;
	private LinearLayout camera_room_ll;
	private AudioPlayer audioPlayer;
	private RelativeLayout camera_list_rl;
	private Monitor monitor;
	private TextView camera_name;
	private ImageButton close_paly_ib;
	private CustomAudioRecorder customAudioRecorder;
	private ChannelManagement mChannelManagement;
	private boolean isOneShow;
	Bitmap bitmap;
	private boolean StartisIFrame;
	private boolean IsmVoiceGotoDev;
	private boolean LastIsListen;
	private TextView pop_vga_tv;
	private LocalBroadcastManager mLocalBroadcastManager;
	private AlarmReceiver mMyAlarmMessageReceiver;
	private PopupWindow mPopupWindowSetting;
	private View mPopViewSetting;
	private FrameLayout pop_vga_fl;
	private FrameLayout auto_pir;
	private DeviceInfo mCurrentDeviceInfo;
	private int streamType;
	private int mIRType;
	private CamerasInRoomAdapter mCamerasInRoomAdapter;
	private boolean isPostSuccess;
	private boolean isruning;
	private int currentPresetPosition;
	private boolean isShowPresetPanel;
	protected boolean hasConfigState;
	private ImageView voice_state;
	VoiceControler mVoiceControler;
	H264Decoder H264Decoder;
	private boolean isPlaying;
	private CustomBuffer AudioBuffer;
	private boolean IsmVoiceComeFromDev;

	private boolean canRoate;
	private boolean isLandScape;

	private ImageView live_sound_vertical_iv;
	private Button live_loudspeaker_iv;
	Mp4Recorder recodeHelper;
	private boolean hasClick;
	Handler playHandler;

	/**
	 * Stores the broadcast alarm and hands it to the UI handler with message 3399, so handling
	 * takes place on the handler's thread.
	 */
	class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
			mHandeler.sendEmptyMessage(3399);
		}
	}

	/**
	 * Wrong password takes priority over offline; an offline camera gets a reconnect attempt with
	 * a status message instead of starting playback. Only an online, correctly authenticated
	 * camera switches the layout to the player.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogHelper.d( "main", "初始化 ，开启直播界面，initData  position="+position);
		mCurrentDeviceInfo = (DeviceInfo) mCamerasInRoomAdapter.getItem(position);
		if (mCurrentDeviceInfo != null) {
			if (mCurrentDeviceInfo.offline || mCurrentDeviceInfo.isWrongpassword) {
				camera_name.setText(mCurrentDeviceInfo.nickName);
			}
		}

		if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.isWrongpassword) {
			showPWDDialo();
		} else if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.offline && mCurrentDeviceInfo.lineing) {
			mChannelManagement.StartPPPP("", mCurrentDeviceInfo.UID, mCurrentDeviceInfo.viewAccount,
					mCurrentDeviceInfo.viewPassword, "");
			getHelper().showMessage(R.string.state_connecting);
		} else if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.offline && !mCurrentDeviceInfo.lineing) {
			mChannelManagement.StartPPPP("", mCurrentDeviceInfo.UID, mCurrentDeviceInfo.viewAccount,
					mCurrentDeviceInfo.viewPassword, "");
			getHelper().showMessage(R.string.state_disconnected);
		} else {
			camera_room_ll.setVisibility(View.VISIBLE);
			camera_list_rl.setVisibility(View.GONE);
			camera_room_ll2.setVisibility(View.GONE);
			close_paly_ib.setVisibility(View.VISIBLE);
			isPlaying = true;
			// Preset and IR selections are reset to -1 so nothing is highlighted until the device
			// reports its state.
			currentPresetPosition = -1;
			mIRType = -1;
			isShowPresetPanel = true;
			if (mCurrentDeviceInfo != null) {
				if (mCurrentDeviceInfo != null) {
					mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
				}
				// Each new camera starts on stream type 1, the VGA stream.
				streamType = 1;
				play(mCurrentDeviceInfo);
				// Large screens stay in landscape; other devices follow the sensor.
				if(!CalvaNixApplication.isLargeScreen)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				else
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					
				if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.online) {
					camera_name.setText("");
				}
				initSaveVideoView();
			}
		}
	}

	protected void StartAudio() {
		LogHelper.i("onTouch", "button_say.StartAudio");
		// Clearing the buffer before playback starts keeps stale samples from a previous session
		// out of the new one.
		synchronized (this) {
			LastIsListen = true;
			AudioBuffer.ClearAll();
			audioPlayer.AudioPlayStart();
			audioPlayer.Stop = false;
			if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.getFgSupportAudioIn() == 0) {
				mChannelManagement.PPPPStartAudio_Thread(mCurrentDeviceInfo.UID);
			}
			// The live audio command is sent 300 ms after the audio thread is started, so the
			// thread exists before the device begins sending audio; both steps are skipped unless
			// getFgSupportAudioIn() returns 0.
			playHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.getFgSupportAudioIn() == 0) {
						mChannelManagement.PPPPStartAudio_CMD_Live(mCurrentDeviceInfo.UID);
					}
				}
			}, 300);

		}
		IsmVoiceComeFromDev = true;
		live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_img);
	}

	protected void StopAudio() {
		audioPlayer.AudioPlayStop();
		AudioBuffer.ClearAll();
		if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.getFgSupportAudioIn() == 0) {
			mChannelManagement.PPPPStopAudio_CMD_Live(mCurrentDeviceInfo.UID);
		}
		if (mCurrentDeviceInfo != null && mCurrentDeviceInfo.getFgSupportAudioIn() == 0) {
			mChannelManagement.PPPPStopAudioThread_Audio(mCurrentDeviceInfo.UID);
		}
		IsmVoiceComeFromDev = false;
		live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
	}

	protected void StartTalk() {
		IsmVoiceGotoDev = true;
		live_loudspeaker_iv.setBackgroundResource(R.drawable.selector_live_speak_img);
		LogHelper.i("onTouch", "button_say.StartTalk");
		if (voice_state != null) {
			voice_state.setVisibility(View.VISIBLE);
		}
		if (mCurrentDeviceInfo != null && customAudioRecorder != null) {
			customAudioRecorder.StartRecord();
			if (mCurrentDeviceInfo != null) {
				mChannelManagement.PPPPStartTalk(mCurrentDeviceInfo.UID);
			}
		}
	}

	protected void StopTalk() {
		LogHelper.i("onTouch", "button_say.StopTalk");
		if (voice_state != null) {
			voice_state.setVisibility(View.GONE);
		}
		if (mCurrentDeviceInfo != null && customAudioRecorder != null) {
			customAudioRecorder.StopRecord();
			mChannelManagement.PPPPStopTalk(mCurrentDeviceInfo.UID);
		}
		IsmVoiceGotoDev = false;
		live_loudspeaker_iv.setBackgroundResource(R.drawable.selector_live_speak_img);
	}

	/**
	 * Toggles recording; the button image tracks the new state, and any exception leaves both the
	 * recorder and the image as they were.
	 */
	private void saveVideo() {
		try {
			if (!recodeHelper.isRecording()) {
				startRecode(streamType, true);
				ToastUtils.showShort(this, R.string.txtRecording1);
				live_video_iv.setBackgroundResource(R.drawable.live_btn_cctv_recorder_press);
			} else {
				stopRecode();
				ToastUtils.showShort(this, R.string.save_recode);
				live_video_iv.setBackgroundResource(R.drawable.live_btn_cctv_recorder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Syncs the record button with the recorder state when a camera is opened, since a recording
	 * may still be running.
	 */
	private void initSaveVideoView() {
		try {
			if (recodeHelper.isRecording()) {
				live_video_iv.setBackgroundResource(R.drawable.live_btn_cctv_recorder_press);
			} else {
				live_video_iv.setBackgroundResource(R.drawable.live_btn_cctv_recorder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startRecode(int quality, boolean force) {
		if (mCurrentDeviceInfo != null) {
			// Recordings are grouped in one directory per device UID under the app's home
			// directory, created on first use.
			String UIDPATH = CalvaNixApplication.calvaNixDir + mCurrentDeviceInfo.UID + "/";
			if (recodeHelper != null && !recodeHelper.isRecording()) {
				File file = new File(UIDPATH);
				if (!file.exists())
					file.mkdirs();
				LogHelper.i("Thread", "=== recodeHelper StartRecode;===");
				if (!recodeHelper.isRecording()) {
					String path = file.getAbsolutePath();
					String date = getDateTime();

					VideoInfo mVideoInfo = new VideoInfo();
					mVideoInfo.fps = 15;
					// A recording always carries sound: if device audio is not already on, it is
					// started here, and stopRecode turns it off again with StopAudio even if it
					// was on before recording began.
					if (!IsmVoiceComeFromDev) {
						StartAudio();
					}
					recodeHelper.startRecord(path + "/" + date + ".mp4", mVideoInfo);
					if (mCurrentDeviceInfo != null) {
						mChannelManagement.setRecodeHelper(mCurrentDeviceInfo.UID, recodeHelper);
					}
					LogHelper.e("Thread", "=== recodeHelper recodeHelper.startRecord==");
				}

			}
		}
		// Reset on every call, even when no recording was started, so the next recorded frame
		// waits for a fresh I-frame.
		StartisIFrame = false;
	}

	@SuppressLint("SimpleDateFormat")
	private String getDateTime() {
		Date curDate = new Date();
		// File name from the current time, e.g. 2024-03-05_14_07_09, giving a path like
		// <calvaNixDir><UID>/2024-03-05_14_07_09.mp4; two starts in the same second produce the
		// same name.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
		String date = format.format(curDate);
		LogHelper.d("tag", "record strDate:" + date);
		return date;
	}

	public void stopRecode() {
		StartisIFrame = false;
		// The recorder is handed this activity before stopping, so the stop call has an activity
		// to work with.
		recodeHelper.attachActivity(this);
		recodeHelper.stopRecord();
		StopAudio();
	}

	public void initSettingPopupWindow() {
		mPopViewSetting = LayoutInflater.from(this).inflate(R.layout.live_setting_pop, null);
		initSettingPopupWindowView();

		mPopupWindowSetting = new PopupWindow(mPopViewSetting, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				true);
		mPopupWindowSetting.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindowSetting.setFocusable(true);
		mPopupWindowSetting.setOutsideTouchable(true);
		mPopupWindowSetting.setBackgroundDrawable(new ColorDrawable(0));
		// Dismissing again from within the dismiss callback has no further effect; the popup is
		// already closing.
		mPopupWindowSetting.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mPopupWindowSetting.dismiss();
			}
		});
	}

	private void initSettingPopupWindowView() {
		pop_vga_fl = (FrameLayout) mPopViewSetting.findViewById(R.id.pop_vga_fl);
		pop_vga_fl.setOnClickListener(this);
		pop_hd_fl = (FrameLayout) mPopViewSetting.findViewById(R.id.pop_hd_fl);
		pop_hd_fl.setOnClickListener(this);
		day_ir = (FrameLayout) mPopViewSetting.findViewById(R.id.day_ir);
		day_ir.setOnClickListener(this);
		night_ir = (FrameLayout) mPopViewSetting.findViewById(R.id.night_ir);
		night_ir.setOnClickListener(this);
		auto_pir = (FrameLayout) mPopViewSetting.findViewById(R.id.auto_pir);
		auto_pir.setOnClickListener(this);

	}

	/**
	 * Highlights the current stream type and IR mode in the settings popup; mIRType 0 is auto, 1
	 * is night, 2 is day, and -1 (set when a camera starts playing) clears all three.
	 */
	private void initPopData() {
		if (pop_vga_fl != null && pop_hd_fl != null) {
			if (streamType == 1) {
				pop_vga_fl.setBackgroundColor(getResources().getColor(R.color.skin_color));
				pop_hd_fl.setBackgroundColor(Color.TRANSPARENT);
			} else if (streamType == 0) {
				pop_vga_fl.setBackgroundColor(Color.TRANSPARENT);
				pop_hd_fl.setBackgroundColor(getResources().getColor(R.color.skin_color));
			}
		}
		if (auto_pir != null && day_ir != null && night_ir != null) {
			if (mIRType == 0) {
				auto_pir.setBackgroundColor(getResources().getColor(R.color.skin_color));
				day_ir.setBackgroundColor(Color.TRANSPARENT);
				night_ir.setBackgroundColor(Color.TRANSPARENT);
			} else if (mIRType == 1) {
				auto_pir.setBackgroundColor(Color.TRANSPARENT);
				day_ir.setBackgroundColor(Color.TRANSPARENT);
				night_ir.setBackgroundColor(getResources().getColor(R.color.skin_color));
			} else if (mIRType == 2) {
				auto_pir.setBackgroundColor(Color.TRANSPARENT);
				day_ir.setBackgroundColor(getResources().getColor(R.color.skin_color));
				night_ir.setBackgroundColor(Color.TRANSPARENT);
			} else {
				auto_pir.setBackgroundColor(Color.TRANSPARENT);
				day_ir.setBackgroundColor(Color.TRANSPARENT);
				night_ir.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	/**
	 * Sends the new stream type to the device, then blocks the calling thread for 500 ms before
	 * updating the UI, giving the device time to switch; when called from a click this pauses the
	 * UI thread.
	 */
	private void channelSel(int parm) {
		mPopupWindowSetting.dismiss();
		if (mCurrentDeviceInfo != null) {
			mChannelManagement.StartPPPPLivestream(mCurrentDeviceInfo.UID, parm);
		}
		try {
			Thread.sleep(500);
			LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		setSelectedClarity(parm);
		isOneShow = true;
	}

	/**
	 * Stream type values: 1 is VGA, 0 is HD, 2 is 1080p; any other value only resets the VGA text
	 * colour. pop_1080p_fl must be set before streamType 1 or 2 is shown here.
	 */
	private void setSelectedClarity(int parm) {
		streamType = parm;
		pop_vga_tv.setTextColor(getResources().getColor(R.color.font_white_black));
		if (streamType == 1) {
			pop_vga_fl.setBackgroundColor(getResources().getColor(R.color.white));
			pop_vga_tv.setTextColor(getResources().getColor(R.color.black));
			pop_hd_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_hd_fl.setSelected(false);
			pop_1080p_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_1080p_fl.setSelected(false);
			live_regulate_tv.setText(getString(R.string.vga));
		} else if (streamType == 0) {
			pop_vga_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_vga_tv.setSelected(false);
			pop_hd_fl.setBackgroundColor(getResources().getColor(R.color.white));
			pop_hd_fl.setSelected(true);
			pop_1080p_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_1080p_fl.setSelected(false);
			live_regulate_tv.setText(getString(R.string.hd));
		} else if (streamType == 2) {
			pop_vga_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_vga_tv.setSelected(false);
			pop_hd_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_hd_fl.setSelected(false);
			pop_1080p_fl.setBackgroundColor(getResources().getColor(R.color.white));
			pop_1080p_fl.setSelected(true);
			live_regulate_tv.setText(getString(R.string.hd1080p));
		}
		
	}

	/**
	 * After setting the IR mode it waits 500 ms and then re-reads the device's advance info, so
	 * the shown IR state comes from the device rather than from the requested value.
	 */
	private void setIRmode(int parm) {
		if (mCurrentDeviceInfo != null) {
			mChannelManagement.SetIRParam(mCurrentDeviceInfo.UID, parm);
		}
		try {
			Thread.sleep(500);
			LogHelper.e("", " sleep run Thread-->>" + Thread.currentThread());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (mCurrentDeviceInfo != null) {
			mChannelManagement.PPPPGetDevAdvanceInfoCTL(mCurrentDeviceInfo.UID);
		}
	}

	/**
	 * Uses the same mapping as initPopData: 0 auto, 1 night, 2 day; other values leave the
	 * highlights unchanged but still close the popup.
	 */
	private void SetIREnvironment(int parm){
		if (parm == 0) {
			auto_pir.setBackgroundColor(getResources().getColor(R.color.blue));
			day_ir.setBackgroundColor(Color.TRANSPARENT);
			night_ir.setBackgroundColor(Color.TRANSPARENT);
		} else if (parm == 1) {
			auto_pir.setBackgroundColor(Color.TRANSPARENT);
			day_ir.setBackgroundColor(Color.TRANSPARENT);
			night_ir.setBackgroundColor(getResources().getColor(R.color.blue));
		} else if (parm == 2) {
			auto_pir.setBackgroundColor(Color.TRANSPARENT);
			day_ir.setBackgroundColor(getResources().getColor(R.color.blue));
			night_ir.setBackgroundColor(Color.TRANSPARENT);
		}
		mPopupWindowSetting.dismiss();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(isLandScape){
				// Leaving landscape consumes the back key instead of closing the screen
				System.gc();
				isLandScape = false;
				hasClick = true;
				// Requesting portrait first forces the screen to rotate back before handing
				// orientation to the sensor again; setting SENSOR alone would leave it landscape
				// while the device is held sideways.
				if(!CalvaNixApplication.isLargeScreen){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}else{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				return true;
			}
			LogHelper.d( "", "onKeyDown");
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Everything started for live view is released on pause: the stream, listening, talking, and
	 * an active recording, which is saved through saveVideo. The shared DataCenterManager handlers
	 * are cleared so callbacks do not reach a paused screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The alarm receiver is unregistered only on large screens, which implies it is registered
		// only there.
		if(CalvaNixApplication.isLargeScreen)
			mLocalBroadcastManager.unregisterReceiver(mMyAlarmMessageReceiver);
		lastsnap();
		if (monitor != null) {
			// The last frame, when one was kept, stays as the monitor background while the camera
			// is detached.
			if(dra != null)
				monitor.setBackground(dra);
			monitor.deattachCamera();
			mChannelManagement.StopPPPPLivestream(monitor.getmUid());
			
		}
		if (LastIsListen) {
			LastIsListen = false;
			StopAudio();
		}
		if (IsmVoiceGotoDev) {
			StopTalk();
		}

		if (recodeHelper.isRecording()) {
			saveVideo();
		}
		mChannelManagement.setPlayInterface(null);
		DataCenterManager.getInstance().roomhandler = null;
		DataCenterManager.getInstance().devicehandler = null;
		DataCenterManager.getInstance().irkeyhandler = null;
		DataCenterManager.getInstance().presethandler = null;
		DataCenterManager.getInstance().camerahandler = null;
		LogHelper.d("main", "初始化 ，暂停直播界面 removeCallbacks"+Thread.currentThread());
		canRoate = false;
		isPostSuccess = false;
		hasConfigState = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogHelper.d( "", "onStart");
	}

	/**
	 * Repeats the pause cleanup because the activity can be destroyed while those resources are
	 * still active; the LastIsListen and IsmVoiceGotoDev flags keep audio and talk from being
	 * stopped twice.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogHelper.d( "", "onDestroy");
		H264Decoder.release();
		if (mVoiceControler != null)
			mVoiceControler.unInit();
		if (monitor != null) {
			monitor.deattachCamera();
			mChannelManagement.StopPPPPLivestream(monitor.getmUid());
			
		}
		if (LastIsListen) {
			LastIsListen = false;
			StopAudio();
		}
		if (IsmVoiceGotoDev) {
			StopTalk();
		}
		if (recodeHelper.isRecording()) {
			saveVideo();
		}
		isPostSuccess = false;
		isruning = false;
	}

	/**
	 * Takes a snapshot and shows it in the monitor, then opens device settings with the camera's
	 * identity and credentials; the snapshot bitmap is passed through a static field rather than
	 * the intent. Request code 2 identifies the result.
	 */
	private void EditCamera() {
		lastsnap();
		if (mCurrentDeviceInfo != null) {
			monitor.attachCamera(mCurrentDeviceInfo.snapshot);
			monitor.receiveFrameData(mCurrentDeviceInfo.snapshot);
			Intent intentSetting = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("dev_uid", mCurrentDeviceInfo.UID);
			bundle.putString("view_acc", mCurrentDeviceInfo.viewAccount);
			bundle.putString("view_pwd", mCurrentDeviceInfo.viewPassword);
			bundle.putString("dev_nickName", mCurrentDeviceInfo.nickName);
			bundle.putInt("saveIndex", mCurrentDeviceInfo.saveIndex);
			bundle.putInt("roomIndex", mCurrentDeviceInfo.roomIndex);
			DeviceSettingActivity.snop = this.bitmap;
			intentSetting.putExtras(bundle);
			intentSetting.putExtra("liveViewGoSetting", true);
			intentSetting.setClass(this, DeviceSettingActivity.class);
			startActivityForResult(intentSetting, 2);
		}

	}
}
