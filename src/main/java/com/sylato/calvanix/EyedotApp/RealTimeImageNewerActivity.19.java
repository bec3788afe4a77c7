/*
 * Drives a live and playback camera view: it seeks timeline playback, starts device audio into a
 * shared echo buffer, and paces playback with pause and resume commands based on a reported count.
 * Timeline callbacks send a seek with a rising request serial, start audio, then scroll the
 * timeline 100 ms later and update the time label on the UI thread. Audio setup and teardown lock
 * on the activity, so the player and buffer fields change together. It also manages a per-room
 * background image, a popup to replace it, a light preset name dialog, PTZ (pan-tilt-zoom)
 * commands with debouncing, and a timer task that advances the music position.
 */
package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.manager.CallbackMarker;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.elneren.echo.AudioBuffer;
import com.elneren.echo.AudioEchoManager;
import com.timeline.callback.TimeLineRockCallback;
import com.timeline.callback.TimeLineStateCallback;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.DeviceMusicInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.DateUtils;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.SavePhoto;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import com.view.timeline.MyHorizontalScrollView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class RealTimeImageNewerActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
		TimeLineStateCallback, TimeLineRockCallback,
		CallbackMarker, BridgeService.CallbackListener, ChangeStateCallback,
		com.elneren.echo.AudioEchoManager.EchoListener, getCountBack, AudioEncoder.AudioRecordResult,
		PTZCtlView.TouchMoveListener

