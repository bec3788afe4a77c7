/*
 * Wires the live view's alarm panel and device music panel to their views and to the device
 * channel, and turns device music callbacks into numbered messages on mMusicHandler. The two init
 * methods look up views and attach the shared listeners mDeviceSettingClick and
 * mDeviceMusicViewOnClick; if those are still null when the methods run, the views get no click
 * handler. initMusicPanelView also registers the music callback and draws the play mode and volume
 * views from the current fields. Device commands (volume, seek, protection change, alarm sound
 * switch) go through mChannelManagement keyed by mCurrentDeviceInfo.UID, and most of them show
 * mProgressBar first.
 */
package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.calvanix.callback.MusicListener;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.bean.DeviceBlueToothMusicInfo;
import com.calvanix.bean.DeviceBlueToothSystemInfo;
import com.calvanix.manager.BluetoothMusicCallbackProxy;
import com.calvanix.manager.CallbackMarker;
import com.media.listener.MediaFrameListener;
import com.media.listener.MediaStateListener;
import com.elneren.echo.AudioEchoManager.EchoListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.DeviceMusicInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.DateUtils;
import com.sylato.calvanix.util.StartCamera;
import com.sylato.calvanix.view.AlwaysMarqueeTextView;
import com.sylato.calvanix.view.AutoChangeThemeImageView;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;

