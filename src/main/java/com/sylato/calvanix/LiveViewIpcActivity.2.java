/*
 * Runs the live-view screen for one camera, whose UID arrives in the launching intent and keys
 * every ChannelManagement call. onCreate builds the decoder, layout, popups and helpers. Listening
 * to the device (StartAudio/StopAudio) and talking to it (StartTalk/StopTalk) share the
 * AudioBuffer and AudioEchoManager singletons, which StartEcho/StopEcho guard by locking on the
 * activity. onPause saves a last snapshot, stops the live stream and both audio directions.
 * onDestroy releases the decoder, recorder and player and drops pending checkHandler messages.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioRecord;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.actionbarsherlock.view.Menu;
import com.decoder.xiaomi.H264Decoder;
import com.device.event.DeviceEventListener;
import com.device.event.DeviceStateListener;
import com.calvanix.callback.BridgeService;
import com.calvanix.manager.CallbackMarker;
import com.elneren.echo.AudioBuffer;
import com.elneren.echo.AudioEchoManager;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.MyCamera;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.util.CustomExceptionHandler;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;

import java.io.File;
import java.util.ArrayList;

public class LiveViewIpcActivity extends BaseActivity implements SensorEventListener, GestureDetector.OnGestureListener, View.OnClickListener,
   DeviceEventListener, DeviceStateListener, CallbackMarker, BridgeService.CallbackListener, BridgeService.CameraCallback, AudioEchoManager.EchoListener,
   getCountBack, AudioEncoder.AudioRecordResult, PTZCtlView.TouchMoveListener {

	/**
	 * Set true in onCreate and false in onDestroy.
	 */
	private boolean FramThreadStart;
	H264Decoder H264Decoder;
	/**
	 * When true, onDestroy clears both arrayOfBitmap slots, so the array must hold at least two
	 * entries by then.
	 */
	private boolean bInitH264;
	private ArrayList<String> infolist;
	private ImageView live_loudspeaker_iv;
	private ImageView live_sound_vertical_iv;
	private ImageListAdapter mAdapter;
	private String mDevUID;
	private String mDevUUID;
	private ControlClickListener mDeviceSettingOnClick;
	private GestureDetector mGestureDetector;
	private MyCamera mMyCamera;
	private MyProgressBar mProgressBar;
	SensorManager mSensorManager;
	/**
	 * Ratio of screen width to 720, set in onCreate; a 1080-pixel-wide display gives 1.5.
	 */
	private double num;
	private PopupWindow popupWindow_in;
	private View popv_infrared;
	Resources res;
	String retext;
	private int screenHeight,screenWidth;
	private ImageView voice_state;
	/**
	 * While true, the back key returns to portrait instead of leaving the screen.
	 */
	private boolean isHorizontal; //screen 标识水平转向 还是 垂直
	private AudioEchoManager audioPlayer;
	private AudioBuffer AudioBuffer;
	private AudioEncoder audioEncoder;
	private boolean isThisGetList;
	private boolean isSupportClick;
	private boolean isClickReplace;
	/**
	 * Loop condition of the five-second thread started in onCreate; onDestroy clears it to end
	 * that loop.
	 */
	private boolean isruning;
	private byte bPlayType;
	private Handler handler;
	private String mConnStatus;
	private DeviceInfo mDevice;
	/**
	 * True while device audio is being played; StopAllSpeak reads this to decide whether StopAudio
	 * is needed.
	 */
	private boolean IsmVoiceComeFromDev;
	/**
	 * True while the phone microphone is sent to the device; StopAllSpeak reads this to decide
	 * whether StopTalk is needed.
	 */
	private boolean IsmVoiceGotoDev;
	private Monitor monitorNormal;
	CustomExceptionHandler.SaveVedioCallBack mSave;
	boolean IsPlayReceiver;
	boolean LastIsListen;
	Bitmap[] arrayOfBitmap;
	private boolean isOneShow;
	/**
	 * Frame source for both snapshot methods, which skip saving when it is null.
	 */
	Bitmap bitmap;
	/**
	 * onDestroy removes messages 1001, 1002 and 100 to 104 from this handler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler checkHandler = new Handler();

	// 一分钟内连接状态未变化时通知连接超时
	class StatusCheckThread extends Thread {
		LiveViewIpcActivity activity;

		@Override
		public void run() {
			do {
				// Example: with t1 taken 61000 ms ago, 61000 > 60000, so the check fires.
				if (System.currentTimeMillis() - t1 > 60*1000)
				{
					if(!changeStatus){
						Message m = new Message();
						m.what = 123;
						handler.sendMessage(m);
						changeStatus = false;
						stopCheck = true;
					}
					// Resetting t1 starts the next window from now.
					t1 = System.currentTimeMillis();
				}
			} while (stopCheck != true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 H264Decoder = new H264Decoder();
		 IsPlayReceiver = false;
		mGestureDetector = new GestureDetector(this, new MyGestureListener(this));

		setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
		// A version suffix of "25" selects the alternative portrait layout; any other suffix uses
		// the default one.
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
			setContentView(R.layout.eyedot_single_ipc_live_view_portrait);
		}else{
			setContentView(R.layout.new_ipc_live_view_portrait);
		}
		bPlayType = -1;

		Display display = this.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// Integer division is avoided by casting first; 720 wide gives exactly 1.0.
		num = (double)screenWidth/720;

		// Becomes the default handler for every thread in the process, not just this activity.
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(
				mSave));//注册退出程序未捕捉的异常的处理
		audioEncoder = new AudioEncoder(this);
		mProgressBar = new MyProgressBar(this);
		mProgressBar.show();
		initExitPopupWindow_Infrared();

		res = this.getResources();
		retext = res.getString(R.string.txtOnlineNumber);
		initSettingPopupWindow();

		infolist = new ArrayList<String>();
		mAdapter = new ImageListAdapter(this, infolist);
		// The intent must carry extras; getExtras returns null otherwise and the next line would
		// throw.
		Bundle extras = getIntent().getExtras();
		mDevUID = extras.getString("dev_uid");
		mDevUUID = extras.getString("dev_uuid");
		mConnStatus = extras.getString("conn_status");

		// Reuses the camera object already registered for this UID rather than creating one.
		mMyCamera = ChannelManagement.getInstance().getexistCamera(mDevUID);

		FramThreadStart = true;
		isThisGetList = true;
		// Every five seconds this re-enables clicks and clears the replace flag. The loop runs
		// only while isruning is true, so the thread ends at once if it is false when first
		// checked.
		new Thread() {
			public void run() {
				while (isruning) {
					try {
						sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					isSupportClick = true;
					isClickReplace = false;
				}
			}
		}.start();

		initMenuData();

		mDeviceSettingOnClick = new ControlClickListener();

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}
	 

	 /**
	  * The popup is focusable and outside-touchable with a transparent ColorDrawable background,
	  * and the interceptor dismisses it on any touch outside it.
	  */
	 public void initExitPopupWindow_Infrared() {
			popv_infrared = LayoutInflater.from(this).inflate(R.layout.popup_i, null);
			popupWindow_in = new PopupWindow(popv_infrared, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow_in.setAnimationStyle(R.style.AnimationPreview);
			popupWindow_in.setFocusable(true);
			popupWindow_in.setOutsideTouchable(true);
			popupWindow_in.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow_in.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							popupWindow_in.dismiss();
						}
					});
			popupWindow_in.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popupWindow_in.dismiss();
							}
							return false;
						} 
					});
		}
	    
	 /**
	  * Each direction is stopped only if its flag is set; then both flags and icons are reset
	  * regardless. StopAudio itself calls StopTalk, so with both active StopTalk runs twice. Any
	  * exception, such as unset views, is only printed.
	  */
	 protected void StopAllSpeak() {
		 try{
		 if(IsmVoiceGotoDev==true)
		 this.StopTalk();
		 if(IsmVoiceComeFromDev==true)
		 this.StopAudio();
		 IsmVoiceGotoDev = false;
		 IsmVoiceComeFromDev = false;
		 live_loudspeaker_iv.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
		 live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
			 LogHelper.i("onTouch", "button_say.StopAllSpeak");
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }

	    }
	    /**
	     * Clears the buffer before playback starts, so stale audio is not played. For a device
	     * whose FgSupportAudioIn is 0, the audio thread starts now and the start command follows
	     * 300 ms later on handler, keeping the thread ready before data arrives.
	     */
	    protected void StartAudio() {
			LogHelper.i("onTouch", "button_say.StartAudio");
			AudioBuffer = com.elneren.echo.AudioBuffer.getInstance();
			audioPlayer = AudioEchoManager.getInstance(AudioBuffer,this,this);
			StartEcho();
			synchronized (this) {
				LastIsListen = true;
				AudioBuffer.clear();
				audioPlayer.startPlay();
				autoSetAudioVolumn();
				if(mDevice.getFgSupportAudioIn() == 0){
					ChannelManagement.getInstance().PPPPStartAudio_Thread(mDevUID);
				}
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mDevice.getFgSupportAudioIn() == 0){
							// 打开手机声音时，发送打开PPPPSpeaker的命令
							ChannelManagement.getInstance().PPPPStartAudio_CMD_Live(mDevUID);
						}
					}
				}, 300);
			}
			// Set after the synchronized block, so StopAllSpeak sees listening active only once
			// setup has run.
			IsmVoiceComeFromDev = true;
			live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_img);
	    }
	    /**
	     * Reverses StartAudio: the stop command goes first and the thread is stopped 300 ms later.
	     * The icon change is posted to the UI thread, so this can be called from any thread. It
	     * ends with StopTalk, so stopping listening also stops talking.
	     */
	    protected void StopAudio() {
			IsmVoiceComeFromDev = false;
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					live_sound_vertical_iv.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
				}
			});
			synchronized (this) {
				if(mDevice.getFgSupportAudioIn() == 0){
					ChannelManagement.getInstance().PPPPStopAudio_CMD_Live(mDevUID);
				}
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mDevice.getFgSupportAudioIn() == 0){
							// 关闭手机声音后，关闭线程
							ChannelManagement.getInstance().PPPPStopAudioThread_Audio(mDevUID);
						}
					}
				}, 300);
			}
			StopTalk();
	    }
	    /**
	     * Does nothing once onDestroy has nulled audioEncoder. The player state is compared with
	     * AudioRecord.STATE_INITIALIZED; only on a match are the encoder, flag, icon and device
	     * talk command started. A mismatch or any exception shows the recording-init toast on the
	     * UI thread.
	     */
	    protected void StartTalk() {
			LogHelper.i("onTouch", "button_say.StartTalk");
			if (audioEncoder != null) {
				audioEncoder.initRecorder();

				try {
					AudioBuffer = com.elneren.echo.AudioBuffer.getInstance();
					audioPlayer = AudioEchoManager.getInstance(AudioBuffer,this,this);
					if(audioPlayer.getState() == AudioRecord.STATE_INITIALIZED){
						StartEcho();
						audioEncoder.StartEncoder();
						audioEncoder.clearAllBuffer();
						IsmVoiceGotoDev = true;
						if (voice_state != null)
							voice_state.setVisibility(View.VISIBLE);
						live_loudspeaker_iv.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
						ChannelManagement.getInstance().PPPPStartTalk(mDevUID);
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showLong(LiveViewIpcActivity.this,R.string.init_record_tip);
							}
						});
					}

				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showLong(LiveViewIpcActivity.this,R.string.init_record_tip);
						}
					});
				}
			}
	    }
	    /**
	     * The flag and icon are always reset; the recorder, speaker and device command are touched
	     * only while audioEncoder exists.
	     */
	    protected void StopTalk() {
			LogHelper.i("onTouch", "button_say.StopTalk");
			if (voice_state != null)
				voice_state.setVisibility(View.GONE); 
			if (audioEncoder != null) {
				audioEncoder.StopRecord();

				StopEcho();

				ChannelManagement.getInstance().PPPPStopTalk(mDevUID);
			}
			IsmVoiceGotoDev = false;
			live_loudspeaker_iv.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
	    }

	    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean k = true; 
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (isHorizontal) {
					System.gc();
					isHorizontal = false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					return k;
				}
			quit();
				// after quitting, the key still goes to the default handling
			default:
				k = super.onKeyDown(keyCode, event);
				break;
		}
		return k;
	}
	 
	@Override
	protected void onDestroy() {
		// Decoder release happens here and again below when bInitH264 is set.
		saveVideoByException();
		H264Decoder.release();
		isruning = false;

		isOneShow = true;

		// The lock in StopEcho keeps this from interleaving with a concurrent StartEcho or
		// StartAudio.
		StopEcho();
		FramThreadStart = false;
		if(bInitH264){
			arrayOfBitmap[0] = null;
			arrayOfBitmap[1] = null;
			bInitH264 = false;
			H264Decoder.release();
		}
		releaseVRView();
		if (audioEncoder != null) {
			audioEncoder.StopRecord();
			ChannelManagement.getInstance().PPPPStopTalk(mDevUID);
			audioEncoder = null;
		}
		
		if(audioPlayer != null){
			audioPlayer.release();
			audioPlayer = null;
		}
		// Cleared only after PPPPStopTalk has used it; onPause checks it before stopping the
		// stream.
		mDevUID = null;
		
		
		// Dropping these pending messages keeps their handling from running after the activity is
		// gone.
		checkHandler.removeMessages(1001);
		checkHandler.removeMessages(1002);
		checkHandler.removeMessages(100);
		checkHandler.removeMessages(101);
		checkHandler.removeMessages(102);
		checkHandler.removeMessages(103);
		checkHandler.removeMessages(104);
		
		super.onDestroy();
		
	}

	/**
	 * 停止扬声器
	 */
	private void StopEcho() {
		synchronized (this) {
			if(audioPlayer != null){
				audioPlayer.stopPlay();
			}
			if(AudioBuffer != null){
				AudioBuffer.clear();
			}
		}
	} 
	/**
	 *启动扬声器
	 */
	private void StartEcho() {
		synchronized (this) {
			if(audioPlayer != null){
				audioPlayer.startPlay();
			}
			if(AudioBuffer != null){
				AudioBuffer.clear();
			}
		}
	}

	/**
	 * Saves the current frame under calvaNixDir plus UID, with a time-based file name. A
	 * SecurityException from mkdirs is ignored, and then the save fails. After a successful save
	 * the media scanner indexes the file and its callback sends message 98 to handler. A null
	 * bitmap or failed save shows the failure toast.
	 */
	private void savePhoto2(){

		if (isSDCardValid()) {
			File sdCardDir= new File(CalvaNixApplication.calvaNixDir + mDevUID + "/");
			LogHelper.i("IOTCamera",  "抓图："+sdCardDir.getAbsolutePath());

			if(!sdCardDir.exists())
			{
				try{
					sdCardDir.mkdirs();
				}
				catch (SecurityException SE){

				}
			}
			// Each capture gets a new name, so earlier snapshots are kept.
			String mFileName = sdCardDir.getAbsoluteFile() + "/" + getFileNameWithTime();

			if (bitmap != null && saveImage(mFileName, bitmap)) {
					MediaScannerConnection.scanFile(this, new String[] { mFileName.toString() }, new String[] { "image/*" },
							new MediaScannerConnection.OnScanCompletedListener() {
								@Override
								public void onScanCompleted(String path, Uri uri) {
									LogHelper.i("ExternalStorage", "Scanned " + path + ":");
									LogHelper.i("ExternalStorage", "-> uri=" + uri);
									Message m = handler.obtainMessage();
									m.what=98;
									handler.sendMessage(m);
								}
							});
			}else{
					Toast.makeText(this, getText(R.string.tips_snapshot_failed),
							Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			ToastUtils.showShort(this,R.string.tips_no_sdcard);
		}
	}
	/**
	 * Keeps exactly one file per device, named UID.jpg, overwritten on each call. mkdir creates
	 * one level only, so the parent of lastSnapshotDir must already exist. A recycled bitmap is
	 * skipped without any message.
	 */
	public void lastsnap(){

		if (isSDCardValid()) {
			File sdRootDir= new File(CalvaNixApplication.lastSnapshotDir);

			Log.i("IOTCamera",  "抓图："+sdRootDir.getAbsolutePath()+"   Thread--->>>"+Thread.currentThread());
			File sdCardDir= new File(sdRootDir.getAbsolutePath()+"/"+mDevUID);

			if(!sdRootDir.exists())
			{
				try{
					sdRootDir.mkdir();
				}
				catch (SecurityException SE){}
			}
			if(!sdCardDir.exists())
			{
				try{
					sdCardDir.mkdir();
				}
				catch (SecurityException SE){}
			}

			String mFileName = sdCardDir.getAbsoluteFile() + "/" + mDevUID+ ".jpg";

			if (bitmap != null) {
				if(bitmap != null  && !bitmap.isRecycled()){
					saveImage(mFileName, bitmap);
				}
			}
		}
		else
		{
			android.widget.Toast.makeText(this, getText(R.string.tips_no_sdcard).toString(),Toast.LENGTH_SHORT).show();
		}
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		System.out.println("执行  onSaveInstanceState");
	}

	/**
	 * The snapshot is taken first, before the stream stops. The stream is stopped and the monitor
	 * detached only when both monitor and UID are set, then both audio directions are stopped.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		lastsnap();
		
		//如果单通道申明有监听对象，停止直播流并解除绑定
		if(monitorNormal != null && mDevUID != null){
			ChannelManagement.getInstance().StopPPPPLivestream(mDevUID);
			monitorNormal.deattachCamera();
		}
		//停止所有Speek
			StopAllSpeak();
		
	}
}