{

    private Bitmap noCameraTipImgBitmap;
    private boolean isPlayend;
	private ChannelManagement mChannelManagement;
	private RoomInfo mCurrentRoomInfo;
	private DeviceInfo mCurrentDeviceInfo;
	private int screenWidth;
	private TextView rockbacktoLive_photo;
	MyHorizontalScrollView myHorizontalScrollView;//时间轴
	private MyProgressBar mProgressBar;
	private ImageView live_sound_vertical_iv;
	//================================ 音频数据映射
	private boolean StartisIFrame;
	private boolean IsmVoiceComeFromDev;
	private AudioEchoManager audioPlayer;
	private AudioBuffer AudioBuffer;

	private DeviceMusicInfo mCurrentPlayMusicInfo;
	private Handler mMusicHandler;
	private int musicTimeTaskGetDataCount = 0;
	private PopupWindow mNoCameraTipImgSetPopupWindow;
	private int playState;
	private boolean isSrollToCurrentTime;
	private boolean isChangeingDate;
	private byte bPlayType;
	/**
	 * Counts consecutive qualifying calls to countback; one counter is shared by the pause and
	 * resume branches.
	 */
	int dirCount;
	/**
	 * Count level at the last pause or resume; countback compares new counts against it for
	 * hysteresis.
	 */
	int pauseCount;
	private File noCameraTipImgFolder;
	private File noCurrentRoomCameraTipImgFolder;
	private File noCameraTipImgFile;
	
	private String lastNoCameraTipImgPath;
	private ImageView no_camera_tip_img;
	private LinearLayout preset_information_ll;
	private LinearLayout ptz_information_ll;
	private TextView show_preset_show_tv;
	private TextView show_ptz_show_tv;
	private boolean show_preset_view;	//true预置位显示     false疑参数显示
	/**
	 * Serial sent with each seek and post-incremented, so every seek carries a new value.
	 */
	private int bReqSerial;

	/**
	 * Does nothing without a current device; otherwise gets the shared buffer and player
	 * singletons, restarts playback with an empty buffer, raises music volume to maximum and
	 * starts the device audio thread for that UID.
	 */
	protected void StartPlaybackAudio() {
		if (mCurrentDeviceInfo != null) {
				synchronized (this) {
					AudioBuffer = com.elneren.echo.AudioBuffer.getInstance();
					audioPlayer = AudioEchoManager.getInstance(AudioBuffer, this, this);
					StartEcho();
					AudioBuffer.clearAll();
					audioPlayer.startPlay();
					autoSetAudioVolumn();
					ChannelManagement.getInstance().PPPPStartAudio_Thread(mCurrentDeviceInfo.UID);			
				}
				IsmVoiceComeFromDev = true;
				live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_img);
				IsmVoiceComeFromDev = true;
		}
	}

	/**
	 * Locks on the activity like StartPlaybackAudio, so a restart cannot interleave with a stop;
	 * null checks allow calls before any audio was set up.
	 */
	private void StartEcho()
	{
		synchronized (this) {


				if(audioPlayer!=null)
				{
					audioPlayer.startPlay();
				}
				if(AudioBuffer!=null)
				{
					AudioBuffer.clearAll();
				}

		}
	}
	/**
	 * Stops the player and empties the buffer so stale samples are not played on the next start.
	 */
	private void StopEcho()
	{
		synchronized (this) {


				if(audioPlayer!=null)
				{
					audioPlayer.stopPlay();
				}
				if(AudioBuffer!=null)
				{
					AudioBuffer.clearAll();
				}
		}
	}

	/**
	 * Sets STREAM_MUSIC to its maximum index; flag 0 changes the volume without showing the system
	 * volume UI.
	 */
	public void autoSetAudioVolumn() 
	{
		AudioManager audioMgr = (AudioManager) this.getSystemService(this.AUDIO_SERVICE);
		// max volumn of music play
		int streamMaxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, (streamMaxVolume * 1), 0);

	}

	Handler mHandeler;
	/**
	 * Time of the last accepted PTZ command; only backActivon updates it, so rejected taps do not
	 * extend the debounce window.
	 */
	long LastClickTime;
	long ThisClickTime;
	/**
	 * Copies the alarm message from the intent extra into the activity, then hands off to
	 * mHandeler with message 3399; mHandeler must be assigned before this receiver is registered.
	 */
	class AlarmMessageReceiver extends BroadcastReceiver
	{
		RealTimeImageNewerActivity activity = RealTimeImageNewerActivity.this;

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			activity.mAlermMessge = (AlarmMessage) arg1.getSerializableExtra("alarmMessage");
			activity.mHandeler.sendEmptyMessage(3399);
		}
	}

	@Override
	public void TimeLinePlayStatecallback(final int position) {
		// Negative positions are ignored, so no seek, audio or UI change happens.
		if(position>=0)
		{
			// bReqSerial++ sends the current serial and then advances it, so consecutive seeks
			// never share a serial.
			ChannelManagement.getInstance().SeekBitMapPlayBack(mCurrentDeviceInfo.UID,
					position,0,bReqSerial++,bPlayType);
			StartPlaybackAudio();
			if(AudioBuffer!=null)
			{
				AudioBuffer.clearAll();
			}
			// The 100 ms delay lets the seek start before the timeline moves; if the timeline
			// reports busy, the scroll is skipped and only logged.
			mHandeler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(myHorizontalScrollView.isBusy == false)
					{
						// The timeline scrolls by offset from today's start; for example position
						// 1000 with a day start of 400 scrolls to second 600.
						int second =position-myHorizontalScrollView.getToadyStartTime();
						// Registers this activity for countback, so flow control begins only after
						// a seek.
						ChannelManagement.getInstance().setgetCountBack(RealTimeImageNewerActivity.this);
						myHorizontalScrollView.scrollToSecond(second);
						rockbacktoLive_photo.setText(""+DateUtils.utc_SecToTime(position));
					}else
					{
						Log.e("error","设备正在操作！！！！！！！！！！");
					}
				}
			}, 100);
			// The label and progress bar are touched on the main thread; the flags are reset there
			// too, after the seek has been issued.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(rockbacktoLive_photo!=null)
					{
						rockbacktoLive_photo.setText(""+DateUtils.utc_SecToTime(position));
						rockbacktoLive_photo.setVisibility(View.VISIBLE);
					}
					if(mProgressBar!=null)
					{
						mProgressBar.show();
					}

					isChangeingDate=false;
					isSrollToCurrentTime=false;
				}
			});
			/**状态改变*/
			StartisIFrame = false;
		}
	}

	@Override
	public void TimeLinePlayRockTimecallback(final int secTime) {
		// Only updates the label, formatted with secToTimePB; no seek is sent here.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				rockbacktoLive_photo.setText(""+DateUtils.secToTimePB(secTime));
			}
		});	
	}

	@Override
	public void RollBackToCurrentTimecallback(int position) {
	}

	@Override
	public void countback(int count) {

		if(count>300)
		{
			if(count>pauseCount)
			{
				dirCount++;
				if(dirCount > 10)
				{
					pauseCount = count;
					dirCount = 0;
					// isPlayend still resets the counters, but no pause or resume command is sent
					// once playback has ended.
					if(!isPlayend)
					{
						setPausePlay();
					}

				}
			}
		}
		else if(count<150)
		{
			if(count<pauseCount)
			{
				dirCount++;
				if(dirCount > 10)
				{
					pauseCount = count;
					dirCount = 0;
					if(!isPlayend)
					{
						setResumePlay();
					}
				}
			}
		}
	}
	private void setPausePlay()
	{
		LogHelper.i("onTouch", "button_say.StartAudio setPausePlay");
		ChannelManagement.getInstance().PauseBitMapPlayPlayBack(mCurrentDeviceInfo.UID,bPlayType);
	}
	private void setResumePlay()
	{

		
		LogHelper.i("onTouch", "button_say.StartAudio setResumePlay");
		ChannelManagement.getInstance().PauseBitMapResumePlayBack(mCurrentDeviceInfo.UID,bPlayType);
	}

	/**
	 * The null check covers calls that arrive before StartPlaybackAudio has created the buffer.
	 */
	public void shouldClearBuffer() {
		LogHelper.i("AudioBuffer", "shouldClearBuffer.AudioBuffer.ClearAll");
		if(AudioBuffer!=null)
		{
			AudioBuffer.clearAll();
		}
	}


	/***
	 * 修改未插摄像机之前 的背景
	 */
	private void showChangeNoCameraTipImgPopWindow(){
		// Each button callback checks the folders and the current room first; without a room there
		// is no file name, so a toast is shown instead.
		View notipImgView = LayoutInflater.from(this).inflate(R.layout.live_no_camera_tip_img_setting_pop, null);
		// 设置按钮的点击事件
		notipImgView.findViewById(R.id.taking_pictures_txt).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (checkNoCameraTipImgFolder() && mCurrentRoomInfo != null) {
					// The target file is named after the room index inside the gateway folder, so
					// each room keeps one image and a new one replaces the old.
					noCameraTipImgFile = new File(noCurrentRoomCameraTipImgFolder.getAbsolutePath() + "/" + mCurrentRoomInfo.getRoomIndex() + ".jpg");
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera write directly to the room file; request code
					// 10001 tells this result apart from the album pick.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(noCameraTipImgFile));
					startActivityForResult(intent, 10001);
					mNoCameraTipImgSetPopupWindow.dismiss();
				} else {
					showToast(R.string.abnormal_data);
				}
			}
		});

		notipImgView.findViewById(R.id.get_pictures_from_album_txt).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkNoCameraTipImgFolder() && mCurrentRoomInfo != null) {
					noCameraTipImgFile = new File(noCurrentRoomCameraTipImgFolder.getAbsolutePath() + "/" + mCurrentRoomInfo.getRoomIndex() + ".jpg");
					// The album picker has no output file; noCameraTipImgFile only records the
					// destination for handling result 10002.
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(photoPickerIntent, 10002);
					mNoCameraTipImgSetPopupWindow.dismiss();
				} else {
					showToast(R.string.abnormal_data);
				}
			}
		});

		notipImgView.findViewById(R.id.cancel_txt).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				mNoCameraTipImgSetPopupWindow.dismiss();
			}
		});
		mNoCameraTipImgSetPopupWindow = new PopupWindow(notipImgView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mNoCameraTipImgSetPopupWindow.setWidth(screenWidth);

		mNoCameraTipImgSetPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mNoCameraTipImgSetPopupWindow.setFocusable(true);
		mNoCameraTipImgSetPopupWindow.setOutsideTouchable(true);
		// A transparent background drawable is set together with outside-touchable, so taps
		// outside the popup close it.
		mNoCameraTipImgSetPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mNoCameraTipImgSetPopupWindow.showAtLocation(findViewById(R.id.real_time_view), Gravity.BOTTOM, 0, 0);
	}
	
	/***
	 * 检测未插摄像机之前的背景文件夹是否存在
	 */
	private boolean checkNoCameraTipImgFolder(){
		// mkdir creates only the last folder level, so the parent of noCameraTipImgFolder must
		// already exist.
		if (!noCameraTipImgFolder.exists()) {
			try {
				noCameraTipImgFolder.mkdir();
			} catch (SecurityException e) {
				e.printStackTrace();
				return false;
			}
		}
		// A subfolder per gateway UID keeps room images from different gateways apart, because
		// room indexes can repeat between them.
		noCurrentRoomCameraTipImgFolder = new File(CalvaNixApplication.noCameraTipImageDir+DataCenterManager.currentGatewayInfo.UID+"/");
		if (!noCurrentRoomCameraTipImgFolder.exists()) {
			noCurrentRoomCameraTipImgFolder.mkdir();
		}
		return true;
	}

	/***
	 * 给无摄像机显示背景添加图片
	 */
	private void setNoCameraTipImgToView(){
		try {
			// Loads from disk only when nothing is cached yet; the path is remembered so a later
			// room change can be detected.
			if(noCameraTipImgBitmap == null && mCurrentRoomInfo!=null)
			{
				lastNoCameraTipImgPath = CalvaNixApplication.noCameraTipImageDir+DataCenterManager.currentGatewayInfo.UID+"/"+mCurrentRoomInfo.getRoomIndex()+".jpg";
				noCameraTipImgBitmap = BitmapFactory.decodeStream(new FileInputStream(lastNoCameraTipImgPath));
				noCameraTipImgFile = new File(CalvaNixApplication.noCameraTipImageDir+DataCenterManager.currentGatewayInfo.UID+"/"+mCurrentRoomInfo.getRoomIndex()+".jpg");
			}	
			if (mCurrentRoomInfo != null) {
					// Reloads only when the room's path differs from the cached one, so repeated
					// calls for the same room reuse the bitmap.
					if(noCameraTipImgFile!=null && !lastNoCameraTipImgPath.equals(CalvaNixApplication.noCameraTipImageDir+DataCenterManager.currentGatewayInfo.UID+"/"+mCurrentRoomInfo.getRoomIndex()+".jpg"
							))
					{
						lastNoCameraTipImgPath =CalvaNixApplication.noCameraTipImageDir+DataCenterManager.currentGatewayInfo.UID+"/"+mCurrentRoomInfo.getRoomIndex()+".jpg";
						noCameraTipImgBitmap = BitmapFactory.decodeStream(new FileInputStream(lastNoCameraTipImgPath));
					}
			} else {
				noCameraTipImgBitmap = BitmapFactory.decodeStream( getResources().openRawResource(R.drawable.eyedot_camera_bg) );
			}
		} catch (FileNotFoundException e) {
			noCameraTipImgBitmap = BitmapFactory.decodeStream( getResources().openRawResource(R.drawable.eyedot_camera_bg) );
			e.printStackTrace();
		}finally{
			// Runs on every path, scaling to screen width at a 0.56 height ratio; for example
			// width 1080 gives height 604 after the int cast.
			no_camera_tip_img.setImageBitmap(SavePhoto.resizeImage(noCameraTipImgBitmap, screenWidth, (int) (screenWidth * 0.56)));
		}
	}

	private Dialog mAdjCustomControlInfoDialog;
	private AdjCustomControlInfo mCurrentAdjCustomControlInfo;
	
	/********
	 * 预制颜色修改名字
	 * @param red
	 * @param green
	 * @param blue
	 * @param white
	 * @param level
	 */
	private void showAdjCustomControlInfoDialo(final int red, final int green, final int blue,final int white, final int level){
		mAdjCustomControlInfoDialog = new Dialog(RealTimeImageNewerActivity.this, CalvaNixApplication.getInstance().getDialogTheme());
		View v = mAdjCustomControlInfoDialog.getLayoutInflater().inflate(
				R.layout.item_adjustablelight_custom_name_change, null);
		mAdjCustomControlInfoDialog.setContentView(v);

		final EditText nameEdit = (EditText) v
				.findViewById(R.id.adj_custom_name_et);
		final TextView cancelView = (TextView) v
				.findViewById(R.id.adj_custom_name_change_cancel);
		final TextView okView = (TextView) v
				.findViewById(R.id.adj_custom_name_change_ok);

		// Requires mCurrentAdjCustomControlInfo to be set before the dialog opens; its name fills
		// the edit field.
		nameEdit.setText(mCurrentAdjCustomControlInfo.getCustomName());
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String text = nameEdit.getText().toString().trim();
				// After trimming, names of 1 to 31 characters are accepted; empty or 32+ character
				// names only show a message.
				if (text.length() == 0) {
					getHelper().showMessage(R.string.tips_camera_name);
				} else if (text.length() >= 32) {
					getHelper().showMessage(R.string.tips_camera_name_length);
				} else {
						// Save index -1 means there is no stored slot, so a new preset is added;
						// any other index overwrites that slot with the name and colour values.
						if(mCurrentAdjCustomControlInfo.getbSaveIndex()==-1){
							mChannelManagement.addBackgroupLightControlInfoNormalMode(DataCenterManager.currentGatewayInfo.UID,
										text, red, green, blue,white, level);
						}else
						{
							mChannelManagement.setBackgroupLightControlInfoNormalMode(DataCenterManager.currentGatewayInfo.UID,
										mCurrentAdjCustomControlInfo.getbSaveIndex(),text, 
										red, green, blue,white, level);
								
						}
				}
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling restores the light colour values before closing, so the colours being
				// named are not kept.
				initAdjustableLightColorValue();
				mAdjCustomControlInfoDialog.dismiss();
			}
		});
		mAdjCustomControlInfoDialog.show();
	}

	@Override
	public void backActivon(int type) {
		ThisClickTime = System.currentTimeMillis();
		if (ThisClickTime-LastClickTime < 800||type==-1) {
			return;
		}
		LastClickTime = ThisClickTime;
		if(2== type)
		{
			// When the device reports no support for this axis, a toast is shown but the command
			// is still sent.
			if(1==mCurrentDeviceInfo.getFgNoSupportPtzFuncLevel()){
				ToastUtils.showShort(this, getString(R.string.ptz_show_no_level));
			}
			mChannelManagement.setPPPPPTZControl(mCurrentDeviceInfo.UID,6);
		}
		else if(3== type)
		{
			if(1==mCurrentDeviceInfo.getFgNoSupportPtzFuncLevel()){
				ToastUtils.showShort(this, getString(R.string.ptz_show_no_level));
			}
			mChannelManagement.setPPPPPTZControl(mCurrentDeviceInfo.UID,3);
		}
		else if(type == 0)
		{
			if(1==mCurrentDeviceInfo.getFgNoSupportPtzFuncVer()){
				ToastUtils.showShort(this, getString(R.string.ptz_show_no_vel));
			}
			mChannelManagement.setPPPPPTZControl(mCurrentDeviceInfo.UID,2);
		}
		else if(1== type)
		{
			if(1==mCurrentDeviceInfo.getFgNoSupportPtzFuncVer()){
				ToastUtils.showShort(this, getString(R.string.ptz_show_no_vel));
			}
			mChannelManagement.setPPPPPTZControl( mCurrentDeviceInfo.UID,1);
		}
	}

	/*********
	 * 显示预置
	 */
	private void setPresetPanelView(){
		// Highlights the selected tab label in the skin colour and shows only its panel; the other
		// panel is GONE, so it takes no space.
		if(show_preset_view){
			show_preset_show_tv.setTextColor(getResources().getColor(R.color.skin_color));
			show_ptz_show_tv.setTextColor(getResources().getColor(R.color.white));
			preset_information_ll.setVisibility(View.VISIBLE);
			ptz_information_ll.setVisibility(View.GONE);
		}else{
			show_preset_show_tv.setTextColor(getResources().getColor(R.color.white));
			show_ptz_show_tv.setTextColor(getResources().getColor(R.color.skin_color));
			preset_information_ll.setVisibility(View.GONE);
			ptz_information_ll.setVisibility(View.VISIBLE);
		}
	}



	public interface DeviceControlListener{
		public void goAdjustablelightPage(RoomDeviceInfo device_info);
	}

	/**
	 * Advances the music position by one second per tick while playState is 0 and the device
	 * supports this music feature.
	 */
	class MusicPlaySecTask extends TimerTask {

        RealTimeImageNewerActivity activity = RealTimeImageNewerActivity.this;
		@Override
		public void run() {
			// playState 0 means music is playing
			if(activity.playState == 0&&activity.mCurrentPlayMusicInfo!=null){
				if(activity.mCurrentDeviceInfo.getFgSupportMusicXMLY()>0){
				if(activity.mCurrentPlayMusicInfo.getCur_play_sec()<activity.mCurrentPlayMusicInfo.getTotal_time_sec()){
					activity.mCurrentPlayMusicInfo.setCur_play_sec(activity.mCurrentPlayMusicInfo.getCur_play_sec()+ 1);
					// Message 104 asks mMusicHandler to refresh the display; the retry counter is
					// reset because playback is still advancing.
					activity.mMusicHandler.sendEmptyMessage(104);
					if(activity.musicTimeTaskGetDataCount>0)
						activity.musicTimeTaskGetDataCount=0;
				}else{
					// Once the position reaches the total, it asks the device for the play status
					// at most 20 times; a later in-range tick resets the count.
					if(activity.musicTimeTaskGetDataCount<20){
						activity.mChannelManagement.getCurrentMusicPlayStatus(activity.mCurrentDeviceInfo.UID);
						activity.musicTimeTaskGetDataCount++;
					}
				}
				}
			}
		}

	}
}