// This file holds part of the RealTimeImageNewerActivity class. This part covers the alarm
// operation panel, the music panel and the music callbacks. Members used here but declared elsewhere:
//   private AlarmMessage mAlermMessge
//   private List<DeviceInfo> allcameraList
//   Handler mHandeler
//   private class CameraControlClickListener implements View.OnClickListener
//   class DeviceSettingClickListener implements View.OnClickListener
@SuppressLint("HandlerLeak")
public class RealTimeImageNewerActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, 
		CompoundButton.OnCheckedChangeListener, MediaFrameListener, MediaStateListener, CallbackMarker,
		BridgeService.CallbackListener, ChangeStateCallback,EchoListener,getCountBack,AudioEncoder.AudioRecordResult,PTZCtlView.TouchMoveListener {

	/**
	 * Shown before most device commands sent from this part; nothing here hides it.
	 */
	private MyProgressBar mProgressBar;
	/**
	 * Sends every device command in this part, each addressed by the current device's UID.
	 */
	private ChannelManagement mChannelManagement;
	/**
	 * Device being viewed; its UID addresses the commands and its spValue seeds and records the
	 * speaker volume level.
	 */
	private DeviceInfo mCurrentDeviceInfo;

	private DeviceSettingClickListener mDeviceSettingClick;
	private CameraControlClickListener mDeviceMusicViewOnClick;

	private TextView alarm_sos_txt,alarm_protection_txt,alarm_removal_txt,alarm_behind_txt,alarm_state_txt,alarm_switch_txt;

	/**
	 * Play mode code: 0, 1, 2 and 3 pick the order, single, single01 and random icons in
	 * setPlayModeView; any other value leaves the icon as it was.
	 */
	private int playMode ;
	/**
	 * Decides in setMusicVoiceView whether the volume seek bar is visible and which volume icon is
	 * drawn.
	 */
	private boolean isShowMusicVoiceView;
	/**
	 * Taken from the int argument of onDeviceName; set just before message 101 is posted.
	 */
	private int playState ;
	private LinearLayout live_alarm_operation_panel_ll,alarm_state_llayout;
	private LinearLayout alarm_sos_llayout;
	private AutoChangeThemeImageView alarm_switch_img,alarm_removal_img,
								alarm_protection_img,alarm_behind_img,alarm_sos_img;

	private ImageView play_pause_ok_img,music_collection_img,music_play_mode_img
						,music_voice_img,alarm_state_img,alarm_state_semicircle_img;
	private SeekBar music_play_seekbar,music_voice_seekbar;
	private TextView music_play_alltime_tv,music_play_time_tv;
	/**
	 * Latest track info from onMusicInfo; while it is null the play seek bar snaps back to 0 when
	 * the user lets go.
	 */
	private DeviceMusicInfo mCurrentPlayMusicInfo;
	/**
	 * When true, seeking is refused with a toast and the bar returns to the track's current
	 * second.
	 */
	private boolean isPlayMusicSubCameraDev;
	private AlwaysMarqueeTextView music_title;

	/**
	 * Receives codes 100 to 105, 111, 201 and 202 from the music callbacks, which hand all UI work
	 * to it.
	 */
	private Handler mMusicHandler;
	/**
	 * Values 0, 1 and 2 select the three layouts in setProtectionAlarm; other values leave the
	 * display untouched.
	 */
	private int mProtectionAlarmState;

	private float musicVoiceShowFlag;
	int currentIndex;

	/**
	 * One listener serves all six alarm rows, and only the SOS row is kept as a field; the state,
	 * icon and text views are kept so other code can redraw them.
	 */
	private void initAlarmOperationPanel() {
		live_alarm_operation_panel_ll = (LinearLayout) this
				.findViewById(R.id.live_alarm_operation_panel_ll);
		
		findViewById(R.id.alarm_switch_llayout).setOnClickListener(
				mDeviceSettingClick);
		findViewById(R.id.alarm_information_llayout).setOnClickListener(
				mDeviceSettingClick);
		findViewById(R.id.alarm_protection_llayout).setOnClickListener(
				mDeviceSettingClick);
		findViewById(R.id.alarm_removal_llayout).setOnClickListener(
				mDeviceSettingClick);
		findViewById(R.id.alarm_behind_llayout).setOnClickListener(
				mDeviceSettingClick);
		alarm_sos_llayout = (LinearLayout) this
				.findViewById(R.id.alarm_sos_llayout);
		alarm_sos_llayout.setOnClickListener(mDeviceSettingClick);

		alarm_state_txt = (TextView) findViewById(R.id.alarm_state_txt);

		alarm_state_semicircle_img = (ImageView) findViewById(R.id.alarm_state_semicircle_img);
		alarm_state_img = (ImageView) findViewById(R.id.alarm_state_img);
		alarm_state_llayout = (LinearLayout) findViewById(R.id.alarm_state_llayout);
		
		alarm_switch_img = (AutoChangeThemeImageView)findViewById(R.id.alarm_switch_img);
		alarm_protection_img = (AutoChangeThemeImageView)findViewById(R.id.alarm_protection_img);
		alarm_removal_img = (AutoChangeThemeImageView)findViewById(R.id.alarm_removal_img);
		alarm_behind_img = (AutoChangeThemeImageView)findViewById(R.id.alarm_behind_img);
		alarm_sos_img = (AutoChangeThemeImageView)findViewById(R.id.alarm_sos_img);
		
		
		alarm_switch_txt = (TextView)findViewById(R.id.alarm_switch_txt);
		alarm_protection_txt = (TextView)findViewById(R.id.alarm_protection_txt);
		alarm_removal_txt = (TextView)findViewById(R.id.alarm_removal_txt);
		alarm_behind_txt = (TextView)findViewById(R.id.alarm_behind_txt);
		alarm_sos_txt = (TextView)findViewById(R.id.alarm_sos_txt);
	}


	
	private void setProtectionAlarm() {
		// States 0 and 2 mark the state layout selected and use background bg01, while state 1
		// unselects it and uses bg02, so the selected flag and semicircle image change together.
		if (mProtectionAlarmState == 0) {
			alarm_state_llayout.setSelected(true) ;;
			alarm_state_txt.setText(getString(R.string.bufangtxt));
			alarm_state_img
					.setImageResource(R.drawable.eyedot_alarm_state_protection);
			alarm_state_semicircle_img
					.setImageResource(R.drawable.eyedot_alarm_state_bg01);
		} else if(mProtectionAlarmState == 1){
			alarm_state_llayout.setSelected(false) ;
			alarm_state_txt.setText(getString(R.string.chefangtxt));
			alarm_state_img
					.setImageResource(R.drawable.eyedot_alarm_state_removal);
			alarm_state_semicircle_img
					.setImageResource(R.drawable.eyedot_alarm_state_bg02);
		}
		else if(mProtectionAlarmState == 2){
			alarm_state_llayout.setSelected(true) ;;
			alarm_state_txt.setText(getString(R.string.newer_behind));
			alarm_state_img
					.setImageResource(R.drawable.eyedot_alarm_state_behind);
			alarm_state_semicircle_img
					.setImageResource(R.drawable.eyedot_alarm_state_bg01);
		}

	}

	/**
	 * 音乐部分UI的相关初始化
	 */

	private void initMusicPanelView() {
		findViewById(R.id.music_ku).setOnClickListener(mDeviceMusicViewOnClick);
		findViewById(R.id.musci_menu).setOnClickListener(mDeviceMusicViewOnClick);
		music_title = (AlwaysMarqueeTextView) findViewById(R.id.music_title);
		music_collection_img = (ImageView) findViewById(R.id.music_collection_img);
		music_collection_img.setOnClickListener(mDeviceMusicViewOnClick);
		music_play_time_tv = (TextView) findViewById(R.id.music_play_time_tv);
		music_play_alltime_tv = (TextView) findViewById(R.id.music_play_alltime_tv);
		music_play_mode_img = (ImageView) findViewById(R.id.music_play_mode_img);
		findViewById(R.id.music_play_mode_ll).setOnClickListener(mDeviceMusicViewOnClick);
		findViewById(R.id.play_last_ll).setOnClickListener(mDeviceMusicViewOnClick);
		findViewById(R.id.play_pause_ok_ll).setOnClickListener(mDeviceMusicViewOnClick);
		findViewById(R.id.play_next_ll).setOnClickListener(mDeviceMusicViewOnClick);
		findViewById(R.id.music_voice_ll).setOnClickListener(mDeviceMusicViewOnClick);
		music_voice_img = (ImageView) findViewById(R.id.music_voice_img);

		play_pause_ok_img = (ImageView) findViewById(R.id.play_pause_ok_img);

		music_play_seekbar = (SeekBar) findViewById(R.id.music_play_seekbar);
		music_voice_seekbar = (SeekBar) findViewById(R.id.music_voice_seekbar);
		// Volume range is 0 to 255; SeekBar clamps a stored spValue above that to 255 and sends
		// that level after a drag.
		music_voice_seekbar.setMax(255);
		if(mCurrentDeviceInfo != null){
			music_voice_seekbar.setProgress(mCurrentDeviceInfo.spValue);
		}
		// Icon follows whether volume is above zero, but setMusicVoiceView at the end of this
		// method sets the icon again from isShowMusicVoiceView.
		if(music_voice_seekbar.getProgress()>0){
			music_voice_img.setImageResource(R.drawable.eyedot_music_sound_press);
		}else{
			music_voice_img.setImageResource(R.drawable.eyedot_music_sound);
		}
		music_play_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeking is sent only when the finger lifts, and progress is in seconds: dragging
				// to 90 sends 90 to the device unless the sub-camera flag blocks it.
				if (mCurrentPlayMusicInfo != null) {
					if (isPlayMusicSubCameraDev) {
						showToast(R.string.music_not_control_tip);
						seekBar.setProgress(mCurrentPlayMusicInfo.getCur_play_sec());
					} else {
						mChannelManagement.controlMusicPlayStatusWithTime(mCurrentDeviceInfo.UID, seekBar.getProgress());
					}
				} else {
					seekBar.setProgress(0);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Runs for user drags and for programmatic updates alike, so the elapsed-time
				// label always matches the bar.
				music_play_time_tv.setText(DateUtils.secToTimeMinuteAndSecond(progress, false));
			}
		});
		
		music_voice_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// Volume goes to the device on release; spValue is updated locally at once,
				// without waiting for a reply.
				mChannelManagement.SetSpeakParam(mCurrentDeviceInfo.UID, arg0.getProgress());
				mCurrentDeviceInfo.spValue = arg0.getProgress();
				mProgressBar.show();
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {


			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1,boolean arg2) {
				
			}
		});
		
		// Registers the music listener on the shared proxy before the mode and volume views are
		// drawn.
		initMusicCallback();
		
		setPlayModeView(playMode);
		
		setMusicVoiceView();

	}
	
	private void setMusicVoiceView(){
		if(isShowMusicVoiceView){
			music_voice_img.setImageResource(R.drawable.eyedot_music_sound_press);
			music_voice_seekbar.setVisibility(View.VISIBLE);
			
		}else{
			music_voice_img.setImageResource(R.drawable.eyedot_music_sound);
			music_voice_seekbar.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Stores the mode first so the field and the icon agree; message 100 handlers can redraw
	 * through this method.
	 */
	private void setPlayModeView(int playMode){
		this.playMode = playMode;
		if(this.playMode == 0){
			music_play_mode_img.setImageResource(R.drawable.eyedot_music_order);
		}else if(this.playMode == 1){
			music_play_mode_img.setImageResource(R.drawable.eyedot_music_single);
		}else if(this.playMode == 2){
			music_play_mode_img.setImageResource(R.drawable.eyedot_music_single01);
		}else if(this.playMode == 3){
			music_play_mode_img.setImageResource(R.drawable.eyedot_music_random);
		}
		
	}
	
	private void initMusicCallback() {
		/**
		 * 音乐状态的返回回调
		 */
		BluetoothMusicCallbackProxy.getInstance().setCallback(new MusicListener() {

			@Override
			public void onPrevious(boolean arg0) {
				// A false result from previous, play state, shuffle, repeat or mute posts 102;
				// shuffle and repeat post 100 on success, and a failed mute also posts 104.
				if (!arg0) {
					mMusicHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onPlayState(boolean arg0) {
				if (!arg0) {
					mMusicHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onPower(boolean arg0) {
			}

			@Override
			public void onSeek(boolean arg0) {
			}

			@Override
			public void onShuffle(boolean arg0) {
				if (!arg0) {
					mMusicHandler.sendEmptyMessage(102);
				} else {
					mMusicHandler.sendEmptyMessage(100);
				}
			}

			@Override
			public void onRepeat(boolean arg0) {
				if (!arg0) {
					mMusicHandler.sendEmptyMessage(102);
				} else {
					mMusicHandler.sendEmptyMessage(100);
				}
			}

			@Override
			public void onMute(boolean arg0) {
				if (!arg0) {

					mMusicHandler.sendEmptyMessage(102);
					mMusicHandler.sendEmptyMessage(104);

				}
			}

			@Override
			public void onVolume(int arg0) {


			}

			@Override
			public void onNext(boolean arg0) {
			}

			@Override
			public void onUnlock(boolean arg0) {
			}

			@Override
			public void onUnpair(boolean arg0) {
			}

			@Override
			public void onMusicChanged(boolean arg0, DeviceMusicInfo arg1, boolean arg2) {
			}

			@Override
			public void onMusicInfo(DeviceMusicInfo arg0) {

				// Info is stored in both branches; 103 follows when the track has a positive total
				// time, 111 when it is zero or negative.
				if (arg0.getTotal_time_sec() > 0) {
					mCurrentPlayMusicInfo = arg0;
					mMusicHandler.sendEmptyMessage(103);
				} else {
					mCurrentPlayMusicInfo = arg0;

					mMusicHandler.sendEmptyMessage(111);
				}

			}

			@Override
			public void onMusicData(boolean arg0, boolean arg1, byte[] arg2) {
			}

			@Override
			public void onLyricData(boolean arg0, boolean arg1, byte[] arg2) {
			}

			@Override
			public void onGenreData(boolean arg0, boolean arg1, byte[] arg2) {
			}

			@Override
			public void onDeviceData(boolean arg0, boolean arg1, byte[] arg2) {
			}

			@Override
			public void onDeviceName(int arg0, String arg1) {

				// Only the int is used, as play state; the name string is ignored. Each call posts
				// 101, but 105 is scheduled five seconds out only if none is pending, so a burst
				// of calls yields one delayed 105.
				playState = arg0;

				mMusicHandler.sendEmptyMessage(101);

				if (!mMusicHandler.hasMessages(105)) {
					mMusicHandler.sendEmptyMessageDelayed(105, 5000);
				}

			}

			@Override
			public void onCoverData(boolean arg0, boolean arg1, byte[] arg2) {
			}

			@Override
			public void onAlbumData(boolean arg0, boolean arg1, byte[] arg2) {
			}

			@Override
			public void onArtistData(boolean arg0, boolean arg1, byte[] arg2) {
			}

			@Override
			public void onBluetoothMusic(boolean arg0, DeviceBlueToothMusicInfo arg1) {
			}

			@Override
			public void onBluetoothSystem(boolean arg0, DeviceBlueToothSystemInfo arg1) {
			}

			@Override
			public void onDisconnect(boolean arg0) {
			}

			@Override
			public void onConnect(boolean arg0) {
			}

			@Override
			public void onReset(boolean arg0) {
			}

			@Override
			public void onTrackData(boolean arg0, boolean arg1, byte[] arg2) {
			}

			@Override
			public void onPlaylistData(boolean arg0, boolean arg1, byte[] arg2) {
			}

			@Override
			public void onTrackInfo(boolean arg0, boolean arg1, DeviceMusicInfo arg2) {
			}

			@Override
			public void onMusicListChanged(boolean arg0, boolean arg1, DeviceMusicInfo arg2) {
			}

			@Override
			public void onBuffering(boolean arg0) {

			}

			@Override
			public void onPair(boolean arg0) {

			}

			@Override
			public void onSync(boolean arg0) {

			}

			@Override
			public void onLock(boolean arg0) {

			}

			@Override
			public void onError(boolean arg0) {

				// True posts 201 and false posts 202, leaving the handler to react to each
				// outcome.
				if (arg0) {
					mMusicHandler.sendEmptyMessage(201);
				} else {
					mMusicHandler.sendEmptyMessage(202);
				}
			}

			@Override
			public void onLoading(boolean arg0) {

			}
		});

	}

	// 发送保护状态到摄像头
	private void sendChangeProtection(int type) {
		// Only type varies in the sent structure; its other fields and the trailing int bytes are
		// zero, and the command code and length are passed as given.
		mProgressBar.show();
		mChannelManagement.Write433Data(
				mCurrentDeviceInfo.UID,
				8458,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(type, 0, 0, 0, Packet.intToByteArray_Little(0)), 16);
	}
	
	
	/**
	 * An open alarm sound switch draws eyedot_camera_sound_close, otherwise the switch icon; with
	 * no device nothing changes.
	 */
	private void setbAlarmSoundSwitchImg(){
		if(mCurrentDeviceInfo != null){
			if (mCurrentDeviceInfo.isAlarmSoundSwitchOpen()) {
				alarm_switch_img.setImageResource(R.drawable.eyedot_camera_sound_close);
			}else{
				alarm_switch_img.setImageResource(R.drawable.eyedot_alarm_icon_switch);
			}
		}
		
	}
	
	/**
	 * Sends the opposite of the current flag, 0 when open and 1 when closed; the local flag is not
	 * changed here, so the icon follows only when something else updates it.
	 */
	private void setbAlarmSoundSwitch(){
		mProgressBar.show();
		if (mCurrentDeviceInfo.isAlarmSoundSwitchOpen()) {
			mChannelManagement.SetbAlarmSoundSwitchParam(mCurrentDeviceInfo.UID ,0);
		}else{
			mChannelManagement.SetbAlarmSoundSwitchParam(mCurrentDeviceInfo.UID ,1);
		}
		
	}

	/**
	 * Starts the connection for every camera in allcameraList off the calling thread; any
	 * exception is swallowed, so a failure leaves no trace.
	 */
	class CameraStartTask implements Runnable {

		@Override
		public void run() {
			try {
				StartCamera.StartCameraPPPP(allcameraList, false);
			} catch (Exception e1) {
			}

		}

	}

	/**
	 * 消息接收
	 */
	class AlarmMessageReceiver extends BroadcastReceiver {
		/**
		 * Must be assigned before a broadcast arrives, since onReceive reads and writes through
		 * it.
		 */
		RealTimeImageNewerActivity activity;
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// The message is stored before 3399 is posted, so the handler finds it when it
			// processes that code on its own thread.
			activity.mAlermMessge = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
			activity.mHandeler.sendEmptyMessage(3399);

		}

	}

}
