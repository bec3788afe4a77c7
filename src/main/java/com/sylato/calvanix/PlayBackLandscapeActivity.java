/*
 * Plays back a recorded camera event in landscape: it asks the ChannelManagement singleton to
 * stream the event, decodes H.264 frames into bitmaps shown on the Monitor view, and queues PCM
 * audio for the AudioPlayer. Device callbacks hand data to a main-thread Handler as messages,
 * which draws frames, moves the time label and seek bar, and updates the play/pause state.
 * Seeking, the pause button and countback steer the remote playback through ChannelManagement.
 * mEventInfo and deviceInfo are static and are not assigned in this class, so a caller must set
 * them before the activity starts.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.decoder.xiaomi.H264Decoder;
import com.calvanix.callback.BridgeService;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.AudioPlayer;
import com.sylato.calvanix.util.CustomBuffer;
import com.sylato.calvanix.util.CustomBufferData;
import com.sylato.calvanix.util.CustomBufferHead;
import com.sylato.calvanix.util.ToastUtils;

@SuppressLint("NewApi")
public class PlayBackLandscapeActivity extends BaseActivity implements  View.OnClickListener, BridgeService.CameraCallback,IRegisterIOTCListener,getCountBack
{
	/**
	 * Written into every queued audio buffer head by callBackAudioData.
	 */
	private static final int AUDIO_BUFFER_START_CODE = 0xFF00FF;
	int currentseek = 0;//当前seekbar的播放位置
	private long timelast=System.currentTimeMillis();
	private long timenow;//起始时间用于统计
	private Monitor monitor = null;
	private ChannelManagement mChannelManagement = ChannelManagement.getInstance();
    private ImageView left_iv;
    private TextView 	title;
    private boolean		isHorizontal=true;
    private long			mEvtTime2;
    /**
     * Event length in seconds, taken from the event's Mp4Time in play(); it sets the seek bar
     * maximum and the total-time label.
     */
    private int				event_timelength = 0;//视频总时间，用于seekbar的长度
	private TextView	nowTime,totalTime;//当前时间，总时间
	private SeekBar mSeekBar;
	private RelativeLayout live_title;
	private ImageButton iv_full_screen;
	private ImageView pause;
	public static EventDeviceShowUpActivity.EventInfo mEventInfo;
	public static DeviceInfo	deviceInfo;
	/**
	 * Static, so the state outlives one activity instance; onCreate resumes remote playback if it
	 * was left PLAYING.
	 */
	public static int mMediaState = 0;
	H264Decoder H264Decoder;
    private boolean				bInitH264;
	/**
	 * Starts at -1 so the first frame's second always updates the labels.
	 */
	private long timeseclast = -1;//统计进度条时间
    protected boolean isPlayEnd;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		H264Decoder = new H264Decoder();
		setContentView(R.layout.activity_play_back_landscape);
		initView();
		// play() registers this activity as the playback callback before the audio buffer and
		// player below are created.
		play();
		AudioBuffer = new CustomBuffer();
		audioPlayer = new AudioPlayer(AudioBuffer);
		AudioBuffer.ClearAll();
		audioPlayer.AudioPlayStart();
		audioPlayer.FileService(this);
		if (mMediaState == MediaState.PLAYING) {
			setResumePlay();
		}
	}
    
	private void initView() {
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setImageResource(R.drawable.selector_back_gray_img);
		left_iv.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.event));
		findViewById(R.id.left_ll).setOnClickListener(this);
		live_title = (RelativeLayout) findViewById(R.id.live_title);
		live_title.getBackground().setAlpha(58);
		nowTime = (TextView) findViewById(R.id.nowTime);
		totalTime = (TextView) findViewById(R.id.totalTime);
		mSeekBar = (SeekBar) findViewById(R.id.seek_bar);//拖动bar
		monitor = (Monitor) findViewById(R.id.monitorLayout);//显示播放画面和拖动
		mSeekBar.setMax(event_timelength);
		pause = (ImageView) findViewById(R.id.pause);
		iv_full_screen = (ImageButton) findViewById(R.id.iv_full_screen);
		iv_full_screen.setOnClickListener(this);
	}
	private void play() {
		if(mEventInfo!=null){
			mEvtTime2=mEventInfo.EventTime;//视频开始时间
			// Mp4Time is passed through Packet's little-endian short conversion and read back from
			// offset 0.
			event_timelength=Packet.byteArrayToShort_Little(Packet.shortToByteArray_Little(mEventInfo.Mp4Time), 0);//总时间
			monitor.setMaxZoom(3);
			// The +1 matches the current-time label, which also shows timesec + 1.
			totalTime.setText(secToTime(event_timelength+1));//进度条时间显示
			setUpBottomView();//暂停和seekbar监听事件
			isHorizontal=true;
			monitor.setIsHorizontal(isHorizontal);
			monitor.setHandle(handler);
			monitor.setMaxZoom(3);
			monitor.mEnableDither = true;
			if(deviceInfo!=null)
			monitor.attachCamera(deviceInfo.snapshot);
			// From here on frames, audio and control results arrive through the callback methods
			// of this class.
			mChannelManagement.setPlayInterface(this);//回调
		}
		
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.left_ll:
		case R.id.iv_full_screen:
			// The camera is detached before finish so the Monitor stops drawing.
			quit();
			finish();
			break;
		default:	
		}
	}
    private void quit() {
        Log.v("deviceinfo", " PlaybackActivity.this.quit(1)");

		if (monitor != null) {
			monitor.deattachCamera();
		}
    }
    private void refreshPauseBtn() {
    	if(mMediaState==MediaState.PLAYING)
    		pause.setBackgroundResource(R.drawable.timeline_video_btn_pause);
    	else
    		pause.setBackgroundResource(R.drawable.timeline_video_btn_play);
    
	}
    private void setUpBottomView() {
        mSeekBar.setMax(event_timelength);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in seconds, so the seek target is the event start time plus the
                // offset, e.g. 1000 + 45 = 1045.
                int seekValue = seekBar.getProgress();
                if(deviceInfo != null)
                mChannelManagement.SeekPlayBack(deviceInfo.UID,mEvtTime2 + seekValue,seekValue);
				// Drops incoming frames until one arrives with flag 1, so no frame is decoded
				// before the new position's stream is picked up.
				decodeLost = true;

				// Audio queued from the old position is discarded so it does not play after the
				// jump.
				audioPlayer.ClearAudioPlayer();
				AudioBuffer.ClearAll();//强制清除缓存并清除音频播放
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });
        pause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only PLAYING and PAUSED toggle; in TIMEOUT or the initial 0 state a tap only
				// refreshes the button.
				if (mMediaState == MediaState.PLAYING) {
					mMediaState = MediaState.PAUSED;
					audioPlayer.Stop = true;//暂停播放音频
					if(deviceInfo != null)
					mChannelManagement.setStopPlaybacking(deviceInfo.UID,true);

				} else if (mMediaState == MediaState.PAUSED) {
					mMediaState = MediaState.PLAYING;
					audioPlayer.Stop = false;//继续播放音频
					if(deviceInfo != null)
						mChannelManagement.setStopPlaybacking(deviceInfo.UID,false);
				}
				refreshPauseBtn();
			}
		});
        refreshPauseBtn();
	}
	//将回放暂停
	private void setPausePlay() {
		if(deviceInfo != null)
		mChannelManagement.PausePlayPlayBack(deviceInfo.UID,mEvtTime2);
	}
	private void setResumePlay() {
		if(deviceInfo != null)
		mChannelManagement.PauseResumePlayBack(deviceInfo.UID,mEvtTime2);
	}
    /**
     * Formats seconds as HH:MM:SS. Example: 125 gives minute 2, second 5, so "00:02:05"; 3725
     * gives minute 62, hour 1, minute 2, second 3725-3600-120 = 5, so "01:02:05". Zero or negative
     * gives "00:00:00", and more than 99 hours is capped at "99:59:59".
     */
    public static String secToTime(int time) {
        String retStr = null;
        Integer hour = 0;
        Integer minute = 0;
        Integer second = 0;
        if (time <= 0)
            return "00:00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                retStr =  "00:" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                retStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return retStr;
    }

    /**
     * Pads 0 to 9 with a leading zero; negative numbers and numbers from 10 up are returned
     * unpadded.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }
	/**
	 * Hysteresis state for countback: the level at the last pause or resume, and how many
	 * qualifying readings have been seen since.
	 */
	int pauseCount = 0;
	int dirCount = 0;
	@Override
	protected void onPause() {
		audioPlayer.Stop = true;
		quit();
		// Unregistering stops further frame and audio callbacks from reaching this paused
		// activity.
		mChannelManagement.setPlayInterface(null);

		super.onPause();
	}
	@Override
	protected void onDestroy() {
		if (H264Decoder != null) {
			// Frees the decoder before audio shutdown; callBackH264Data also re-creates it the
			// first time it runs, guarded by bInitH264.
			H264Decoder.release();
			H264Decoder = null;
		}
		audioPlayer.AudioPlayStop();
		super.onDestroy();
	}
	/**
	 * Two bitmaps are used in turn, so the decoder writes into one while the other may still be
	 * shown by the Monitor.
	 */
	Bitmap[] arrayOfBitmap = new Bitmap[2];
	boolean isIframe = false;
	int width[] = new int[1];
	int height[] = new int[1];
	Bitmap bitmap = null;
	int bitmapIndex = 0;
	/**
	 * Set after a seek or a failed decode, cleared by a frame with flag 1; while set, frames are
	 * skipped and no redraw message is sent.
	 */
	private boolean decodeLost = false;
	@SuppressWarnings("static-access")
	@Override
	public void callBackH264Data(String uid, byte[] buff, int flag,
			int length, int width, int timesec, final AVFrame avFrame) {
		// The bundle carries the frame's second to the Handler, which uses it for the labels and
		// seek bar.
		Bundle data = new Bundle();
		data.putByteArray("data", buff);
		data.putInt("size", length);
		data.putInt("timesec",timesec);//用于显示视频时间
		data.putInt("type",flag);
		if(audioPlayer!=null)
			audioPlayer.setSectongbu(timesec);//音视频同步
		if(flag == 1)
			decodeLost = false;
		if(decodeLost)
			return;
		if(!bInitH264){
			if(H264Decoder != null){
				H264Decoder.release();
				H264Decoder  =null;
			}
			H264Decoder = new H264Decoder();
			bInitH264  = true;
		}
		if(decodeLost)
			return;
		if(H264Decoder.decode(buff,length,0))
		{
			this.width[0] = H264Decoder.getWidth();
			this.height[0] = H264Decoder.getHeight();
			// Switches slots: 0, 1, 0, and so on.
			bitmapIndex =(bitmapIndex+1)%arrayOfBitmap.length;
			// 分辨率变化时丢弃旧的bitmap
			if (arrayOfBitmap[bitmapIndex]!=null &&((arrayOfBitmap[bitmapIndex].getWidth() != this.width[0]) ||
					(arrayOfBitmap[bitmapIndex].getHeight() != this.height[0]) )) {
				// Both slots are cleared and the frame is dropped without a redraw; the next
				// decoded frame allocates a bitmap at the new size.
				arrayOfBitmap[0]=null;
				arrayOfBitmap[1]=null;
				Log.d("testTakeVideo", "H264Decoder.init();");
				return;
			}
			if(arrayOfBitmap[bitmapIndex]==null)
				arrayOfBitmap[bitmapIndex]	= Bitmap.createBitmap(this.width[0], this.height[0], Bitmap.Config.RGB_565);
			H264Decoder.toBitmap(arrayOfBitmap[bitmapIndex]);
			this.bitmap = arrayOfBitmap[bitmapIndex];
			H264Decoder.toBitmap(arrayOfBitmap[bitmapIndex]);
			this.bitmap = arrayOfBitmap[bitmapIndex];

		}else{
			Log.d("test", "H264Decoder.decode 失败    H264Decoder.init()"+"width[0] =" + this.width[0] + " height[0] =" + this.height[0]);
			// Later frames are skipped until one arrives with flag 1.
			decodeLost = true;

		}

		timenow=System.currentTimeMillis();
		if(timenow-timelast>=1000){
			timelast = timenow;
		}
		Message msg = new Message();
		msg.what = 99;
		msg.setData(data);
		// The frame is only drawn on the main thread by the Handler, which shows whatever
		// this.bitmap holds at that time.
		handler.sendMessage(msg);
    }
	
	@Override
	public void playStartError(int errorCode) {

	}
	
	@Override
	public void callBackMessageNotify(String uid, int msgType, int param) 
	{
		Log.d("BSMsgNotifyData", "PPPPMsgNotify  did:"+uid+" type:" +msgType+" param:"+param );
	
		if(msgType==0){
			// For message type 0, these param values show the offline toast and close playback.
			if(param==5||param==3||param==6||param==7)
				this.runOnUiThread(runnablestates);//切换到主线程执行

		}
	}
	private Runnable runnablestates = new Runnable() {

		@Override
		public void run() {
			ToastUtils.showShort(PlayBackLandscapeActivity.this,R.string.this_camera_offline);
			quit();
			finish();
		}
	};

	@Override
	public void callBack_PlayBackControlResult(String uid, int paramType, int result)
	{
		// Control results are moved to the main thread because the Handler changes the pause
		// button.
		Bundle data = new Bundle();
		data.putInt("paramType", paramType);
		data.putInt("result", result);
		Message msg = new Message();
		msg.what = 797;
		msg.setData(data);
		handler.sendMessage(msg);
		
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			try {

				final Bundle data = msg.getData();
				data.getByteArray("data");
				// Code 99 is a decoded frame from callBackH264Data; 797 is a playback control
				// result.
				if (msg.what == 99) {
					int timesec = data.getInt("timesec");
					if (bitmap != null) {
						monitor.receiveFrameData(bitmap);
						try {
							// Runs on the main thread, so every frame redraw blocks the UI for 5
							// ms.
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Labels and seek bar change only when the second changes, not on every frame
					// of that second.
					if(null != nowTime && timeseclast != timesec) {
						String texttime = secToTime(timesec + 1);
						Log.d("ddd", "  timesec =" + timesec + "ss = texttime =" + texttime);
						timeseclast = timesec;//统计右移进轴时间
						nowTime.setText(texttime+"");//设置累加的时间
						mSeekBar.setProgress(timesec);
						currentseek = timesec;
					}
				}else if (msg.what == 797) {
					int arg1 = data.getInt("paramType");
					int arg2 = data.getInt("result");
					switch (arg1) {
						// Logged as record-play-start; it cancels any pending timeout check and
						// marks playback as playing.
						case 16:
							System.out.println("AVIOCTRL_RECORD_PLAY_START mPlaybackChannel =" + arg2);
							if(mMediaState != MediaState.PLAYING){
								removeCallbacks(runnableRef);
								mMediaState = MediaState.PLAYING;
								refreshPauseBtn();
							}
							break;
						case 1:
							Log.v("deviceinfo", "AVIOCTRL_RECORD_PLAY_STOP");
							mMediaState = MediaState.PLAYING;
							refreshPauseBtn();
							break;
						case 5:
							mMediaState = MediaState.PLAYING;
							refreshPauseBtn();    //刷新播放按钮
							break;
						case 6:
							mMediaState = MediaState.PLAYING;
							refreshPauseBtn();    //刷新播放按钮
							break;
						// Logged as record-play-end; once isPlayEnd is set, countback no longer
						// pauses or resumes.
						case 7:
							Log.v("deviceinfo", "AVIOCTRL_RECORD_PLAY_END");
							isPlayEnd = true;
							break;
						default:
							break;
					} //end of switch
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}


		}
	};
	@Override
	public void callBackAudioData(byte[] pcm, int size,int codID,long sectongbu) {//音频数据
		// Audio is queued only while the player is running, so data that arrives outside playback
		// is discarded rather than buffered.
		if (audioPlayer.isAudioPlaying()) {
			CustomBufferHead customBufferHead = new CustomBufferHead();
			CustomBufferData customBufferData = new CustomBufferData();
			customBufferHead.length = size;
			// The time from the device is stored with each buffer so the player can compare it
			// with the value set through setSectongbu.
			customBufferHead.sec = sectongbu;
			customBufferHead.startcode = AUDIO_BUFFER_START_CODE;
			customBufferData.head = customBufferHead;
			customBufferData.data = pcm;
			customBufferHead.nCodecId = codID;
			AudioBuffer.addData(customBufferData);
		}
	}
	
	@Override
	public void callBackRecordFileSearchResult(String uid, byte[] fileName,
			int size, long fileTime, int fileType, int reserve1, int reserve2,
			int index) {
		
	}
	
	/**
	 * If playback has not reached PLAYING when this runs, the state becomes TIMEOUT, which the
	 * pause button then ignores.
	 */
	private Runnable runnableRef = new Runnable() {

		@Override
		public void run() {
			if(mMediaState != MediaState.PLAYING){
				mMediaState = MediaState.TIMEOUT;
				ToastUtils.showShort(PlayBackLandscapeActivity.this,R.string.tips_play_record_timeout);
			}
			refreshPauseBtn();
		}
	};
	/**
	 * Plain int constants; 0, the starting value of mMediaState, is none of them.
	 */
	private static class MediaState {
		static int PLAYING = 1;
		static int PAUSED = 2;
		static int TIMEOUT = 3;
	}
	
	@Override
	public void CallBack_ProcessEventSensorReport(String uid, byte[] data,
			int length, int sensorType, int sensorCode, int battery, int status, int reserve) {

	}

	@Override
	public void callBack_PushEventData(String uid, byte[] data, int length,
			int eventType, int eventTime, int channel, int status, int reserve1, int reserve2) {

	}
	  public void callBackCameraParamNotify(String uid, int resolution, int lightType, int timeMillis, int timeMillis1, int ptzPos, int ptzPos1, int f) {
        
    }

    public void callBackCameraParamInfo(String uid, String productName, String softVesrion, int netType, int recordType, int sDvrStatus, int alarmType, int timingSetRecord, int timingSetReboot, int timingSetSnapshot, int timingSetEmailPhoto, int timingSetUploadPhoto, int resolution, int bright, int flip) {
    	
    }

    public void callBaceVideoData(String uid, byte[] videobuf, int h264Data, int width, int height, int length, int timestamp) {

    }

	@Override
	public void callBackCameraAdvanceInfo(String uid,
			String Wifi_PlatformVersion, String MCU_PlatformVersion, int OEM,
			int Event2Email, int Event2Server, int Event2FTP, int Event2Folder,
			int Event2SDcard, int SDRecording, int Schedule2Email,
			int Schedule2Server, int Schedule2FTP, int Schedule2Folder,
			int Schedule2Sdcard, int freq, int ptzSelfTest,
			int ptzStreamControl, int ptzDefaultAction, int ptzDefaultTime,
			int ptzCorrect, int ptzBootAction, int ptzMotorSpeed,
			int ptzPatternSpeed, int motionTrackingSen, int emailInterval,
			int mailNetworkInterval, int mailGWInterval, int volumeIn,
			byte[] facePos,
			String serverIpAddr, String userName, String userPassword,
			String ftpRemoteFolder, String deviceName, int generalParam) {
		
	}

	@Override
	public void callBackGetWIFIList(String uid, byte[] wifiList, int cnt) {
		
	}


	public void callBackSetSystemParamsResult(String did, int paramType, int result) {

	}

	public void callBackGetSystemParamsResult(String did, int paramType,
			int result) {
		
	}

	//音频播放类
	private CustomBuffer AudioBuffer;
	private AudioPlayer audioPlayer;
	
	@Override
	public void callBack433Data(String did, byte[] data, int strDID, int SensorType, int SensorCode, int Battery, int isEnable, int statusCode, int reserve) {

	}

	@Override
	public void Callback_GetPresetList(String did, int size ,boolean ispreset){}
	@Override
	public void callback_presetDelOneSuccess(boolean isSuccess){}
	@Override
	public void callback_presetReSuccess(boolean isSuccess){}
	@Override
	public void callback_presetAddSuccess(boolean isSuccess){}
	@Override
	public void CallBack_CameraCapabilityInfo(String did, String imei, String model, int appModel, int supportedStreams, int shareCij, int onlineNum, int sysVersion, int embedded, int audioType, int agoRecordFiles, int push433Sensors, int connectMode,
											  int rfAlarmVersion, int diPic, int irType, int alarmEx, int advTimingRecord, int playbackControl, int flipFunction, int encodeCapbility, int wifiStrength, int Push433SensorsEx, int shakeOn, int onvif, int playToneFile, int speexAudio, int ftpFunction, int ftpServer, int NodRing) {

	}

	@Override
	public void callback_GetPresetGuradsInfo(String did, String SnapPicBase64,int presetindex, int presetlen, int snaplen){

	}

	/**
	 * Pauses or resumes remote playback when value stays past a threshold. A reading over 300 and
	 * above pauseCount counts once; on the 11th such call (dirCount 11 > 10) pauseCount becomes
	 * that value and playback pauses. With pauseCount 0 and readings of 400, the 11th call pauses
	 * and sets pauseCount to 400. After that, a resume needs 11 readings under 150 and below 400.
	 * Readings from 150 to 300 change nothing, and dirCount is shared by both directions without
	 * being reset in between.
	 */
	@Override
	public void countback(int value) {
		if( value > 300 ){
			if( value > pauseCount){
				dirCount++;
				if(dirCount>10 ){
					pauseCount = value;
					dirCount = 0;
					if(!isPlayEnd)
						setPausePlay();
				}
			}
		}else if(value < 150){
			if( value < pauseCount){
				dirCount++;
				if(dirCount>10){
					pauseCount = value;
					dirCount = 0;
					if(!isPlayEnd)
						setResumePlay();
				}
			}
		}
	}


}
